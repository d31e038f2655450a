/*
 * Converts the user's update decision to and from the string codes exchanged for it.
 */
package com.talletia.ztelink.bean.update.data;

public enum UserChoice
{
    NONE,

    /**
     * 确认升级，下载升级包
     */
    CONFIRM_UPDATE,

    /**
     * 取消升级
     */
    CANCEL_UPDATE,

    /**
     * 在下载过程中取消升级
     */
    CANCEL_UPDATE_IN_UPDATING,

    /**
     * 重新检测升级包
     */
    CHECK_FOR_UPDATE;


    public static UserChoice fromStringValue(String parameter)
    {
        switch(parameter)
        {
            case "none":
               return NONE;
            // Numeric codes: "0" cancels, "1" confirms, and "2" cancels during a download.
            case "0":
                return CANCEL_UPDATE;
            case "1":
                return CONFIRM_UPDATE;
            case "2":
                return CANCEL_UPDATE_IN_UPDATING;
            case "check":
                return CHECK_FOR_UPDATE;
            // Any unmatched string becomes NONE; a null string throws NullPointerException.
            default:
                return NONE;
        }
    }

    /**
     * Not the exact inverse of fromStringValue: NONE and CANCEL_UPDATE both become "0", so NONE
     * read back comes out as CANCEL_UPDATE.
     */
    public static String toStringValue(UserChoice parameter)
    {
        switch (parameter)
        {
            case CONFIRM_UPDATE:
                return "1";
            case CANCEL_UPDATE_IN_UPDATING:
                return "2";
            case CHECK_FOR_UPDATE:
                return "check";
            default:
                return "0";
        }
    }

}
