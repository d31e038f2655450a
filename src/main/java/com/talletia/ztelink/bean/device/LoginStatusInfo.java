package com.talletia.ztelink.bean.device;

import com.talletia.ztelink.bean.BeanBase;

/**
 * Device login status info.
 */
public class LoginStatusInfo extends BeanBase {

    /**
     * Left login times.
     */
    private Integer leftLoginTimes;

    /**
     * Left locked time.
     */
    private Integer leftLockedTime;

    /**
     * Constructor.
     */
    public LoginStatusInfo() {
        super();

        init();
    }

    /**
     * Get left login times.
     *
     * @return Left login times.
     */
    public int getLeftLoginTimes() {
        // Fields are only set from int values or -1, so this unboxing never meets null.
        return leftLoginTimes;
    }

    /**
     * Set left login times.
     *
     * @param leftLoginTimes Left login times.
     * @return This pointer.
     */
    public LoginStatusInfo setLeftLoginTimes(int leftLoginTimes) {
        this.leftLoginTimes = leftLoginTimes;

        return this;
    }

    /**
     * Get left locked time.
     *
     * @return Left locked time.
     */
    public int getLeftLockedTime() {
        return leftLockedTime;
    }

    /**
     * Set left locked time.
     *
     * @param leftLockedTime Left locked time.
     * @return This pointer.
     */
    public LoginStatusInfo setLeftLockedTime(int leftLockedTime) {
        this.leftLockedTime = leftLockedTime;

        return this;
    }

    /**
     * init.
     */
    private void init() {
        // Both counts start at -1 until a setter replaces them.
        leftLoginTimes = leftLockedTime = -1;
    }

    /**
     * toString
     */
    @Override
    public String toString() {
        return "LoginStatusInfo{" + "leftLoginTimes=" + leftLoginTimes + ", leftLockedTime=" + leftLockedTime + '}';
    }

    /**
     * equals
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LoginStatusInfo that = (LoginStatusInfo) o;

        // Boxed Integers are compared with equals, since == compares references for values outside
        // the small cached range.
        if (leftLoginTimes != null ? !leftLoginTimes.equals(that.leftLoginTimes) : that.leftLoginTimes != null) {
            return false;
        }

        return !(leftLockedTime != null ? !leftLockedTime.equals(that.leftLockedTime) : that.leftLockedTime != null);

    }

    /**
     * hashCode
     */
    @Override
    public int hashCode() {
        // For a new instance both fields are -1, giving 31 * -1 + -1 = -32.
        int result = (leftLoginTimes != null ? leftLoginTimes.hashCode() : 0);
        result = 31 * result + (leftLockedTime != null ? leftLockedTime.hashCode() : 0);

        return result;
    }
}
