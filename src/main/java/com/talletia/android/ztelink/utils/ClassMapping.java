/*
 * Lookup contract that returns a class for a given string ID.
 */
package com.talletia.android.ztelink.utils;

public interface ClassMapping {
    public Class<?> getClassById(String id);
}
