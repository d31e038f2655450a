/*
 * Carries one network message as the sender IP and a JSON payload, both null until their setters
 * are called. The constants are message type codes: 0 to 6 cover broadcast, file send, accept or
 * reject, error and heartbeat messages, 106 to 110 cover offline and version messages, and -1 is
 * named as a signal to stop the UDP handling queue.
 */
package com.talletia.android.ztelink.business.bizbean;

import org.json.JSONObject;

public class NetworkMessage {
	
	public final static int UPDMSG_STOP_UDP_HANDLE_QUEUE = -1;
	public final static int UDPMSG_BROADCAST = 0;
	public final static int UDPMSG_SEND_FILE = 1;
	public final static int UDPMSG_SEND_FILE_ACK = 2;
	public final static int UDPMSG_REJECT_OR_ACCEPT_LIST = 3;
	public final static int UDPMSG_CONNECT_ERROR = 4;
	public final static int UDPMSG_BROADCAST_ACK = 5;
	public final static int UDPMSG_FILE_HEART_BEAT = 6;

	public final static int UDPMSG_ASK_OFFLINE = 106;
	public final static int UDPMSG_NEW_VERSION = 107;
	public final static int UDPMSG_REJECT_NEW_VERSION = 108;
	public static final int UDPMSG_NEW_VERSION_ACCEPTED = 109;
	public static final int UPDMSG_ASK_FOR_NEW_VERSION = 110;
	private String ipAddr = null;
	private JSONObject jsonData = null;

	public NetworkMessage() {
	}

	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	public String getIpAddr() {
		return ipAddr;
	}

	public void setJsonData(JSONObject jsonData) {
		this.jsonData = jsonData;
	}

	public JSONObject getJsonData() {
		return jsonData;
	}

}
