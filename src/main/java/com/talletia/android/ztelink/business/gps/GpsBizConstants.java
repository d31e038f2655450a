/*
 * Action strings GpsBiz sends: one after its first load, one after each later data change.
 */
package com.talletia.android.ztelink.business.gps;

public class GpsBizConstants
{

    /*
     * Action
     */
    public static final String ACT_GpsBiz_Load_Successful = "GpsBiz Load Successful";

    public static final String ACT_GpsBiz_Data_Update     = "GpsBiz Data Update";

}
