/*
 * Keeps a JSON array string and, on each getAllTimeList call, parses it afresh into a map from
 * upper-cased MAC to time span text.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceConnectedDuration extends BeanBase {
	String ResponseList = "";
	public static final String LOSE_MAC="lose_mac";
	public Map<String, String> getAllTimeList() {
		Map<String, String> allTimeMap = new HashMap<String, String>();// Key: Mac / Value: TimeSpan
		if (null != ResponseList && !ResponseList.isEmpty()) {
			try {
				JSONArray array = new JSONArray(ResponseList);
				JSONObject item;
				String[] macTimeSpanArray;
				String[] timeSpanArray;
				int numMacLose = 0;
				for (int i = 0; i < array.length(); i++) {
					item = array.getJSONObject(i);
					// Entries look like "mac,span" separated by ";", so "aa:bb,120;,30" gives
					// AA:BB to 120 and lose_mac_0 to 30; pieces without exactly two parts are
					// skipped, a repeated MAC keeps its last span, and the lose_mac counter runs
					// across all elements.
					macTimeSpanArray = item.getString("MacTimeSpan").split(";");
					for (String mStr : macTimeSpanArray) {
						if (null == mStr) {
							continue;
						} else if (mStr.isEmpty()) {
							continue;
						}
						timeSpanArray = mStr.split(",");
						if (timeSpanArray.length == 2) {
							if (TextUtils.isEmpty(timeSpanArray[0])) {
								allTimeMap.put(LOSE_MAC+"_"+numMacLose, timeSpanArray[1]);
								numMacLose++;
							} else {
								allTimeMap.put(timeSpanArray[0].toUpperCase(), timeSpanArray[1]);
							}
						}
					}
				}
			} catch (Exception e) {
				// Any failure stops parsing but keeps the entries already added.
				e.printStackTrace();
			}
		}
		return allTimeMap;
	}

	public void setResponseList(String jsonArray) {
		this.ResponseList = jsonArray;
	}
}
