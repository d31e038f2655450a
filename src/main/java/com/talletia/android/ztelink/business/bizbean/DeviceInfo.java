/*
 * Builds a record of a peer device from a received NetworkMessage, taking the sender IP from the
 * message and the other fields from its JSON. If any of the four identity keys is missing, all
 * four are reset to empty. Version name and code come from "version_info" except when the
 * manufacturer is Apple, and a failed parse gives an empty name and code -1. A socket manager can
 * be attached afterwards with setSocketManger and read back with getSocketManager.
 */
package com.talletia.android.ztelink.business.bizbean;

import com.talletia.android.ztelink.business.NetworkBiz;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	private String ipAddress = "";
	private String mac_address = "";//WLAN MAC
	private String manufacture = "";//Manufacturer
	private String deviceModel = "";//device_model
	private String deviceName = "";
	private String versionName = "";
	private int versionCode = 0;
	private NetworkBiz.SocketLongConnectionManager _socketManager = null;

	public DeviceInfo(NetworkMessage message) {
		ipAddress = message.getIpAddr();
		JSONObject jsonMsg = message.getJsonData();

		try {
			// getString throws JSONException on a missing key, so one absent key also clears any
			// values already read before it.
			mac_address = jsonMsg.getString("mac_addr");
			manufacture = jsonMsg.getString("manufacturer");
			deviceModel = jsonMsg.getString("device_model");
			deviceName = jsonMsg.getString("device_name");
		} catch (JSONException e) {
			mac_address = "";
			manufacture = "";
			deviceModel = "";
			deviceName = "";
			e.printStackTrace();
		}
		try {
			/** Version info is not read for Apple devices; it is "name code" separated by a space. */
			if (manufacture.toUpperCase().equals("APPLE") == false) {
				String ver = jsonMsg.getString("version_info");
				// Example: "2.1 35" gives name "2.1" and code 35; a value with no space throws
				// ArrayIndexOutOfBoundsException, which the catch below turns into "" and -1.
				versionName = ver.split(" ")[0];
				versionCode = Integer.parseInt(ver.split(" ")[1]);
			}
		} catch (Exception e) {
			versionName = "";
			versionCode = -1;
			e.printStackTrace();
		}
	}
	
	public void setSocketManger(NetworkBiz.SocketLongConnectionManager manager) {
		this._socketManager = manager;
	}
	
	public NetworkBiz.SocketLongConnectionManager getSocketManager() {
		return this._socketManager;
	}
	
	public String getIpAddr() {
		return ipAddress;
	}

	public String getMac_address() {
		return mac_address;
	}

	public String getManufacture() {
		return manufacture;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}
	
	public void setVersionInfo(int versioncode, String versionname) {
		this.versionCode = versioncode;
		this.versionName = versionname;
	}
	
	public String toString() {
		// Fields are joined with single spaces.
		return ipAddress + " " + deviceModel + " " + deviceName + " " + mac_address + " " + manufacture + " " + versionName + " " + versionCode;
	}

}
