/*
 * Holds the action string that MonitorService sends through SystemUtils on each timer tick.
 */
package com.talletia.android.ztelink.services;

public class MonitorActionConstants {
	//服务的定时任务
	public final static String ACT_Service_OnTimer_Task = "ACT Service OnTimer Task";
}
