/*
 * Holds access point entries parsed from a JSON array string and looks them up. setResponseList
 * turns the text into AccessPointInfo objects through parseJsonArrayToList, while the second
 * constructor adopts a given list instead. Both lookups scan the list in order and throw a plain
 * Exception when nothing matches, and clear empties both the text and the list.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.loopj.android.http.Base64;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.hotspot.SsidInfo;
import com.talletia.ztelink.bean.hotspot.data.AuthMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessPointList extends BeanBase {
	String ResponseList = "";
	List<AccessPointInfo> _wifiInfos = new ArrayList<AccessPointInfo>();

	public AccessPointList() {
		super();

	}

	/**
	 * A null argument keeps the empty list; otherwise the caller's list object itself is stored,
	 * so later changes made through either side are shared.
	 */
	public AccessPointList(List<AccessPointInfo> wifiList) {
		if (wifiList != null) {
			this._wifiInfos = wifiList;
		}
	}

	public List<AccessPointInfo> getAccessPointInfoList() {
		return _wifiInfos;
	}

	/**
	 * Returns {chipIndex, accessPointIndex} of the first entry whose SSID equals the argument
	 * exactly.
	 */
	public int[] getIndexBySsid(String ssid) throws Exception {
		for (AccessPointInfo wi : _wifiInfos) {
			if (wi.getSsidInfo().getSSID().equals(ssid)) {
				return new int[] { wi.getChipIndex(), wi.getAccessPointIndex() };
			}
		}
		throw new Exception("ssid is invalid in getIndexBySsid(String ssid)");
	}

	public AccessPointInfo findWiFiInfoByIndex(int chipIndex, int accessPointIndex) throws Exception {
		AccessPointInfo tmp = new AccessPointInfo(chipIndex, accessPointIndex);
		for (AccessPointInfo wi : _wifiInfos)
			if (wi.equals(tmp)) {
				return wi;
			}
		throw new Exception("chipIndex or accessPointIndex is invalid in findWiFiInfoByIndex");
	}

	/**
	 * On malformed JSON the stored text is still replaced, but the previous list stays in place.
	 */
	public void setResponseList(String jsonArray) {
		this.ResponseList = jsonArray;
		try {
			this._wifiInfos = parseJsonArrayToList(new JSONArray(ResponseList));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	private ArrayList<AccessPointInfo> parseJsonArrayToList(JSONArray array) {
		ArrayList<AccessPointInfo> wifiInfoList = new ArrayList<AccessPointInfo>();
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject obj = array.getJSONObject(i);
				String password = obj.getString("Password");
				// getString throws JSONException on a missing key while optInt gives 0; an element
				// that fails clears all entries collected so far, and later elements are still
				// parsed.
				AccessPointInfo wifiInfo = new AccessPointInfo(obj.optInt("ChipIndex"), obj.optInt("AccessPointIndex"));
				SsidInfo ssidInfo = new SsidInfo();
				// Each switch flag is true only for the exact string "1".
				wifiInfo.enableHotSpotSwitch(obj.getString("AccessPointSwitchStatus").equals("1") ? true : false);
				wifiInfo.setQrCodeUrl(obj.getString("QrImageUrl"));
				ssidInfo.setSsid(obj.getString("SSID"));
				// the password arrives base64 encoded
				ssidInfo.setPassword(new String(Base64.decode(password, Base64.NO_WRAP)));

				ssidInfo.setAuthMode(AuthMode.fromStringValue(obj.getString("AuthMode")));

				ssidInfo.setHideSSID(obj.getString("ApBroadcastDisabled").equals("1") ? true : false);
				ssidInfo.setMaxConnectedCount(obj.optInt("ApMaxStationNumber"));
				ssidInfo.setNoForwarding(obj.getString("ApIsolate").equals("1") ? true : false);
				wifiInfo.setSsidInfo(ssidInfo);
				wifiInfoList.add(wifiInfo);
			} catch (JSONException e) {
				e.printStackTrace();
				wifiInfoList.clear();
			}
		}
		return wifiInfoList;
	}

	public void clear() {
		this.ResponseList = "";
		this._wifiInfos.clear();

	}

}
