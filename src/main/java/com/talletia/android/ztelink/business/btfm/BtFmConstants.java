/*
 * Action names that BtFmBiz passes to SystemUtils.sendIndent to report data loading, list
 * refreshes, search completion and connect progress.
 */
package com.talletia.android.ztelink.business.btfm;

public class BtFmConstants {
    public static final String ACT_CarSetting_LoadBasic_Success = "CarSetting LoadBasic Success";
    public static final String ACT_CarSetting_Refresh_Paired_List = "CarSetting Refresh Paired List";
    public static final String ACT_CarSetting_Refresh_Unpaired_List = "CarSetting Refresh Unpaired List";
    public static final String ACT_CarSetting_Connect_Success = "CarSetting Connect Success";
    /**
     * Sent when discovery ends without finding the target, or when bonding with the target fails.
     */
    public static final String ACT_CarSetting_Connect_Error = "CarSetting Connect Error";
    public static final String ACT_CarSetting_Connecting = "CarSetting Connecting";
    public static final String ACT_CarSetting_Search_Finished = "CarSetting Search Finished";
}
