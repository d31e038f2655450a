package com.talletia.android.ztelink.business.apstation;

/**
 * Each value is passed as the action to SystemUtils.sendIndent by ApStationBiz.
 */
public class ApStationConstants {

    // ApStation Type Value

    //ApStation 开关状态
    public final static String ACT_ApStation_Open_Success = "ApStation Open Success";
    /**
     * Sent when either opening or closing the switch fails.
     */
    public final static String ACT_ApStation_Open_Failures = "ApStation Open Failure";

    //Scan ApProfile
    public final static String ACT_ApStation_Scan_Success = "ApStation Scan Success";
    public final static String ACT_ApStation_Scan_Failure = "ApStation Scan Failure";
    //Scan ApProfile End

    //Update ApProfile Data
    public final static String ACT_ApStation_Update_ScanData_Success = "ApStation Update ScanData Success";
    //Update ApProfile Data End

    //Update ConnectedAp Data
    public final static String ACT_ApStation_Update_ConnectInfo = "ApStation Update ConnectInfo";
    //Update ConnectedAp Data End

    //Connect Ap
    public final static String ACT_ApStation_Connect_Success = "ApStation Connect Success";
    /**
     * Also sent when the device answers the connect request with an error.
     */
    public final static String ACT_ApStation_Connect_Failure = "ApStation Connect Failure";
    //Connect Ap End

    //Disconnect Ap
    public final static String ACT_ApStation_Disconnect_Success = "ApStation Disconnect Success";
    public final static String ACT_ApStation_Disconnect_Failure = "ApStation Disconnect Failure";
    //Disconnect Ap End

    //Modify Hotspot
    public final static String ACT_ApStation_ModifyProfile_Success = "ApStation ModifyProfile Success";
    public final static String ACT_ApStation_ModifyProfile_Failure = "ApStation ModifyProfile Failure";
    //Modify Hotspot End

    //ApStation LoadBasic
    public final static String ACT_ApStation_LoadBasic_Success = "ApStation LoadBasic Success";
    public final static String ACT_ApStation_LoadBasic_Failure = "ApStation LoadBasic Failure";
    //ApStation LoadBasic End
}
