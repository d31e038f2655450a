/*
 * Polls the device for status, keeps the last two PollingData snapshots and turns changes between
 * them into broadcasts (through SystemUtils.sendIndent) and system notifications. Each successful
 * poll moves the current snapshot to previous and stores the new one. It then checks for a
 * kick-out, the update state and the traffic limit, and refreshes device info when the login or
 * modem state changed. Logout, Wi-Fi loss and kick-out reset the snapshots and set pending flags,
 * and alwaysDo re-sends the matching broadcasts while those flags stay set. Four flags keep
 * traffic toasts and notifications from repeating; clearTrafficFlag and the two serializable
 * callbacks set or reset them.
 */
package com.talletia.android.ztelink.business;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.sms.SmsBiz;
import com.talletia.android.ztelink.component.SerialCallback;
import com.talletia.android.ztelink.component.SysApplication;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.utils.MyNotifications;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.ztelink.bean.device.LoginResult;
import com.talletia.ztelink.bean.extra.PollingData;
import com.talletia.ztelink.bean.extra.data.DataVolumeLimitAlert;
import com.talletia.ztelink.bean.ppp.data.PppStatus;
import com.talletia.ztelink.bean.ppp.data.TrafficLimitType;
import com.talletia.ztelink.bean.update.DownloadProgress;
import com.talletia.ztelink.bean.update.data.UpdateStatusCode;
import com.talletia.ztelink.reserved.manager.DeviceManager;
import com.talletia.ztelink.reserved.manager.ExtraManager;
import com.talletia.ztelink.reserved.manager.SdkManager;
import com.talletia.ztelink.reserved.manager.UpdateManager;

public class HomeBiz extends BaseBiz {
	/**
	 * Eagerly created singleton, so getInstance never returns null and needs no lazy check.
	 */
	private static HomeBiz _instance = new HomeBiz();

	private ZTECallback _timeTaskCallback;

	private boolean _hasAutoLoginFlag = false;

	private boolean _hasSentNeedLinkToSsidFlag = false;

	/**
	 * Starts true, so checkKickOut stays silent until setLoginSsidInfo or clearLoginSsidInfo arms
	 * it by setting it false.
	 */
	private boolean _hasSentKickOutMsg = true;

	/**
	 * -1 means nothing pending, 0 a pending kick-out broadcast and 1 a pending Wi-Fi-disconnected
	 * broadcast; alwaysDo re-sends on every call until hasRecieveLogoutFlag sets it back to -1.
	 */
	private int _hasRecieveLogoutFlag = -1;

	/**
	 * False means the SIM-data broadcast is pending and alwaysDo keeps re-sending it until
	 * hasRecieveSimDataFlag sets this true.
	 */
	private boolean _hasRecieveSimDataFlag = true;

	/**
	 * Toast flags are set true only through the SerialCallback classes; while a flag is false,
	 * every data-limit check re-sends the toast broadcast.
	 */
	private boolean _isToastExceedDataLimit = false;

	private boolean _isToastReachedAlertPercent = false;

	/**
	 * Notify flags are set true when the notification is posted, so each traffic notification is
	 * posted once until a reset.
	 */
	private boolean _isNotifyExceedDataLimit = false;

	private boolean _isNotifyReachedAlertPercent = false;

	private final static String TAG = HomeBiz.class.getSimpleName();

	private PollingData _prevStatus = new PollingData();

	private PollingData _currStatus = new PollingData();

	private HomeBiz() {
	}

	public static synchronized HomeBiz getInstance() {
		return _instance;
	}

	@Override
	protected void initData() {
		_prevStatus = new PollingData();
		_currStatus = new PollingData();
		_hasAutoLoginFlag = false;
		_hasSentNeedLinkToSsidFlag = false;
		_hasSentKickOutMsg = true;
		_hasRecieveLogoutFlag = -1;
		_hasRecieveSimDataFlag = true;
		// clearTrafficFlag also runs checkDataLimit right away, against the freshly reset current
		// snapshot.
		clearTrafficFlag(false, false, false, false);
	}

