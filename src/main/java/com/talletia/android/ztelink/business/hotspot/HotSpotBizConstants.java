/*
 * Holds the action strings for hot-spot events, in the same form as the GPS action strings that
 * GpsBiz passes to SystemUtils.sendIndent. Each constant is a plain string, so a match depends on
 * the value, not the constant name. All values here are distinct.
 */
package com.talletia.android.ztelink.business.hotspot;

public class HotSpotBizConstants
{

    /*
     * Action
     */
    public static final String ACT_STATION_LIST                              = "STATION_LIST";

    public static final String ACT_HotSpotBiz_LoadBasicInformationSuccess    = "HotSpotBiz LoadBasicInformationSuccess";

    public static final String ACT_HotSpotBiz_LoadDeviceInformationSuccess   = "HotSpotBiz LoadDeviceInformationSuccess";

    public static final String ACT_HotSpotBiz_Option_Block_List_Finished     = "HotSpotBiz Option Block List Finished";

    public static final String ACT_HotSpotBiz_Load_Connect_Time              = "HotSpotBiz Load Connect Time";

    public static final String ACT_HotSpotBiz_Save_WiFiInfo_Success          = "HotSpotBiz Save WiFiInfo Success";

    public static final String ACT_HotSpotBiz_Save_Wifi_Success              = "HotSpotBiz Save Wifi Success";

    /**
     * Wps
     */
    public static final String ACT_HotSpotBiz_Wps_Is_On                      = "HotSpotBiz Wps Is On";

    public static final String ACT_HotSpotBiz_Start_Wps_Success              = "HotSpotBiz Start Wps Success";

    public static final String ACT_HotSpotBiz_Check_Wps_Over                 = "HotSpotBiz Check Wps Over";

    public static final String ACT_HotSpotBiz_Operation_Failed               = "HotSpotBiz operation failed";

    public static final String ACT_HotSpotBiz_Change_Access_Time             = "HotSpotBiz Change Access Time";

    public static final String ACT_HotSpotBiz_Reload_HostName                = "HotSpotBiz Reload HostName";

    /**
     * The value spells Systime with a lower-case t, unlike the name; an exact string match needs
     * this spelling.
     */
    public static final String ACT_HotSpotBiz_Change_WiFi_SysTime_Not_Init   = "HotSpotBiz Change WiFi Systime Not Init";

    /**
     * The value names wake-up time while the constant name says WakeOrCloseTimeStatus; code that
     * compares by value sees the former.
     */
    public static final String ACT_HotSpotBiz_Change_WiFi_WakeOrCloseTimeStatus = "HotSpotBiz Change WiFi WakeUpTime";

    public static final String ACT_HotSpotBiz_Change_WiFi_SleepTime  = "HotSpotBiz Change WiFi SleepTime";

    public static final String ACT_HotSpotBiz_Change_WiFi_Coverage  = "HotSpotBiz Change WiFi Coverage";

    public static final String ACT_HotSpotBiz_Load_AttachDevice_Once         = "HotSpotBiz Load AttachDevice Once";

}
