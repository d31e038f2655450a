/*
 * Declares one stored string setting, password.
 */
package com.talletia.android.ztelink.utils;

public interface DataFile {
    String password();
}
