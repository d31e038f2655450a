package com.talletia.ztelink.bean;

/**
 * Outcome of an operation that returns no data.
 */
public class Result {
    private boolean success;

    public Result(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "Result{success=" + success + '}';
    }
}