	/**
	 * A null argument leaves its flag unchanged. Because checkDataLimit runs afterwards, setting a
	 * flag to false while the limit still holds re-sends at once; e.g. (false, false, null, null)
	 * while over the limit re-sends the toast broadcast but not the notification.
	 */
	public void clearTrafficFlag(Boolean exceedTrafficLimit, Boolean reachedTrafficAlertPercent,
			Boolean notifyExceedDataLimit, Boolean notifyReachedAlertPercent) {
		if (exceedTrafficLimit != null) {
			_isToastExceedDataLimit = exceedTrafficLimit;
		}
		if (reachedTrafficAlertPercent != null) {
			_isToastReachedAlertPercent = reachedTrafficAlertPercent;
		}
		if (notifyExceedDataLimit != null) {
			_isNotifyExceedDataLimit = notifyExceedDataLimit;
		}
		if (notifyReachedAlertPercent != null) {
			_isNotifyReachedAlertPercent = notifyReachedAlertPercent;
		}
		checkDataLimit();
	}

	private void doLoginWhenConnectedAndHasPassword() {
		ZTECallback<LoginResult> loginCallback = new ZTECallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				int code = result.getResult();
				// Result codes 1 and 3 broadcast a login failure and 5 an LCD setting error; every
				// other code sends nothing.
				switch (code) {
				case 0:
					break;
				case 1:
					SystemUtils.sendIndent(HomeBizConstants.ACT_HomeBiz_Login_fail);
					break;
				case 2:
					break;
				case 3:
					SystemUtils.sendIndent(HomeBizConstants.ACT_HomeBiz_Login_fail);
					break;
				case 4:
					break;
				case 5:
					SystemUtils.sendIndent(HomeBizConstants.ACT_HomeBiz_Login_Lcd_Setting_Error);
					break;
				default:
					break;
				}
			}
		};

		// Logs in only when the current snapshot is not logged in and a non-empty password is
		// stored.
		if (!getCurrStatus().getDeviceInfo().isLogined()) {
			String devicePassword = ApplicationConfiguration.get_devicePassword();
			if (devicePassword != null && !devicePassword.equals("")) {
				DeviceManager deviceManager = DeviceManager.getInstance();
				deviceManager.login(devicePassword, loginCallback);
			}
		}
	}

	public boolean isAndroidHotspot(){
		boolean result = false;
		// Stays false until DeviceBiz has read basic info, because the web API version comes from
		// that info.
		if (DeviceBiz.getInstance().isBasicInfoInited()) {
			DeviceManager deviceManager = DeviceManager.getInstance();
			String version = deviceManager.getWebApiVersion();
			if ("5.0_android".equals(version) || "6.0_android".equals(version)) {
				result = true;
			}
		}
		return result;
	}

	public void hasSentKickOutMsg() {
		_hasSentKickOutMsg = true;
	}

	@Override
	protected boolean doReceiver(Context context, Intent intent) {
		String action = intent.getAction();
		switch (action) {
		// This action is broadcast by checkKickOut and comes back here through the filter below;
		// passing the intent makes doLogout take its kick-out branch.
		case HomeBizConstants.ACT_HomeBiz_MYSELF_HAND_KICK_OUT:
			doLogout(intent);
			return true;
		default:
			return super.doReceiver(context, intent);
		}
	}

	@Override
	protected IntentFilter getServiceIntentFilter() {
		IntentFilter intentFilter = super.getServiceIntentFilter();
		intentFilter.addAction(HomeBizConstants.ACT_HomeBiz_MYSELF_HAND_KICK_OUT);
		return intentFilter;
	}

	@Override
	protected void doDisconnected() {
		// A null intent sends doLogout down the disconnect branch, not the kick-out one.
		doLogout(null);
	}

	private void onPollingState() {
		// Device info is refreshed before the status-change check below, and both compare the same
		// two snapshots.
		refreshDeviceInfo();
		onDoNotification();
		if (!isSameStatus()) {
			// On a login or modem-state change while logged in, the SIM-data broadcast is marked
			// pending, so alwaysDo repeats it until it is acknowledged.
			if (_currStatus.getDeviceInfo().isLogined()) {
				_hasRecieveSimDataFlag = false;
				SystemUtils.sendIndent(HomeBizConstants.ACT_HomeBiz_Sim_Data_Show);
				UserExperienceBiz.getInstance().refreshChatInfos();
			}
		}
		// Sent on every poll that reports a new version; the prompt shows at most once a day.
		if (ApplicationConfiguration.isEnableFota() && _currStatus.getUpdateInfo().getUpdateStatus().HasNewVersion()) {
			SystemUtils.sendIndent(HomeBizConstants.ACT_HAS_NEW_VERSION);
		}
	}

	private void onDoNotification() {
		onDoFotaNotification();
		onDoTrafficData();
	}

	private void onDoFotaNotification() {
		// Any state other than downloading cancels the progress notification. While downloading,
		// progress is fetched asynchronously.
		if (_currStatus.getUpdateInfo().getUpdateStatus() != UpdateStatusCode.UPDATE_DOWNLOAD_DOWNLOADING) {
			// hide the download progress notification
			MyNotifications.getInstance().handleNotifications(MyNotifications.NOTIFICATION_CANCEL_FOTA_UPDATE, getContext(), null);
		} else {
			ZTECallback<DownloadProgress> progressCallback = new ZTECallback<DownloadProgress>() {
				@Override
				public void onSuccess(DownloadProgress download) {
					// A downloaded size at or above the total cancels the notification; otherwise
					// progress is shown against a maximum of 100.
					if (download.getDownloadSize() >= download.getTotalSize()) {
						MyNotifications.getInstance().handleNotifications(MyNotifications.NOTIFICATION_CANCEL_FOTA_UPDATE, getContext(), null);
					} else {
						NotificationsData notificationsData = new NotificationsData(
								getContext().getString(R.string.update_title), download.getProgress(), 100L);
						MyNotifications.getInstance().handleNotifications(MyNotifications.NOTIFICATION_FOTA_UPDATE, getContext(), notificationsData);
					}
				}
			};
			UpdateManager.getInstance().getDownloadProgress(progressCallback);
		}
	}

	private void onDoTrafficData() {
		if (!_currStatus.getPppInfo().getTrafficLimitSwitch()) {
			// hide the traffic notification
			MyNotifications.getInstance().handleNotifications(MyNotifications.NOTIFICATION_CANCEL_TRAFFIC_DATA, getContext(), null);
			return;
		}

		// The maximum is the traffic limit size for both units; only the used value and the unit
		// label depend on the limit type.
		long max = _currStatus.getPppInfo().getTrafficLimitSize();
		long value = _currStatus.getPppInfo().getMonthlyUsedData();
		String unit = "B";

		if (_currStatus.getPppInfo().getDataVolumeLimitUnit() == TrafficLimitType.TIME) {
			value = _currStatus.getPppInfo().getMonthlyUsedTime();
			unit = "S";
		}
		NotificationsData notificationsData = new NotificationsData(value, max, unit);
		MyNotifications.getInstance().handleNotifications(MyNotifications.NOTIFICATION_TRAFFIC_DATA, getContext(), notificationsData);

	}

	public boolean isSameStatus() {
		// Only modem state and login state are compared, so changes in any other field still count
		// as the same status.
		if (_prevStatus.getDeviceInfo().getModemState() == _currStatus.getDeviceInfo().getModemState()
				&& _prevStatus.getDeviceInfo().isLogined() == _currStatus.getDeviceInfo().isLogined()) {
			return true;
		}
		return false;
	}

	public PollingData getPrevStatus() {
		return _prevStatus;
	}

	public PollingData getCurrStatus() {
		return _currStatus;
	}

	public void hasRecieveLogoutFlag() {
		_hasRecieveLogoutFlag = -1;
	}

	public void hasRecieveSimDataFlag() {
		_hasRecieveSimDataFlag = true;
	}

	private void doLogout(Intent intent) {
		BaseBiz.setUpdating(false);
		// Reset first; the kick-out branch overwrites it with the current snapshot, so
		// getPrevLoginStatus still reports the login state from before the kick-out.
		_prevStatus = new PollingData();
		// this is kick out
		if (intent != null && intent.getAction().equals(HomeBizConstants.ACT_HomeBiz_MYSELF_HAND_KICK_OUT)) {
			_prevStatus = _currStatus;
			_hasRecieveLogoutFlag = 0;
			SystemUtils.sendIndent(HomeBizConstants.ACT_HomeBiz_KICK_OUT);
		} else {
			// Sets _hasSentKickOutMsg false, re-arming kick-out detection for the next login.
			clearLoginSsidInfo();
			// The disconnect broadcast goes out once until checkOnTimerWithWifi clears
			// _hasSentNeedLinkToSsidFlag.
			if (!_hasSentNeedLinkToSsidFlag) {
				_hasSentNeedLinkToSsidFlag = true;
				SystemUtils.sendIndent(HomeBizConstants.ACT_ON_WIFI_DISCONNECTED);
			}
			_hasRecieveLogoutFlag = 1;
		}

		clearNotification();

		// Both branches end by clearing notifications, resetting the current snapshot, clearing
		// the pending SIM-data broadcast and announcing the logout.
		_currStatus = new PollingData();
		_hasRecieveSimDataFlag = true;
		SystemUtils.sendIndent(HomeBizConstants.ACT_HomeBiz_HAS_LOGOUT);
	}

	private void refreshDeviceInfo() {
		// Basic and extended device info are re-read only when login or modem state changed
		// between the two snapshots.
		if (!isSameStatus()) {
			DeviceBiz.getInstance().readBasicDeviceInfo();
			DeviceBiz.getInstance().readExtendDeviceInfo(null);
		}
	}

	public boolean getPrevLoginStatus() {
		return _prevStatus.getDeviceInfo().isLogined();
	}

	public void setLoginSsidInfo() {
		_hasSentKickOutMsg = false;
	}

	public void clearLoginSsidInfo() {
		_hasSentKickOutMsg = false;
	}

	@Override
	protected boolean isPollingSender() {
		return true;
	}

	@Override
	protected void alwaysDo() {
		if (_hasRecieveLogoutFlag == 0) {
			SystemUtils.sendIndent(HomeBizConstants.ACT_HomeBiz_KICK_OUT);
		} else if (_hasRecieveLogoutFlag == 1) {
			SystemUtils.sendIndent(HomeBizConstants.ACT_ON_WIFI_DISCONNECTED);
		}
		if (!_hasRecieveSimDataFlag) {
			SystemUtils.sendIndent(HomeBizConstants.ACT_HomeBiz_Sim_Data_Show);
		}
		// Re-initializes the SDK whenever it is found uninitialized, for example after
		// doOnTimerWithoutWifi deinitialized it.
		if (!SdkManager.getInstance().isSdkInited()) {
			SdkManager.getInstance().initSdk(SysApplication.getInstance(), null);
		}
	}

	public void refreshHomeBizPollingData(ZTECallback timeTaskCallback) {
		// One-shot callback: the next successful poll calls it with null and then drops it; a
		// failed poll leaves it in place.
		_timeTaskCallback = timeTaskCallback;
		doTimerTask();
	}

	@Override
	protected void doTimerTask() {
		// Auto-login is tried once; initData resets the flag so it can run again.
		if (!_hasAutoLoginFlag) {
			doLoginWhenConnectedAndHasPassword();
			_hasAutoLoginFlag = true;
		}
		ExtraManager extraManager = ExtraManager.getInstance();
		extraManager.getPollingData(statusHandler);
	}

	ZTECallback<PollingData> statusHandler = new ZTECallback<PollingData>() {
		@Override
		public void onSuccess(PollingData status) {
			// Order matters: snapshots shift before checkKickOut, which compares previous with
			// current, and the data limit is checked only while no update is in progress.
			if (_timeTaskCallback != null) {
				_timeTaskCallback.onSuccess(null);
				_timeTaskCallback = null;
			}
			_prevStatus = _currStatus;
			_currStatus = status;
			SmsBiz.getInstance().checkSmsData();
			checkKickOut();
			if (_currStatus.getUpdateInfo().getUpdateStatus().isUpdating()) {
				BaseBiz.setUpdating(true);
			} else {
				BaseBiz.setUpdating(false);
				checkDataLimit();
			}
			onPollingState();
			SystemUtils.sendIndent(HomeBizConstants.ACT_HomeBiz_POLLING_STATE);
		};

		public void onFailure(int errorCode) {
			// On failure neither snapshot changes, so the next success compares against the last
			// good status.
			super.onFailure(errorCode);
		};
	};

	@Override
	protected boolean checkOnTimerWithWifi() {
		// Re-arms the one-time Wi-Fi-disconnected broadcast; the timer work proceeds only when the
		// SDK is initialized and basic device info has been read.
		_hasSentNeedLinkToSsidFlag = false;
		return (SdkManager.getInstance().isSdkInited() && DeviceBiz.getInstance().isBasicInfoInited());
	}

	@Override
	protected void doOnTimerWithoutWifi() {
		if (SdkManager.getInstance().isSdkInited()) {
			// Without Wi-Fi the SDK is torn down, kick-out detection is re-armed and all
			// notifications are cancelled.
			SdkManager.getInstance().deinitSdk();
		}
		clearLoginSsidInfo();
		MyNotifications.getInstance().handleNotifications(MyNotifications.NOTIFICATION_CANCEL_ALL, null, null);
		if (!_hasSentNeedLinkToSsidFlag) {
			_hasSentNeedLinkToSsidFlag = true;
			SystemUtils.sendIndent(HomeBizConstants.ACT_ON_WIFI_DISCONNECTED);
		}
	}

	private void checkKickOut() {
		// A kick-out is a change from logged in to not logged in between polls. It is broadcast
		// once per arming, because the flag is set true before sending.
		if (_prevStatus.getDeviceInfo().isLogined()) {
			if (!_currStatus.getDeviceInfo().isLogined()) {
				if (!_hasSentKickOutMsg) {
					_hasSentKickOutMsg = true;
					SystemUtils.sendIndent(HomeBizConstants.ACT_HomeBiz_MYSELF_HAND_KICK_OUT);
				}
			}
		}
	}

	/**
	 * Resets the traffic toast flags; the notification flags are kept while
	 * the traffic limit is reached or exceeded.
	 */
	public void checkDataLimitIgnoreFlag() {
		boolean bConnected = getCurrStatus().getDeviceInfo().isLogined();
		if (bConnected == true) {
			if (isPPPConnected() == true) {
				DataVolumeLimitAlert overFlowState = getOverflowState();
				if (overFlowState == DataVolumeLimitAlert.NotReached) {
					clearTrafficFlag(false, false, false, false);
				} else {
					// Null keeps the notify flags while the limit still holds, so the following
					// checkDataLimit re-sends only the toast broadcast.
					clearTrafficFlag(false, false, null, null);
				}
			} else {
				clearTrafficFlag(false, false, false, false);
			}
		} else {
			clearTrafficFlag(false, false, false, false);
		}
	}

	private void checkDataLimit() {
		boolean bConnected = getCurrStatus().getDeviceInfo().isLogined();
		// Acts only while logged in and PPP-connected; below the alert threshold nothing is sent.
		if (bConnected == true) {
			if (isPPPConnected() == true) {
				DataVolumeLimitAlert overFlowState = getOverflowState();
				switch (overFlowState) {
				case NotReached:
					break;
				case ReachedAlertPercent:
					doOnTrafficReach();
					break;
				case ExceedDataLimit:
					doOnTrafficExced();
					break;
				default:
					break;
				}
			}
		}
	}

	private void doOnTrafficReach() {
		String msg = "";
		// If formatting the percent fails, msg stays empty and the broadcast and notification
		// still go out with it.
		try {
			msg = SysApplication.getInstance().getString(R.string.traffic_limit_disconnect_msg,
					getCurrStatus().getPppInfo().getTrafficLimitAlertPercent());
		} catch (Exception e) {
			Log.e(TAG, "doOnTrafficReach getTrafficLimitAlertPercent exception!!");
			e.printStackTrace();
		}

		// The bundle carries the message and a serializable callback. The receiver can call it to
		// set the toast flag; until then, every check re-sends this broadcast.
		SerialCallbackReachTraffic serialCallbackReachTraffic = new SerialCallbackReachTraffic();
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		bundle.putSerializable("callback", serialCallbackReachTraffic);
		if (_isToastReachedAlertPercent == false) {
			SystemUtils.sendIndent(HomeBizConstants.ACT_HomeBiz_REACHED_ALERT_PERCENT, "bundle", bundle);
		}
		if (_isNotifyReachedAlertPercent == false) {
			// Set before posting, so a failure while building or posting the notification is not
			// retried.
			_isNotifyReachedAlertPercent = true;
			try {
				NotificationsData notificationsData = new NotificationsData(SysApplication.getInstance().getResources()
						.getString(R.string.alert), msg, msg);
				MyNotifications.getInstance().handleNotifications(MyNotifications.NOTIFICATION_TRAFFIC_ALERT,
						SysApplication.getInstance(), notificationsData);
			} catch (Exception e) {
				Log.e(TAG, "new NotificationsData(NOTIFICATION_TRAFFIC_ALERT) Exception!!");
				e.printStackTrace();
			}
		}
	}

	private void doOnTrafficExced() {
		// Same flow as doOnTrafficReach, but with a fixed message and no exception handling around
		// the notification.
		String msg = SysApplication.getInstance().getString(R.string.traffic_beyond_disconnect_msg);

		SerialCallbackExcedTraffic serialCallbackExcedTraffic = new SerialCallbackExcedTraffic();
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		bundle.putSerializable("callback", serialCallbackExcedTraffic);
		if (_isToastExceedDataLimit == false) {
			SystemUtils.sendIndent(HomeBizConstants.ACT_HomeBiz_EXCEED_DATA_LIMIT, "bundle", bundle);
		}
		if (_isNotifyExceedDataLimit == false) {
			_isNotifyExceedDataLimit = true;
			NotificationsData notificationsData = new NotificationsData(SysApplication.getInstance().getResources()
					.getString(R.string.alert), msg, msg);
			MyNotifications.getInstance().handleNotifications(MyNotifications.NOTIFICATION_TRAFFIC_ALERT,
					SysApplication.getInstance(), notificationsData);
		}
	}

	private static class SerialCallbackExcedTraffic extends SerialCallback {

		@Override
		public void onCallback() {
			// Marks the exceed toast as shown, and through clearTrafficFlag runs checkDataLimit
			// again.
			HomeBiz.getInstance().clearTrafficFlag(true, null, null, null);
		}

	}

	public static class SerialCallbackReachTraffic extends SerialCallback {

		@Override
		public void onCallback() {
			// Marks the alert-percent toast as shown and then runs checkDataLimit again.
			HomeBiz.getInstance().clearTrafficFlag(null, true, null, null);
		}

	}

	/**
	 * Example: limit 1000 with alert percent 80 gives alertvalue (1000/100.0)*80 = 800, so usage
	 * 850 is ReachedAlertPercent and 1000 is ExceedDataLimit. A percent of 0 makes alertvalue
	 * equal to the limit, so ReachedAlertPercent is never returned. A limit of 0 makes any
	 * non-negative usage ExceedDataLimit.
	 */
	public DataVolumeLimitAlert getOverflowState() {
		DataVolumeLimitAlert overFlowState = DataVolumeLimitAlert.NotReached;
		PollingData pollingData = getCurrStatus();

		boolean trafficLimitSwitch = pollingData.getPppInfo().getTrafficLimitSwitch();
		if (!trafficLimitSwitch) {
			return DataVolumeLimitAlert.NotReached;
		}

		long value = 0;
		long max = 0;
		long alertvalue = 0;

		if (pollingData.getPppInfo().getDataVolumeLimitUnit() == TrafficLimitType.DATA) {
			value = pollingData.getPppInfo().getMonthlyUsedData();
			max = pollingData.getPppInfo().getTrafficLimitSize();
			alertvalue = max;
			if (pollingData.getPppInfo().getTrafficLimitAlertPercent() != 0) {
				alertvalue = (long) ((max / 100.0) * pollingData.getPppInfo().getTrafficLimitAlertPercent());
			}
		} else {
			value = pollingData.getPppInfo().getMonthlyUsedTime();
			max = pollingData.getPppInfo().getTrafficLimitSize();
			alertvalue = max;
			if (pollingData.getPppInfo().getTrafficLimitAlertPercent() != 0) {
				alertvalue = (long) ((max / 100.0) * pollingData.getPppInfo().getTrafficLimitAlertPercent());
			}
		}

		if (value >= max) {
			overFlowState = DataVolumeLimitAlert.ExceedDataLimit;
		} else if (value >= alertvalue) {
			overFlowState = DataVolumeLimitAlert.ReachedAlertPercent;
		} else {
			overFlowState = DataVolumeLimitAlert.NotReached;
		}
		return overFlowState;
	}

	public boolean isPPPConnected() {
		boolean connected = false;
		PppStatus pppState = getCurrStatus().getPppInfo().getConnectionState();
		// Three states count as connected: PPP_CONNECTED, IPV6_CONNECTED and IPV4_IPV6_CONNECTED.
		if (pppState == PppStatus.PPP_CONNECTED || pppState == PppStatus.IPV6_CONNECTED
				|| pppState == PppStatus.IPV4_IPV6_CONNECTED) {
			connected = true;
		}
		return connected;
	}

	public boolean isPPPDisConnected() {
		// Only PPP_DISCONNECTED counts, so other states can make both this method and
		// isPPPConnected return false.
		return getCurrStatus().getPppInfo().getConnectionState() == PppStatus.PPP_DISCONNECTED;
	}

	private void clearNotification() {
		// Cancels every notification, both FOTA and traffic, in one call.
		MyNotifications.getInstance().handleNotifications(MyNotifications.NOTIFICATION_CANCEL_ALL, null, null);
	}

}
