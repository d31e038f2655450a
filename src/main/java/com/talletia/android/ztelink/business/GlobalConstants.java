/*
 * Holds the action string that names the global logout event.
 */
package com.talletia.android.ztelink.business;

public class GlobalConstants {
    public static final String ACT_Global_Logout = "Global Logout";
}
