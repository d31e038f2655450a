package com.talletia.ztelink.bean.phonebook.data;

/**
 * Kind of marked phone number: blocked, or to be notified about.
 */
public enum MarkNumberType {
    Block,
    Notify;

    public boolean isNotify() {
        return this == Notify;
    }
}
