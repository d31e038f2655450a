/*
 * Runs the app's peer-to-peer file sharing as one eagerly built singleton. Once init has run, it
 * announces this device over UDP every ten seconds while Wi-Fi is connected, keeps a table of
 * peers keyed by IP address, and drives the JSON message exchange for files and app upgrades
 * through NetworkBiz. A send goes out as msg_type 1; the receiver echoes it as msg_type 2 and
 * later answers with msg_type 3, whose accept and refuse lists move queued entries into
 * NetworkBiz's sending list or into the history. History lives both in memory, newest first, and
 * in a tab-separated text file in the save directory, so the two are updated together. The UI
 * learns of changes through one registered FileShareCallback and through broadcast intents.
 */
package com.talletia.android.ztelink.business;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.bizbean.DeviceInfo;
import com.talletia.android.ztelink.business.bizbean.FileInfo;
import com.talletia.android.ztelink.business.bizbean.NetworkMessage;
import com.talletia.android.ztelink.component.SysApplication;
import com.talletia.android.ztelink.utils.ConfigUtil;
import com.talletia.android.ztelink.utils.MacManufactureUtil;
import com.talletia.android.ztelink.utils.MyNotifications;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileShareBiz extends BaseBiz {
	public static final String TAG = "FileShareBiz";

	/**
	 * Socket type selectors passed to the send helpers. Helpers with an if/else-if pair send
	 * nothing for any other value, while pushNewVersionMsg and askWhetherOffline treat every
	 * non-UDP value as TCP.
	 */
	public static final int TYPE_UDP = 0;
	public static final int TYPE_TCP = 1;

	/**
	 * Intent actions broadcast by popupReceiveDialog: the first for an ordinary incoming file
	 * list, the second for an upgrade package pushed by a peer.
	 */
	public static final String ACT_ON_NEW_FILE_COMMING = "NEW_FILE_COMING";
    public static final  String ACT_ON_PUSH_NEW_VERSION="PUSH_NEW_VERSION";

	/**
	 * Socket type used for the automatic replies and probes sent from the broadcast task and the
	 * message callback.
	 */
	public static final int SOCKET_TYPE = TYPE_TCP;
	/**
	 * Name of the history file, resolved against fileDir by getHistoryFilePath and by the
	 * constructor.
	 */
	private static final String historyRecordFilenName = "history.txt";
	/**
	 * dir is used only below SDK 30; dir_smartone is used on every SDK level when
	 * ConfigUtil.isOpSmartone5g() returns true.
	 */
	private static final String dir = "ZTELink";
	private static final String dir_smartone = "5G_Broadband";
	/**
	 * Save directory with a trailing separator, set by initTransferDir. Received files and the
	 * history file are built by plain string concatenation onto it.
	 */
	private String fileDir = null;
	/**
	 * Broadcast period in milliseconds. checkSocketUpdateTime also scales it by 2.5 and 3.5 to get
	 * its liveness limits of 25 and 35 seconds.
	 */
	private static final int pollingTime = 10 * 1000;// ms
	/**
	 * Static single-thread scheduler that runs BroadCastTask. shutdownNow in closeAllResource
	 * stops it for the rest of the process, since a shut-down executor cannot be restarted.
	 */
	private static final ScheduledExecutorService _broadcastTimer = Executors.newSingleThreadScheduledExecutor();
	/**
	 * Built during class initialization, after _broadcastTimer, so the constructor's work
	 * (callback registration, directory setup, history load) happens the first time the class is
	 * used.
	 */
	private static FileShareBiz _instance = new FileShareBiz();
	/**
	 * Peers keyed by IP address; filled by addNewDevice and pruned by the broadcast task.
	 */
	private Hashtable<String, DeviceInfo> _deviceTable = new Hashtable<String, DeviceInfo>();
    /**
     * Peer count last reported by the UI through setDeviceNumInActivity. The broadcast task
     * notifies again whenever the table size differs from it.
     */
    private int _deviceNumInActivity = 0;
	// _historyList without lock has risk to write memory at same time
	// if some thread modify _historyList while other thread iterator it,the mainview device will crash
	private final Object _historyListModifyLock = new Object();
	/**
	 * Transfer history, newest first after loading. Entries not yet in a terminal state are
	 * inserted before the first terminal one, and new receptions go to index 0.
	 */
	private List<FileInfo> _historyList = new ArrayList<FileInfo>();
	/**
	 * Static lock that keeps concurrent writeHistoryListToFile calls from interleaving lines in
	 * the history file.
	 */
	private static final Object _fileWriteLock = new Object();
	/**
	 * The single UI listener. Every notify call in this class checks it for null, so nothing is
	 * reported until setFileShareCallback is called.
	 */
	private FileShareCallback fsCallback = null;
	/**
	 * Guards init so the servers and the broadcast schedule start once. Nothing in this class ever
	 * resets it.
	 */
	private boolean isInited = false;
	private AtomicInteger _isInTransfer = new AtomicInteger(0);			// use to count how many dealing transfer
	/**
	 * True while an upgrade offer is being handled. handleNewVersion sets it; rejectNewVersion
	 * clears it, and so does finishing the receipt of an upgrade package.
	 */
	private boolean _isInReceiveProcess = false;
	/**
	 * Version codes the user declined; checkNewVersion does not ask peers advertising these codes
	 * again.
	 */
	private List<Integer> _rejectedVersionList = new ArrayList<Integer>();
	/**
	 * Version code parsed from the last fully received upgrade package, or 0. checkNewVersion
	 * skips a peer advertising exactly this code.
	 */
	private int _lastReceivedVersion = 0;

	/**
	 * UI events raised by this class. Calls can arrive on background threads, such as the
	 * broadcast scheduler thread and the thread started by fileshareExit.
	 */
	public interface FileShareCallback {
		public void notifyDeviceListChanged(Hashtable<String, DeviceInfo> _deviceTable);
		public void notifyError(int errorCode);
		public void notifyWifiStateChanged();
		public void notifyDateChanged(FileInfo fileDetail);
		public void notifyRebindingDateSet(boolean isWait);
		public void notifyClearSelection();
	}

	/**
	 * Returns the instance created at class load; the lock adds no laziness.
	 */
	public static synchronized FileShareBiz getInstance() {
		return _instance;
	}

	/**
	 * Returns the live table rather than a copy, so removals made by the broadcast task show up in
	 * it.
	 */
	public synchronized Hashtable<String, DeviceInfo> get_deviceTable() {
		return _deviceTable;
	}

	public String getHistoryFileDir() {
		return this.fileDir;
	}

	/**
	 * Copies the current history into a new list so callers can iterate without later inserts or
	 * removals changing what they see.
	 */
	public List<FileInfo> getHistoryList() {
		List<FileInfo> list = new ArrayList<FileInfo>();
		list.addAll(_historyList);
		return list;
	}

    public void setDeviceNumInActivity(int deviceNum){
	    this._deviceNumInActivity = deviceNum;
    }

	/**
	 * Picks the save directory by SDK level. Above API 29 it uses the app-specific external files
	 * directory, with no subfolder unless the operator config applies; otherwise it uses a
	 * subfolder of shared external storage. fileDir is stored before the folder is created, so it
	 * is set even when mkdirs fails. A mkdirs failure sends error 1 and a Wi-Fi state
	 * notification, which are skipped during construction because no callback is registered yet.
	 */
	public String initTransferDir() {
		String dirPath = null;
		if (Build.VERSION.SDK_INT > 29) {
			File dirFile = getContext().getExternalFilesDir(null);
			String rootPath = dirFile.getAbsolutePath();
			dirPath = rootPath + File.separator;
			if (ConfigUtil.isOpSmartone5g()) {
				dirPath = rootPath + File.separator + dir_smartone + File.separator;
			}
		}else {
			String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			dirPath = rootPath + File.separator + dir + File.separator;
			if (ConfigUtil.isOpSmartone5g()) {
				dirPath = rootPath + File.separator + dir_smartone + File.separator;
			}
		}
		this.fileDir = dirPath;

		File file = new File(dirPath);
		if(!file.exists()){
			if (!file.mkdirs()) {
				if (fsCallback != null) {
					fsCallback.notifyError(1);
					fsCallback.notifyWifiStateChanged();
				}
			}
		}
		return dirPath;
	}

	/*
	 * return the save file path, or an empty string if it has not been set
	 */
	public String getFileSaveDir() {
		return this.fileDir != null ? this.fileDir : "";
	}

	/**
	 * Order matters. The message callback is registered first, then the manufacturer map is
	 * filled; manufactureMap's field initializer has already run even though it is declared
	 * further down. fileDir must be set by initTransferDir before the history path is built from
	 * it.
	 */
	private FileShareBiz() {
		netWorkCallback networkCallback = new netWorkCallback();
		NetworkBiz.getInstance().setReceiveListener(networkCallback);
		initSupportedManufactureMap();
		initTransferDir();
		readHistoryFromFile(this.fileDir+ historyRecordFilenName);
	}

	@Override
	public void init() {
		super.init();
		// Only the first call starts NetworkBiz's UDP and TCP message servers, the file server and
		// the queue. It then clears the peer table and starts broadcasting with no initial delay.
		if (!isInited){
			NetworkBiz.getInstance().startUdpMsgServer();
			NetworkBiz.getInstance().startTcpMsgServer();
			NetworkBiz.getInstance().startTcpFileServer();
			NetworkBiz.getInstance().startQueue();
			_deviceTable.clear();
			// With a fixed delay, the next run starts ten seconds after the previous one ends. An
			// exception escaping BroadCastTask.run stops all later runs, as the scheduled executor
			// suppresses further executions.
			_broadcastTimer.scheduleWithFixedDelay(new BroadCastTask(), 0, pollingTime, TimeUnit.MILLISECONDS);//start broadcastTimer
			isInited = true;
		}
	}

    /**
     * Tears down on a new thread and then tells the UI the Wi-Fi state changed, so this method
     * returns before the sockets are closed.
     */
    public void fileshareExit(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                closeAllResource();
                if (fsCallback != null) {
                    fsCallback.notifyWifiStateChanged();
                }
            }
        }).start();
    }

	/**
	 * Empties the peer table and both NetworkBiz queues, stops the scheduler for good and closes
	 * the sockets. isInited stays true, so a later init starts nothing again.
	 */
	private void closeAllResource() {
		_deviceTable.clear();
		_broadcastTimer.shutdownNow();
		NetworkBiz.getInstance().getWaitAppResponseQueue().clear();
		NetworkBiz.getInstance().getWaitUserResponseQueue().clear();
		NetworkBiz.getInstance().closeOtherSocket();
		NetworkBiz.getInstance().closeListenSocketAndMsgLoop();
	}

	/**
	 * Builds a msg_type 6 message carrying a byte count under recv_byte; returns null if a JSON
	 * put fails.
	 */
	public JSONObject getHeartBeatJson(long number) {
		JSONObject JSON = new JSONObject();
		try {
			JSON.put("msg_type", 6);
			JSON.put("recv_byte", number);
		} catch (JSONException e) {

			JSON = null;
			e.printStackTrace();
		}
		return JSON;
	}

	/**
	 * Describes this device with its MAC, model, manufacturer, name and version string. msg_type
	 * is 0 for the broadcast announcement (peerIpAddr null) and 5 for a direct reply. Receivers
	 * answer a 0 with a unicast 5 but do not answer a 5, so announcements never bounce back and
	 * forth.
	 */
	private JSONObject getDeviceInfoInJson(String peerIpAddr) {
		JSONObject JSON = new JSONObject();
		try {
			JSON.put("mac_addr", HostWifiBiz.getInstance().getLocalMacAddress());
			JSON.put("device_model", this.getDeviceModel());
			JSON.put("manufacturer", this.getDeviceMfgr());
			JSON.put("device_name", this.getDeviceName());
			JSON.put("version_info", this.getAppVersion());
			if (peerIpAddr == null) {
				JSON.put("msg_type", 0); // this packet is also send to self
			} else {
				JSON.put("msg_type", 5);
			}
		} catch (JSONException e) {
			JSON = null;
			e.printStackTrace();
		}
		return JSON;
	}

	/**
	 * A null advIp means announce: the message goes over UDP to the subnet broadcast address with
	 * the broadcast flag set. With TCP, advIp is passed through unchanged.
	 */
	public void sendDeviceInfoMsg(String advIp, int socketType) {
		JSONObject jObj = getDeviceInfoInJson(advIp);
		String udpAddr = advIp;
		boolean needBroadcast = false;
		if (advIp == null) {
			udpAddr = getBroadcastAddr();
			needBroadcast = true;
		}
		if (socketType == TYPE_UDP) {
			NetworkBiz.getInstance().udpSendMessage(udpAddr, jObj.toString(), needBroadcast);
		} else if (socketType == TYPE_TCP) {
			NetworkBiz.getInstance().tcpSendMessage(advIp, jObj.toString());
		}
	}

	/**
	 * Offers this app's own installed APK to a peer as msg_type 107, with its version code parsed
	 * from the generated file name. The list is added to NetworkBiz's wait-app-response queue
	 * without clearing it first. That lets the peer's msg_type 2 echo be matched against it in
	 * putFileInWaitUserResponseQueue.
	 */
	public void pushNewVersionMsg(String remoteIP, int socketType) {
		FileInfo newVersionFileInfo = this.getZTELinkInstallPackage();
		List<FileInfo> newVersionFileInfoList = new ArrayList<FileInfo>();
		newVersionFileInfoList.add(newVersionFileInfo);
		JSONObject newVersionFileList = fromListToJson(newVersionFileInfoList, 0);
		try {
			newVersionFileList.put("msg_type", 107);
			// getZTELinkInstallPackage names the file prefix_versionName_versionCode.apk, so
			// element 1 of the split is the version code. A parse failure is caught and leaves
			// version_code out of the message.
			newVersionFileList.put("version_code", Integer.parseInt(getVersionfromFilename(newVersionFileInfo.getFilename())[1]));
			Log.i("zxqversion", "push version to" + remoteIP + " jObj=" + newVersionFileList.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (socketType == TYPE_UDP) {
			NetworkBiz.getInstance().udpSendMessage(remoteIP, newVersionFileList.toString(),false);
		} else {
			NetworkBiz.getInstance().tcpSendMessage(remoteIP, newVersionFileList.toString());
		}
		NetworkBiz.getInstance().addToWaitAppResponseQueue(newVersionFileInfoList);
	}

	/**
	 * Probe sent by the broadcast task when a peer's TCP side has gone quiet. It echoes the stored
	 * peer fields plus this app's version as msg_type 106. The peer's 106 handler replies with its
	 * device info as msg_type 5, which lands in addNewDevice here. Over UDP it is sent with the
	 * broadcast flag set.
	 */
	public void askWhetherOffline(DeviceInfo di,int socketType) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("msg_type", 106);
			jObj.put("mac_addr", di.getMac_address());
			jObj.put("device_model", di.getDeviceModel());
			jObj.put("manufacturer", di.getManufacture());
			jObj.put("device_name", di.getDeviceName());
			jObj.put("version_info", this.getAppVersion());
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		if (socketType == TYPE_UDP) {
			NetworkBiz.getInstance().udpSendMessage(di.getIpAddr(), jObj.toString(),true);
		} else {
			NetworkBiz.getInstance().tcpSendMessage(di.getIpAddr(), jObj.toString());
		}
	}

	/**
	 * Asks a peer to push its installer as msg_type 110; the peer answers through
	 * pushNewVersionMsg.
	 */
	public void askForNewVersion(String peerdeviceIp, int socketType) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("msg_type", 110);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (socketType == TYPE_UDP) {
			NetworkBiz.getInstance().udpSendMessage(peerdeviceIp, jObj.toString(),true);
		} else if (socketType == TYPE_TCP) {
			NetworkBiz.getInstance().tcpSendMessage(peerdeviceIp, jObj.toString());
		}
	}

	/**
	 * Starts an outgoing transfer. The wait-app-response queue is reset to exactly this list, the
	 * UI selection is cleared, and the list is announced as msg_type 1. No file bytes move yet:
	 * files go on only after the peer echoes the list (msg_type 2) and its user answers (msg_type
	 * 3). A TCP send that returns -1 is reported as error 0.
	 */
	public void sendFile(String ip, List<FileInfo> fileInfoList, int socketType) {
		NetworkBiz.getInstance().getWaitAppResponseQueue().clear();
		NetworkBiz.getInstance().addToWaitAppResponseQueue(fileInfoList);
		if (fsCallback != null) {
			fsCallback.notifyClearSelection();
		}
		JSONObject sendFileInfoListMsg = fromListToJson(fileInfoList, 0);
		try {
			sendFileInfoListMsg.put("msg_type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (socketType == TYPE_UDP) {
			NetworkBiz.getInstance().udpSendMessage(ip, sendFileInfoListMsg.toString(),false);
		} else if (socketType == TYPE_TCP) {
			int msgSendState = NetworkBiz.getInstance().tcpSendMessage(ip, sendFileInfoListMsg.toString());
			if ((msgSendState == -1) && (fsCallback != null)) {
				fsCallback.notifyError(0);
			}
		}
	}

	/**
	 * Answers a sender with msg_type 3. Refusing puts the whole list under refuse_list with an
	 * empty accept_list; accepting does the reverse. The send runs on a new thread, so this method
	 * returns before the message is written.
	 */
	public void ackSenderUserSelection(final String ipaddr, List<FileInfo> fileInfoList, final int socketType,
			boolean isRefuseReceiveFile) {
		JSONObject jObj;
		if (isRefuseReceiveFile) {
			jObj = fromListToJson(fileInfoList, 1);
		} else {
			jObj = fromListToJson(fileInfoList, 2);
		}
		try {
			jObj.put("msg_type", 3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final JSONObject jObj_ = jObj;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (socketType == TYPE_UDP) {
					NetworkBiz.getInstance().udpSendMessage(ipaddr, jObj_.toString(),false);
				} else if (socketType == TYPE_TCP) {
					NetworkBiz.getInstance().tcpSendMessage(ipaddr, jObj_.toString());
				}
			}
		}).start();

	}

	/*
	 * only one new version file is sent at the same time
	 */
	public void rejectNewVersion(List<FileInfo> fileList) {
		// Records the declined version code only for a single-file list named like an upgrade
		// package. A name whose version part is missing or not numeric records -1, because
		// Integer.parseInt throws NumberFormatException for null too. _isInReceiveProcess is
		// cleared in every case, so the next msg_type 107 offer is handled again.
		if (fileList.size() == 1) {
			FileInfo fi = fileList.get(0);
			if (fi.getFilename().contains("ztelink-upgrade") && fi.getFilename().endsWith(".apk")) {
				// record the rejected version
				int versionNum = -1;
				String[] ver = this.getVersionfromFilename(fi.getFilename());
				try {
					versionNum = Integer.parseInt(ver[1]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				// indexOf keeps each code in the list only once.
				if (_rejectedVersionList.indexOf(Integer.valueOf(versionNum)) == -1) {
					_rejectedVersionList.add(Integer.valueOf(versionNum));
				}
			}
		}
		_isInReceiveProcess = false;
	}

	/*
	 * return the broadcast address that used for ZTELink connect
	 */
	public String getBroadcastAddr() {
		String broadcastInter = "255.255.255.255";
		Enumeration<NetworkInterface> netInterfaces = null;
		NetworkInterface face = null;
		System.setProperty("java.net.preferIPv4Stack", "true");
		try {
			netInterfaces = NetworkInterface.getNetworkInterfaces();
			while (netInterfaces.hasMoreElements()) {
				face = netInterfaces.nextElement();
				if (!face.isLoopback()) {
					List<InterfaceAddress> inetAddresses = face.getInterfaceAddresses();

					for (InterfaceAddress inetAddress : inetAddresses) {
						if (inetAddress.getBroadcast() != null) {
							broadcastInter = inetAddress.getBroadcast().toString();
							return broadcastInter.substring(1);
						}
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return broadcastInter;
	}

	/**
	 * Any exception, including one from a null NetworkInfo, yields false.
	 */
	public static boolean isWifiConnected(Context context) {
		boolean wifiConnected = false;
		try {
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info.isConnected()) {
				wifiConnected = true;
			}
		} catch (Exception e) {
			wifiConnected = false;
		}
		return wifiConnected;
	}

	/**
	 * Joins versionName and versionCode with a space, e.g. "2.1 35". Both parts read as "null" if
	 * the package lookup failed.
	 */
	private String getAppVersion() {
		String[] vinfo = getAppVersionInfo();
		String versionstr = vinfo[1] + " " + vinfo[2];
		return versionstr;
	}

	private String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	private String getDeviceMfgr() {
		return android.os.Build.MANUFACTURER;
	}

	/**
	 * Uses the model string as the device name, so device_name and device_model carry the same
	 * value.
	 */
	private String getDeviceName() {
		return android.os.Build.MODEL;
	}

	// DeviceInfo replace the same deviceinfo
	private void addNewDevice(DeviceInfo device) {
		// Ignores this host's own IP. For a known IP, the same MAC only updates the stored
		// version; a different MAC triggers a list notification but leaves the stored entry as it
		// was. A new IP gets its socket manager from NetworkBiz's socket table and is added. A
		// device stored without a socket manager is removed at the next broadcast tick.
		if (device.getIpAddr().equals(
				HostWifiBiz.getInstance().getLocalIPAddress()))
			return;

		boolean isNotifyListChanged = false;
		if (_deviceTable.containsKey(device.getIpAddr())) {
			if (!_deviceTable.get(device.getIpAddr()).getMac_address().equals(device.getMac_address())) {
				// this is a different computer from the same IP,so we notifyListChange
				isNotifyListChanged = true;
			} else {
				// Only this situation don't need notifyListChange
				_deviceTable.get(device.getIpAddr()).setVersionInfo(device.getVersionCode(),device.getVersionName());
			}
		} else {
			isNotifyListChanged = true;
			// The socket table is read under NetworkBiz's lock. Hashtable.get returns null when no
			// entry exists for that IP yet.
			synchronized (NetworkBiz._hashTableLock) {
				device.setSocketManger(NetworkBiz.getInstance().getSocketHashtable().get(device.getIpAddr()));
			}
			_deviceTable.put(device.getIpAddr(), device);
		}
		if (isNotifyListChanged && (this.fsCallback != null)) {
			fsCallback.notifyDeviceListChanged(_deviceTable);
		}
	}

	/**
	 * Parses file_list from the message and broadcasts it with the sender IP. Type 0 uses the
	 * new-file action, type 1 the upgrade action, and any other type leaves the action unset.
	 */
	private void popupReceiveDialog(NetworkMessage incommingMessage, int type) {
		List<FileInfo> receiveFileInfoList = fromJsonToList(incommingMessage.getJsonData(),"file_list");
		Intent intent = new Intent();
        if (type==0) {
            intent.setAction(ACT_ON_NEW_FILE_COMMING);
        }else if (type==1){
            intent.setAction(ACT_ON_PUSH_NEW_VERSION);
        }
		intent.putExtra("ipAddr", incommingMessage.getIpAddr());
		// The cast relies on fromJsonToList returning an ArrayList, which is Serializable.
		intent.putExtra("fileList", (Serializable) receiveFileInfoList);
		getContext().sendBroadcast(intent);
	}

	/**
	 * Reads file_name and file_size from each element of the named array. A missing key or a
	 * malformed element stops parsing and returns the entries read so far, possibly none.
	 */
	private List<FileInfo> fromJsonToList(JSONObject object, String filelistkey) {
		List<FileInfo> fileList = new ArrayList<FileInfo>();
		try {
			JSONArray jsonarr = object.getJSONArray(filelistkey);
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jj = jsonarr.getJSONObject(i);
				FileInfo fi = new FileInfo(jj.getString("file_name"),jj.getInt("file_size"));
				fileList.add(fi);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fileList;
	}

	/**
	 * Serializes names and sizes. senderOption 0 writes file_list; 1 writes the items as
	 * refuse_list with an empty accept_list; 2 does the reverse; any other value gives an empty
	 * object. Callers add msg_type afterwards.
	 */
	private JSONObject fromListToJson(List<FileInfo> fileInfoList, int senderOption) {
		JSONObject jsonobj = new JSONObject();
		JSONArray jsonarr = new JSONArray();
		JSONArray empty = new JSONArray();
		try {
			for (FileInfo fi : fileInfoList) {
				JSONObject jj = new JSONObject();
				jj.put("file_size", fi.getTotalbytes());
				jj.put("file_name", fi.getFilename());
				jsonarr.put(jj);
			}
			switch (senderOption) {
			case 0:
				jsonobj.put("file_list", jsonarr);
				break;
			case 1:
				jsonobj.put("refuse_list", jsonarr);
				jsonobj.put("accept_list", empty);
				break;
			case 2:
				jsonobj.put("accept_list", jsonarr);
				jsonobj.put("refuse_list", empty);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobj;
	}

	public void setFileShareCallback(FileShareCallback callback) {
		this.fsCallback = callback;
	}

	/**
	 * Returns 0 for a path that does not exist, as File.length does.
	 */
	public long getFileLength(String absolutepath){
		File file= new File(absolutepath);
		return file.length();
	}

	/**
	 * Divides by the largest 1024-based unit first and falls back to smaller units while the
	 * quotient is below 1, formatting with two decimals. Example: 1536 bytes is under 1 TB, GB and
	 * MB, but 1536/1024 = 1.5, so the result is "1.50KB". For 512 bytes, 512/1024 = 0.5 is below
	 * 1, so it becomes "512.00B".
	 */
	public String getFileLengthByUnit(long fileSize){
		double temp=fileSize;
		double tb=1024*1024*1024*1024.0;
		double gb=1024*1024*1024.0;
		double mb=1024*1024.0;
		double kb=1024.0;
		String result =null;
		result=roundToTwoDecimalNumber(temp / tb).concat("TB");
		if((temp/tb)<1.0){
			result=roundToTwoDecimalNumber(temp / gb).concat("GB");
			if((temp/gb)<1.0){
				result=roundToTwoDecimalNumber(temp / mb).concat("MB");
				if((temp/mb)<1.0){
					result=roundToTwoDecimalNumber(temp / kb).concat("KB");
					if((temp/kb)<1.0) {
						result=roundToTwoDecimalNumber(temp).concat("B");
					}
				}
			}
		}
		return result;
	}
	private String roundToTwoDecimalNumber(double number){
		// Locale.US fixes the decimal point regardless of device locale. The pattern has no
		// required integer digit, so 0 formats as ".00".
		DecimalFormat df2=new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		return  df2.format(number);
	}

	/**
	 * Empty when fileDir was never set.
	 */
	public String getHistoryFilePath() {
		return this.fileDir != null ? this.fileDir + historyRecordFilenName : "";
	}

	/*
	 * write a list of fileInfo to a file if append is false,the file before will be removed
	 */
	public void writeHistoryListToFile(String filename, List<FileInfo> flist,boolean append) {
		// Under the static write lock, each entry is written as its toString plus CRLF. The loop
		// stops at the first entry with a null name or a size of -1, skipping it and every entry
		// after it. An entry already in _historyList is moved to just before the first
		// terminal-state entry, or to the end if there is none. The UI hears of state 3 through
		// notifyDateChanged and of states 4 and 6 through notifyRebindingDateSet(false).
		if (flist == null)
			return;
		FileWriter fw = null;
		try {
			synchronized (_fileWriteLock) {
				fw = new FileWriter(new File(filename),append);
				for (FileInfo fileInfo : flist) {
					if ((fileInfo.getFilename() == null)
							|| (fileInfo.getTotalbytes() == -1))
						break;
					fw.write(fileInfo.toString());
					fw.write("\r\n");
					// indexOf relies on FileInfo.equals to find the in-memory entry for the record
					// just written.
					int index = _historyList.indexOf(fileInfo);
					if (index != -1) {
						_historyList.remove(index);	//remove
						int posindex = findFirstCompleteItemInList(_historyList);
						if ( posindex >= 0) {
							_historyList.add(posindex, fileInfo);
						} else if (posindex == -1) {
							_historyList.add(_historyList.size(), fileInfo);
						}
					}
					if(fsCallback != null){
						if(fileInfo.getState()== 3)
							fsCallback.notifyDateChanged(fileInfo);
						else if((fileInfo.getState()== 4)||(fileInfo.getState()== 6)){
                            fsCallback.notifyRebindingDateSet(false);
                        }
					}
				}
				// Closed inside the lock so the next writer sees complete lines. The second close
				// in finally has no effect on an already closed writer.
				fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Parses tab-separated lines as time mark, file name, direction, file path, peer IP, state and
	 * an optional total size, appending each to _historyList. Lines that are too short or have
	 * non-numeric fields are skipped. The list is then reversed, so records appended oldest first
	 * come out newest first. A missing file leaves the list untouched and unreversed.
	 */
	public List<FileInfo> readHistoryFromFile(String fname) {
		File file = new File(fname);
		if(!file.exists()) return _historyList;
		BufferedReader bufr=null;
		try {
			bufr=new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		try {
			for (String line; (line = bufr.readLine()) != null;) {
				try {
					String[] keyvalue = line.split("\t");
					FileInfo fi = new FileInfo(keyvalue[1], "", -1);
					fi.setTimeMark(Long.parseLong(keyvalue[0]));
					fi.setDirection(Integer.parseInt(keyvalue[2]));
					fi.setSenderOrReceiverIp(keyvalue[4]);
					fi.setSenderOrReceiverFilePath(keyvalue[3]);
					fi.setState(Integer.parseInt(keyvalue[5]));
					// Lines with only six columns get a size of -1.
					if (keyvalue.length >= 7)
						fi.setTotalbytes(Long.parseLong(keyvalue[6]));
					else
						fi.setTotalbytes(-1);
					synchronized (_historyListModifyLock) {
						_historyList.add(fi);
                    }
				}catch (NumberFormatException e){
					e.printStackTrace();
				}catch (ArrayIndexOutOfBoundsException e){
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			bufr.close();
		}
		}catch (IOException e){
			e.printStackTrace();
		}

		synchronized (_historyListModifyLock) {
			Collections.reverse(_historyList);// newest records first
		}
		return _historyList;
	}

	// it may cause problem, when app kill the ip is not match to devicelist
	public String getManufactureFromIPAndMac(String macAddr) {
		// Matches only by MAC, case-insensitively, over the current peer table. Returns the first
		// match's manufacturer, or an empty string.
		Hashtable<String, DeviceInfo> devTable = _deviceTable;
		for (Enumeration<DeviceInfo> devList = devTable.elements(); devList.hasMoreElements();) {
			DeviceInfo di = devList.nextElement();
			if (macAddr.equalsIgnoreCase(di.getMac_address())) {
				return di.getManufacture();
			}
		}
		return "";
	}

	/**
	 * Lowercases the given IP before comparing it with stored IPs. Returns the IP itself when no
	 * peer matches, and an empty string for null.
	 */
	public String getDeviceNameFromIP(String ipAddr) {
		if (ipAddr == null)
			return "";
		for (Enumeration<DeviceInfo> devList = _deviceTable.elements(); devList.hasMoreElements();) {
			DeviceInfo devInfo = devList.nextElement();
			if (ipAddr.toLowerCase().equals(devInfo.getIpAddr())) {
				return devInfo.getDeviceName();
			}
		}
		return ipAddr;
	}

	/**
	 * Chooses a viewer by extension: .apk opens the installer, .mp4/.mov/.3gp a video player, a
	 * directory a folder browser, and anything else is opened as an image. Returns 0 after
	 * starting the activity, or -1 if the file is missing or no app handles folders.
	 */
	public int openFile(String fileName) {
		File file = new File(fileName);
		String lowerFilename=fileName.toLowerCase();
		if (file.exists()) {
			Intent intent = null;
			if (lowerFilename.endsWith(".apk")) {
			    intent = getApkFileIntent(file);
			} else if (lowerFilename.endsWith(".mp4")||lowerFilename.endsWith(".mov")|| lowerFilename.endsWith(".3gp")){
				intent = getVideoFileIntent(file);
			} else {
				if(file.isDirectory()){
				    intent = getFileExplorerIntent(file);
					if(intent == null){
						return -1;
					}

				}else{
					intent = getImageFileIntent(file);
				}
			}
			getContext().startActivity(intent);
			return 0;
		}
		return -1;
	}
	/**
	 * From Android N on, a content URI from the app's FileProvider plus a read grant is used,
	 * since file URIs cannot be handed to other apps there. Older versions use a plain file URI.
	 * NEW_TASK lets startActivity work from a non-activity context.
	 */
	private static Intent getApkFileIntent(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		Uri mUri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			mUri = FileProvider.getUriForFile(SysApplication.getInstance(), "com.talletia.android.ztelink.FileProvider",
					file);
		} else {
			mUri = Uri.fromFile(file);
		}
		intent.setDataAndType(mUri, "application/vnd.android.package-archive");
		return intent;
	}

	private static Intent getImageFileIntent(File file){
		Intent intent= new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri mUri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			mUri = FileProvider.getUriForFile(SysApplication.getInstance(), "com.talletia.android.ztelink.FileProvider",
					file);
		} else {
			mUri = Uri.fromFile(file);
		}
		intent.setDataAndType(mUri, "image/*");
		return intent;
	}

	private static Intent getVideoFileIntent(File file){
		Intent intent= new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri mUri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			mUri = FileProvider.getUriForFile(SysApplication.getInstance(), "com.talletia.android.ztelink.FileProvider",
					file);
		} else {
			mUri = Uri.fromFile(file);
		}
		intent.setDataAndType(mUri, "video/*");
		return intent;
	}

	/**
	 * Returns null when no installed activity resolves the resource/folder type, so openFile can
	 * report -1 instead of failing in startActivity.
	 */
	private Intent getFileExplorerIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri mUri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			mUri = FileProvider.getUriForFile(SysApplication.getInstance(), "com.talletia.android.ztelink.FileProvider",
					file);
		} else {
			mUri = Uri.fromFile(file);
		}
		intent.setDataAndType(mUri, "resource/folder");
		ActivityInfo info = intent.resolveActivityInfo(getContext().getPackageManager(), 0);
		if (info != null) {
			return intent;
		}
		return null;
	}

	/*
	 * delete history items, if is on phone ,also remove the file;
	 */
	public boolean deleteHistoryItem(List<FileInfo> historyList, boolean isDeleteFileOnPhone) {
		// Files are deleted first, and history changes only if every deletion succeeded; a file
		// that is already missing counts as deleted. On success, matching entries are dropped by
		// time mark and the whole history file is rewritten.
		boolean deleteFileOnPhoneSuccess = true;
		if (isDeleteFileOnPhone) {
			deleteFileOnPhoneSuccess = deleteFileOnPhone(historyList);
		}

		if (deleteFileOnPhoneSuccess) {
			searchAndModifyHistory(historyList);
			List<FileInfo> alist = new ArrayList<FileInfo>();
			synchronized (_historyListModifyLock) {
				alist.addAll(_historyList);
			}
			// Reversed to oldest first, so that reading the file later and reversing again yields
			// newest first.
			Collections.reverse(alist);
			writeHistoryListToFile(getHistoryFilePath(),alist,false);
		}
		return deleteFileOnPhoneSuccess;
	}

	/**
	 * Stops at the first file that exists but cannot be deleted and returns false. Files deleted
	 * before it stay deleted.
	 */
	private boolean deleteFileOnPhone(List<FileInfo> historyList) {
		for (FileInfo fi : historyList) {
			String name = fi.getSenderOrReceiverFilePath();
			File file = new File(name);
			if (file.exists()) {
				if (!file.delete()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Collects the in-memory entries whose time marks match, then removes them in one step under
	 * the lock. The loop stops at the first entry with no match, so later entries in modifyList
	 * are not removed.
	 */
	private List<FileInfo> searchAndModifyHistory(List<FileInfo> modifyList) {
		List<FileInfo> removeHistoryList = new ArrayList<FileInfo>();
		List<FileInfo> historyList = _historyList;
		for (FileInfo fi : modifyList) {
			int index = findInListByTimemark(historyList, fi);
			if (index != -1) {
				removeHistoryList.add(historyList.get(index));
			}else{
				break;
			}
		}
		synchronized(_historyListModifyLock){
			historyList.removeAll(removeHistoryList);
		}
		return removeHistoryList;
	}

	/**
	 * Time marks serve as the history key. Returns the first index with an equal mark, or -1.
	 */
	private int findInListByTimemark(List<FileInfo> list, FileInfo target) {
		for (int i = 0; i < list.size(); i++) {
			if (target.getTimeMark() == list.get(i).getTimeMark()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns [meta-data string, versionName, versionCode as text]. All three stay null if the
	 * package lookup fails.
	 */
	public String[] getAppVersionInfo() {
		ApplicationInfo appInfo = null;
		PackageInfo packageInfo = null;
		try {
			appInfo = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(),
					PackageManager.GET_META_DATA);
			packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String[] ver = new String[3];
		if ((appInfo != null) && (packageInfo != null)) {
			ver[0] = appInfo.metaData.getString("zte_version");
			ver[1] = packageInfo.versionName;
			ver[2] = String.valueOf(packageInfo.versionCode);
		}
		return ver;
	}

	/**
	 * Treats any app whose APK path contains "system" as a system app and skips it.
	 */
	public List<ApplicationInfo> getApplicationData() {
		List<ApplicationInfo> fileInfoList = new ArrayList<ApplicationInfo>();
		List<PackageInfo> dateList = getContext().getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < dateList.size(); i++) {
			PackageInfo packageInfo = dateList.get(i);
			ApplicationInfo app = packageInfo.applicationInfo;
			if (!app.sourceDir.contains("system")) {
				fileInfoList.add(app);
			}
		}
		return fileInfoList;
	}

	/*
	 * list the installed non-system apps as sendable files
	 */
	public List<FileInfo> getAppData() {
		// Each entry names the app by its label, points at its installed APK with that APK's size,
		// and carries its icon and the APK flag.
		List<FileInfo> fileInfoList = new ArrayList<FileInfo>();
		PackageManager packageManager = getContext().getPackageManager();
		List<PackageInfo> dateList = packageManager.getInstalledPackages(0);
		for (int i = 0; i < dateList.size(); i++) {
			PackageInfo packageInfo = dateList.get(i);
			ApplicationInfo app = packageInfo.applicationInfo;
			if (!app.sourceDir.contains("system")) {
				String fileName = app.loadLabel(packageManager).toString();
				String fileUrl = app.sourceDir;
				long fileSize = getFileLength(fileUrl);
				FileInfo fileInfo = new FileInfo(fileName, fileUrl, fileSize,0);
				fileInfo.setAppIcon(app.loadIcon(packageManager));
				fileInfo.setIsAPK(true);
				fileInfoList.add(fileInfo);
			}
		}
		return fileInfoList;
	}

	/**
	 * Finds this app's own non-system install by its package name in the APK path. It describes it
	 * as prefix_versionName_versionCode.apk, pointing at the installed APK; returns null if no
	 * such install is found.
	 */
	public FileInfo getZTELinkInstallPackage() {
		PackageManager packageManager = getContext().getPackageManager();
		List<PackageInfo> dateList = packageManager.getInstalledPackages(0);
		for (int i = 0; i < dateList.size(); i++) {
			PackageInfo packageInfo = dateList.get(i);
			ApplicationInfo app = packageInfo.applicationInfo;
			if (!app.sourceDir.contains("system")) {
				if (app.sourceDir.contains("com.talletia.android.ztelink")) {
					String fileName = "ztelink-upgrade" + "_"
							+ this.getAppVersionInfo()[1] + "_" + this.getAppVersionInfo()[2];
					String fileUrl = app.sourceDir;
					long fileSize = getFileLength(fileUrl);
					FileInfo fileInfo = new FileInfo(fileName + ".apk", fileUrl, fileSize);
					return fileInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Splits between the first and last underscores, and between the last underscore and the last
	 * dot. Example: "pkg_1.2_7.apk" gives {"1.2", "7"}. Without an underscore or a dot, both
	 * elements are null.
	 */
	public String[] getVersionfromFilename(String fileName) {
		int headIndex = fileName.indexOf('_');
		int tailIndex = fileName.lastIndexOf('_');
		int fileNameEnd = fileName.lastIndexOf('.');
		String filename2 = null;
		String filename3 = null;
		if ((headIndex != -1) && (tailIndex != -1) && (fileNameEnd != -1)) {
			filename2 = fileName.substring(headIndex + 1, tailIndex);
			filename3 = fileName.substring(tailIndex + 1, fileNameEnd);
		}
		return new String[] { filename2, filename3 };
	}

	/**
	 * Lists audio from MediaStore's external store as music entries. Rows that fail to read are
	 * skipped, and a null cursor gives an empty list.
	 */
	public List<FileInfo> getMusicData() {
		List<FileInfo> fileInfoList = new ArrayList<FileInfo>();
		ContentResolver resolver = getContext().getContentResolver();
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.SIZE};
		Cursor cursor = resolver.query(uri, projection, null, null, null);
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				do {
					try {
						String fileUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
						String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
						long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
						FileInfo fileInfo = new FileInfo(fileName, fileUrl, fileSize, FileInfo.FILE_MUSIC);
						fileInfoList.add(fileInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return fileInfoList;
	}

	/**
	 * Same query pattern for video, typed 2. .mov files are left out by a case-insensitive
	 * extension check.
	 */
	public List<FileInfo> getVideoData() {
		List<FileInfo> fileInfoList = new ArrayList<FileInfo>();
		ContentResolver resolver = getContext().getContentResolver();
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE};
		Cursor cursor = resolver.query(uri, projection, null, null, null);
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				do {
					try {
						String fileUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
						String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
						long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
						if(!fileUrl.toLowerCase().endsWith(".mov")) {
							FileInfo fileInfo = new FileInfo(fileName, fileUrl, fileSize, 2);
							fileInfoList.add(fileInfo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return fileInfoList;
	}

	/**
	 * Same query pattern for images, typed 1.
	 */
	public List<FileInfo> getAlbumData() {
		List<FileInfo> fileInfoList = new ArrayList<FileInfo>();
		ContentResolver resolver = getContext().getContentResolver();
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
		Cursor cursor = resolver.query(uri, projection, null, null, null);
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				do {
					try {
						String fileUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
						long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
						FileInfo fileInfo = new FileInfo(fileName, fileUrl, fileSize,1);
						fileInfoList.add(fileInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return fileInfoList;
	}

	/**
	 * Prefers the manufacturer a peer reported for this MAC and falls back to macutil's lookup
	 * when none is known. A null MAC gives an empty string.
	 */
	public String getDeviceManufactureByMac(String macAddr, MacManufactureUtil macutil) {
		if (macAddr == null)
			return "";
		String manufact = FileShareBiz.getInstance().getManufactureFromIPAndMac(macAddr);
		if ((manufact != null) && (!manufact.equals(""))) {
			return manufact;
		} else {
			return macutil.getManufacture(macAddr);
		}
	}

	/**
	 * Builds a new MacManufactureUtil on each call.
	 */
	public int getDeviceImageIntByMac(String manufacture_in , String macAddr) {
		return getDeviceImageIntByMac(manufacture_in, macAddr, new MacManufactureUtil(getContext()));
	}

	/**
	 * Uppercase manufacturer keys mapped to drawable ids, filled once in the constructor. Two of
	 * the keys share the same icon.
	 */
	private Map<String, Integer> manufactureMap = new Hashtable<String, Integer>();

	private void initSupportedManufactureMap() {
		manufactureMap.put("APPLE", R.drawable.ic_iphone);
		manufactureMap.put("HUAWEI", R.drawable.ic_huawei);
		manufactureMap.put("XIAOMI", R.drawable.ic_mi);
        manufactureMap.put("SAMSUNG", R.drawable.ic_sansung);
        manufactureMap.put("LENOVO", R.drawable.ic_lenovo);
        manufactureMap.put("OPPO", R.drawable.ic_oppo);
        manufactureMap.put("VIVO", R.drawable.ic_vivo);
        manufactureMap.put("BBK", R.drawable.ic_vivo);
        manufactureMap.put("MEIZU", R.drawable.ic_meizu);
        manufactureMap.put("HTC", R.drawable.ic_htc);
        manufactureMap.put("ZTE", R.drawable.ic_zte);
        manufactureMap.put("COOLPAD", R.drawable.ic_coolpad);
        manufactureMap.put("MOTOROLA", R.drawable.ic_moto);
        manufactureMap.put("BLACKBERRY",R.drawable.ic_heimei);
        manufactureMap.put("LG",R.drawable.ic_lg);
	}

	/**
	 * Uses the given manufacturer when its uppercase form is a key; otherwise it derives one from
	 * the MAC. Unknown names map to the generic icon. Example: a lowercase name that equals a key
	 * once uppercased is used directly, with no MAC lookup.
	 */
	public int getDeviceImageIntByMac(String manufacture, String macAddr, MacManufactureUtil macUtil) {
		String _manufacuture;
		if (manufacture != null && manufactureMap.containsKey(manufacture.toUpperCase())) {
			_manufacuture = manufacture.toUpperCase();
		} else {
			_manufacuture = getDeviceManufactureByMac(macAddr, macUtil).toUpperCase();
		}

		Integer icon = manufactureMap.get(_manufacuture);
		if (icon == null) {
			return R.drawable.ic_unknown;
		} else {
			return icon;
		}
	}

	/* return the index of the first Item that has been complete, or -1 if there is none */
	public int findFirstCompleteItemInList(List<FileInfo> list) {
		// New non-terminal entries are inserted at this index, so they stay ahead of finished
		// ones.
		for (int i = 0; i < list.size(); i++) {
			if (FileInfo.isTerminateState(list.get(i).getState()))
				return i;
		}
		return -1;
	}

	/**
	 * Adds the two Wi-Fi broadcasts to whatever the base filter listens for.
	 */
	@Override
	protected IntentFilter getServiceIntentFilter() {
		IntentFilter filter = super.getServiceIntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		return filter;
	}

	/**
	 * While Wi-Fi is turning off, peer sockets are closed, the UI is told, and the intent is
	 * consumed without reaching the base handler. While it is turning on, the sockets are closed
	 * and the case falls through to default, so the base handler still runs. The extra defaults to
	 * disabled, which matches neither branch.
	 */
	@Override
	protected boolean doReceiver(final Context context, final Intent intent) {
		final String action = intent.getAction();
		switch (action) {
		case WifiManager.WIFI_STATE_CHANGED_ACTION:
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_DISABLED);
			if (wifiState == WifiManager.WIFI_STATE_DISABLING) {
				NetworkBiz.getInstance().closeOtherSocket();
				if (fsCallback != null) {
					fsCallback.notifyWifiStateChanged();
				}
				return true;
			} else if (wifiState == WifiManager.WIFI_STATE_ENABLING) {
				NetworkBiz.getInstance().closeOtherSocket();
			}
		default:
			break;
		}
		return super.doReceiver(context, intent);
	}

	/*
	 * show the transfer progress of the file in a notification
	 */
	private void sendNotification(FileInfo info) {
		// Direction 0 counts as sending (notification type 7), anything else as receiving (type
		// 6). The text joins the file name, the direction label and the peer's display name, and
		// the byte counts drive the progress.
		String deviceState = getContext().getResources().getString(R.string.file_receive);
		int notifyType;
		if (info.getDirection() == 0) {
			deviceState = getContext().getResources().getString(R.string.file_send);
			notifyType = 7; // send notification
		} else {
			notifyType = 6; // receive notification
		}
		NotificationsData data = new NotificationsData(info.getFilename() + " : " + deviceState + " "
				+ getDeviceNameFromIP(info.getSenderOrReceiverIp()), info.getSendbytes(), info.getTotalbytes());
		MyNotifications.getInstance().handleNotifications(notifyType, getContext(), data);
	}

	/**
	 * Periodic job run on _broadcastTimer, which accepts it because TimerTask is a Runnable. Each
	 * tick does nothing off Wi-Fi; otherwise it announces this device, ages out peers and looks
	 * for a newer app version among them.
	 */
	class BroadCastTask extends TimerTask {
		@Override
		public void run() {
			// broadcast Udp to network to show itself
			if (!isWifiConnected(getContext())) {
				return;
			}
			sendDeviceInfoMsg(null, TYPE_UDP);
			checkSocketUpdateTime();
			checkNewVersion();
		}

		/**
		 * Limits come from pollingTime. TCP silent for over 25 s while UDP was heard within 35 s
		 * sends a 106 probe; both silent for over 35 s removes the peer. Example: TCP 30 s and UDP
		 * 20 s ago probes; TCP 40 s and UDP 40 s ago removes; TCP 30 s and UDP 40 s ago does
		 * neither. A peer without a socket manager is removed at once.
		 */
		private void checkSocketUpdateTime() {
			Enumeration<DeviceInfo> devList = _deviceTable.elements();
			long nowtime = new Date().getTime();

			while (devList.hasMoreElements()) {
				DeviceInfo device = devList.nextElement();
				NetworkBiz.SocketLongConnectionManager manager = device.getSocketManager();
				if (manager != null) {
					if (((nowtime - manager.getTcpTimemark()) > pollingTime * 2.5)
							&& ((nowtime - manager.getUdpTimemark()) < pollingTime * 3.5)) {
						// ask the device whether it is still online
						askWhetherOffline(device,SOCKET_TYPE);
					}// udp alive ,tcp not nofity
					else if (((nowtime - manager.getTcpTimemark()) > pollingTime * 3.5)
							&& ((nowtime - manager.getUdpTimemark()) > pollingTime * 3.5)) {
						// both dead ,device will be removed
						_deviceTable.remove(device.getIpAddr());
						if (fsCallback != null) {
							fsCallback.notifyDeviceListChanged(_deviceTable);
						}
					}
				} else {
					_deviceTable.remove(device.getIpAddr());
					if (fsCallback != null) {
						fsCallback.notifyDeviceListChanged(_deviceTable);
					}
				}
			}
			// Brings the UI up to date when its shown count differs from the table, even if no
			// removal happened this tick.
			if ((_deviceNumInActivity != _deviceTable.size()) && (fsCallback != null)) {
                    fsCallback.notifyDeviceListChanged(_deviceTable);
			}
		}

		/**
		 * Asks the highest-versioned peer for its installer only when its code exceeds ours,
		 * differs from the last received upgrade and was not declined. Example: ours is 35 and a
		 * peer has 36, neither received nor rejected, so msg_type 110 goes to that peer. The check
		 * repeats each tick, so the peer keeps being asked until one of those conditions changes.
		 */
		private void checkNewVersion() {

			// add new version notify
			DeviceInfo maxVersionDeviceInfo = getMaxVersionDeviceInfo();
			String[] versionInfo = getAppVersionInfo();
			if (maxVersionDeviceInfo != null) {
				// if is in process or has stop an reject,don't ask new version;
				if (_lastReceivedVersion == maxVersionDeviceInfo.getVersionCode()) {
					return;
				}
				if (_rejectedVersionList.indexOf(Integer.valueOf(maxVersionDeviceInfo.getVersionCode())) != -1) {
					return;
				}

				try{
					// A versionCode string that does not parse, including null, is caught and the
					// ask is skipped.
					if (Integer.parseInt(versionInfo[2]) < maxVersionDeviceInfo.getVersionCode()) {
						askForNewVersion(maxVersionDeviceInfo.getIpAddr(),SOCKET_TYPE);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
		}

		/**
		 * Skips peers whose manufacturer contains the excluded key and keeps the first of equal
		 * codes. Returns null when no other peer remains.
		 */
		private DeviceInfo getMaxVersionDeviceInfo() {
			Enumeration<DeviceInfo> devList = _deviceTable.elements();
			DeviceInfo maxVersionDeviceInfo = null;
			int deviceversion = -1;
			while (devList.hasMoreElements()) {
				DeviceInfo device = devList.nextElement();
				if (device.getManufacture().toUpperCase().contains("APPLE"))
					continue;
				if (device.getVersionCode() > deviceversion) {
					maxVersionDeviceInfo = device;
					deviceversion = device.getVersionCode();
				}
			}
			return maxVersionDeviceInfo;
		}
	}
	
	/**
	 * True while at least one send or receive has started and not yet finished or failed, per the
	 * counter kept by the transfer callbacks.
	 */
	public boolean isFileInTransferring() {
		return (_isInTransfer.get() > 0);
	}

	/**
	 * NetworkBiz's listener. It dispatches incoming JSON messages by msg_type, writes received
	 * file streams, and reports progress for sends.
	 */
	class netWorkCallback implements NetworkBiz.OnNetworkMsgCome {
		@Override
		public void onNetworkMsgReceive(NetworkMessage incommingMessage) {
			// A message without a readable msg_type stays -1 and falls to default, so it is
			// ignored.
			int msg_type = -1;
			try {
				msg_type = incommingMessage.getJsonData().getInt("msg_type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			switch (msg_type) {
			case 0: // HostBrocast
				// ignore the broadcast UDP packet sent by this host itself
				if (!(HostWifiBiz.getInstance().getLocalIPAddress().equals(incommingMessage.getIpAddr())==true)){
					sendDeviceInfoMsg(incommingMessage.getIpAddr(),SOCKET_TYPE);
					addNewDevice(new DeviceInfo(incommingMessage));// add new device
				}
				break;
			case 1: // someone notify me a files need to be received
				onReceiveSendFileList(incommingMessage);
				break;
			case 2: // someone said he has received a files and ask for responses
					// 显示发送列表(通知sendfile同时请求线程)
				putFileInWaitUserResponseQueue(incommingMessage);
				break;
			case 3: // some one said he accept or refuse some of my send files
					// 删掉 已拒绝 移到正在等应答的队列中(通知sendfile移除已拒绝的方法并唤醒sendFileLoop)
				updateFileInWaitUserResponseQueue(incommingMessage);
				break;
			case 5:// someone want to add you as a friend • send device info
				addNewDevice(new DeviceInfo(incommingMessage));// add new device
				break;

			case 106:// ask whether you are online
				addNewDevice(new DeviceInfo(incommingMessage));// add new device
				sendDeviceInfoMsg(incommingMessage.getIpAddr(), SOCKET_TYPE);
				break;
			case 107:// push new version info
				handleNewVersion(incommingMessage);
				break;
			case 110:// receive ask for new version, push it to the asker
				pushNewVersionMsg(incommingMessage.getIpAddr(), SOCKET_TYPE);
				break;
			default:
				break;
			}
		}
		
		/**
		 * Sender side of the echo. Each echoed name and size is matched against the
		 * wait-app-response queue. The first match gets state -1, the peer IP, direction 0, its
		 * own path, a group id shared by the whole echo and a selection time. It then moves to the
		 * wait-user-response queue and into history ahead of finished entries. Echoed items with
		 * no queued match are ignored.
		 */
		private void putFileInWaitUserResponseQueue(NetworkMessage incommingMessage){
			List<FileInfo> receiveFileInfoList = fromJsonToList(incommingMessage.getJsonData(),"file_list");
			// 请求添加
			List<FileInfo> waitSendFiles = NetworkBiz.getInstance().getWaitAppResponseQueue();
			List<FileInfo> waitResponseFiles = NetworkBiz.getInstance().getWaitUserResponseQueue();
			long groupTime = new Date().getTime();
			for(int i=0;i<receiveFileInfoList.size();i++){
				FileInfo recvFile = receiveFileInfoList.get(i);
				for(int j=0;j<waitSendFiles.size();j++){
					FileInfo sendFile = waitSendFiles.get(j);
					if(recvFile.getFilename().equals(sendFile.getFilename()) && (recvFile.getTotalbytes()==sendFile.getTotalbytes())){
						sendFile.setState(-1);
						sendFile.setSenderOrReceiverIp(incommingMessage.getIpAddr());
						sendFile.setDirection(0);
						sendFile.setSenderOrReceiverFilePath(sendFile.getFilePath());
						sendFile.setGroupId(groupTime);
						sendFile.setSelectTimeMark(new Date().getTime());
						waitResponseFiles.add(sendFile);
						synchronized(_historyListModifyLock){
							int posindex = findFirstCompleteItemInList(_historyList);
							if ( posindex >= 0) {
								_historyList.add(posindex, sendFile);
							} else if (posindex == -1) {
								_historyList.add(_historyList.size(), sendFile);
							}
						}
						// Removing at j is followed by a break, so the inner loop never reads past
						// the removed index.
						waitSendFiles.remove(j);
						break;
					}
				}
			}
			if(fsCallback != null)
				fsCallback.notifyRebindingDateSet(true);
		}
		
		/**
		 * Only one upgrade offer is handled at a time. While the flag is set, further 107 messages
		 * get no ack and no dialog.
		 */
		private void handleNewVersion(NetworkMessage incommingMessage){
			if (!_isInReceiveProcess){// if is in process only reject one later Ask,and the reject file is sent;
				_isInReceiveProcess = true;
				sendFileReceiveAck(incommingMessage,TYPE_TCP);
		    	popupReceiveDialog(incommingMessage,1);
			}
		}

		/**
		 * Receiver side of msg_type 1: the list is echoed back as msg_type 2 first, then the
		 * intent that shows the accept dialog is broadcast.
		 */
		private void onReceiveSendFileList(NetworkMessage incommingMessage){// 收到发送文件的需求
			sendFileReceiveAck(incommingMessage,TYPE_TCP);
			popupReceiveDialog(incommingMessage,0);
		}

		/**
		 * The list is rebuilt from name and size only, so any other fields in the incoming entries
		 * are dropped.
		 */
		private void sendFileReceiveAck(NetworkMessage incommingMessage,int socketType){// sends back the file list like {file_list:[{file_size=xxxx,file_name=xxxx}],msg_type:2}
			List<FileInfo> sendfileList = fromJsonToList(incommingMessage.getJsonData(),"file_list");
			JSONObject JSON = fromListToJson(sendfileList,0);
			try {
				JSON.put("msg_type", 2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (socketType==TYPE_UDP){
				NetworkBiz.getInstance().udpSendMessage(incommingMessage.getIpAddr(), JSON.toString(),false);
			}else if(socketType==TYPE_TCP) {
				NetworkBiz.getInstance().tcpSendMessage(incommingMessage.getIpAddr(), JSON.toString());
			}
		}

		/**
		 * Each accepted name and size is matched against the wait-user-response queue for the same
		 * peer and a non-terminal state. The match gets state 8, moves to NetworkBiz's sending
		 * list under its lock, and leaves the queue. The sending queue is kicked afterwards even
		 * if nothing moved.
		 */
		private void moveFileToSendingQueue(String ipAddr,List<FileInfo> acceptFileInfoList){
			List<FileInfo> waitUserReplyList = NetworkBiz.getInstance().getWaitUserResponseQueue();
			List<FileInfo> sendingFiles = NetworkBiz.getInstance().getSendingFileList();
			for (FileInfo acceptFile : acceptFileInfoList) {
				for (Iterator<FileInfo> itr = waitUserReplyList.iterator(); itr.hasNext();) {
					FileInfo waitFile = itr.next();
					if (acceptFile.getFilename().equals(waitFile.getFilename())
							&& (acceptFile.getTotalbytes() == waitFile.getTotalbytes()) && ipAddr.equals(waitFile.getSenderOrReceiverIp())
							&& !FileInfo.isTerminateState(waitFile.getState())) {
					    waitFile.setState(8);
					    synchronized(NetworkBiz._sendingFileListLock){
						    sendingFiles.add(waitFile);
					    }
						itr.remove();
						break;
					}
				}
			}
			NetworkBiz.getInstance().putAFileInfoSendingQueue();
		}

		/**
		 * Refused matches, found the same way as accepted ones, get state 6 and a fresh time mark
		 * and are appended to the history file. That also makes writeHistoryListToFile notify the
		 * UI through notifyRebindingDateSet(false).
		 */
		private void removeFileFromWaitUserResponseQueue(String ipAddr,List<FileInfo> refuseFileInfoList){
			List<FileInfo> waitUserReplyList = NetworkBiz.getInstance().getWaitUserResponseQueue();
			List<FileInfo> refusefileList = new ArrayList<FileInfo>();
			for (FileInfo refuseFile : refuseFileInfoList) {
				for (Iterator<FileInfo> itr = waitUserReplyList.iterator(); itr.hasNext();) {
					FileInfo fi = itr.next();
					if (refuseFile.getFilename().equals(fi.getFilename()) && (refuseFile.getTotalbytes() == fi.getTotalbytes())
							&& ipAddr.equals(fi.getSenderOrReceiverIp())
							&& !FileInfo.isTerminateState(fi.getState())) {
						fi.setState(6);
						fi.setTimeMark(new Date().getTime());
						refusefileList.add(fi);
						itr.remove();
						break;
					}
				}
			}
			writeHistoryListToFile(getHistoryFilePath(), refusefileList, true);
		}

		/**
		 * Refusals are applied before acceptances.
		 */
		private void updateFileInWaitUserResponseQueue(NetworkMessage incommingMessage){       //从等待响应队列中移除,并向发送队列中移动
			String ipAddr = incommingMessage.getIpAddr();
			List<FileInfo> refuseFileInfoList = fromJsonToList(incommingMessage.getJsonData(),"refuse_list");
			List<FileInfo> acceptFileInfoList = fromJsonToList(incommingMessage.getJsonData(),"accept_list");
			removeFileFromWaitUserResponseQueue(ipAddr,refuseFileInfoList);//remove and modify
			moveFileToSendingQueue(ipAddr,acceptFileInfoList);
		}
		
		/**
		 * Inserts an underscore and the last six digits of the current millisecond time before the
		 * first dot, then replaces colons. Example: "a.tar.gz" at a time ending in 123456 becomes
		 * "a_123456.tar.gz". A name without a dot gets the suffix at its end.
		 */
		private String generatorNewFileName(String oldName){
			// keep only the last name part so a peer cannot write outside the save directory
			oldName = new File(oldName).getName();
			String timestr = String.valueOf(new Date().getTime());
			int dot = oldName.indexOf('.');
			if (dot == -1) dot = oldName.length();
			String filename = oldName.substring(0,dot)+ "_"+timestr.substring(timestr.length()-6)
			+oldName.substring(dot);
			return filename.replace(":","_");
		}

		/**
		 * Starts a reception. The peer's name is replaced by a unique local one, and a stream is
		 * opened under fileDir; the method returns null if that fails. The transfer counter is
		 * raised, and the entry, marked direction 1 with the current time, goes to the head of
		 * history.
		 */
		@Override
		public OutputStream OnStartReceiveFile(String senderIpAddr, FileInfo fi) {
			fi.setFilename(generatorNewFileName(fi.getFilename()));			
			File file=new File(fileDir + fi.getFilename());
			FileOutputStream baos = null;
		    try {
				baos = new FileOutputStream(file);
			} catch (Exception e) {	
				e.printStackTrace();
			}
			Log.i("zxq","OnStartReceiveFile "+senderIpAddr);
			_isInTransfer.incrementAndGet();
			fi.setSenderOrReceiverIp(senderIpAddr);
			fi.setDirection(1); //direction is sender to receiver
			fi.setTimeMark(new Date().getTime());
			fi.setSenderOrReceiverFilePath(fileDir + fi.getFilename());
			sendNotification(fi);
			synchronized(_historyListModifyLock){
				_historyList.add(0, fi);
			}
			if(fsCallback != null)
				fsCallback.notifyRebindingDateSet(true);
			return baos;
	    }

		/**
		 * A packet size of -1 signals failure; otherwise that many bytes of data are written. The
		 * UI is refreshed only when getRefreshSpeed reports 0, after which the counter is reset;
		 * the notification updates on every packet.
		 */
		@Override
		public void OnReceiveFile(OutputStream out, byte[] data, int _lastPacketSize, FileInfo fileInfo) {
			if(_lastPacketSize != -1){
                try {
					out.write(data, 0, _lastPacketSize);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (fileInfo.getRefreshSpeed() == 0) {
					if (fsCallback != null) {
						fsCallback.notifyDateChanged(fileInfo);
					}
					fileInfo.resetRefreshSpeed();
				}
				sendNotification(fileInfo);
			}else{	// the transfer failed
                // On failure the entry gets state 5, and the cancel notification matching its
                // direction is shown. A record is appended to the history file and the transfer
                // counter is lowered.
                fileInfo.setState(5);
				List<FileInfo> errorFileList = new ArrayList<FileInfo>();
				errorFileList.add(fileInfo);
				if(fsCallback != null)
				    fsCallback.notifyDateChanged(fileInfo);
				if (fileInfo.getDirection()==1) {
					MyNotifications.getInstance().handleNotifications(MyNotifications.NOTIFICATION_CANCEL_SHARE_DOWN,getContext(),null);
				} else {
					MyNotifications.getInstance().handleNotifications(MyNotifications.NOTIFICATION_CANCEL_SHARE_UP,getContext(),null);
				}
				writeHistoryListToFile(getHistoryFilePath(),errorFileList,true);
				_isInTransfer.decrementAndGet();
			}
	    }

		/**
		 * Closes the stream and lowers the counter in finally, so the count drops even if close
		 * fails, then marks the entry state 2 with an end time. For an upgrade package, it records
		 * the version code parsed from the name, or 0 if that does not parse, and clears the
		 * receive flag. The history file gets a clone in state 3 while the live entry stays in
		 * state 2.
		 */
		@Override
		public void OnFinishReceiveFile(OutputStream out, FileInfo fileInfo) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				_isInTransfer.decrementAndGet();
			}
			sendNotification(fileInfo);
			fileInfo.setState(2);
			fileInfo.setTimeMarkEnd(new Date().getTime());
			if ((fsCallback != null)) {
				fsCallback.notifyDateChanged(fileInfo);
			}
			if (fileInfo.getFilename().contains("ztelink-upgrade") && fileInfo.getFilename().endsWith(".apk")) {
				String[] ver = getVersionfromFilename(fileInfo.getFilename());
				try{
					_lastReceivedVersion = Integer.parseInt(ver[1]);	// record the version code
				}catch (NumberFormatException e){
					_lastReceivedVersion = 0;
					e.printStackTrace();
				}
				_isInReceiveProcess = false;//finish current progress
			}

			List<FileInfo> resultList = new ArrayList<FileInfo>();
			FileInfo temp = (FileInfo) fileInfo.clone();
			temp.setState(3);
			resultList.add(temp);
			writeHistoryListToFile(getHistoryFilePath(),resultList,true);
		}

		/**
		 * Raises the transfer counter; OnFinishSendFile lowers it.
		 */
		@Override
		public void OnStartSendFile(String ipAddr, FileInfo fileDetail) {
			_isInTransfer.incrementAndGet();
			fileDetail.setTimeMark(new Date().getTime());
			sendNotification(fileDetail);
		}

		/**
		 * Progress updates the notification on every call, but the UI only when the refresh
		 * counter reaches 0.
		 */
		@Override
		public void OnSendOneFile(FileInfo fileDetail) {
			sendNotification(fileDetail);
			if(fileDetail.getRefreshSpeed() == 0 && fsCallback != null)
			{
			    fsCallback.notifyDateChanged(fileDetail);
			    fileDetail.resetRefreshSpeed();
			}
		}

		/**
		 * Same bookkeeping as a finished reception: the live entry gets state 2 and an end time, a
		 * state 3 clone is appended to the history file, and the counter is lowered last.
		 */
		@Override
		public void OnFinishSendFile(FileInfo fileDetail) {
			List<FileInfo> resultList = new ArrayList<FileInfo>();
			fileDetail.setTimeMarkEnd(new Date().getTime());
			FileInfo fi = (FileInfo) fileDetail.clone();
            sendNotification(fileDetail);
			fileDetail.setState(2);
            fi.setState(3);
            resultList.add(fi);
            if(fsCallback != null)
                fsCallback.notifyDateChanged(fileDetail);
            writeHistoryListToFile(getHistoryFilePath(),resultList,true);
            _isInTransfer.decrementAndGet();
		}

		@Override
		/*
		 * only logs the error number
		 */
		public void HandleError(int errorNumber) {
			Log.i(TAG, "error number=" + errorNumber);
		}
	}
}
