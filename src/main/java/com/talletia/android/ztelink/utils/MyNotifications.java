/*
 * Posts and cancels the app's status-bar notifications through a single shared instance.
 * handleNotifications obtains the NotificationManager on first use (and on Android O and later a
 * low-importance channel). It treats a type below 1 as a cancel of type -type and passes a
 * positive type, by reflection, to the private goTo* method named in methodNames. Text
 * notifications are set up by initTextNotify and progress notifications by sendProgressNotify, and
 * both reuse one cached builder. SMS notifications take consecutive ids from notifyId[1] upward,
 * one slot per sender, tracked in _messageNotification.
 */
package com.talletia.android.ztelink.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.fileshare.FileShareActivity;
import com.talletia.android.ztelink.activity.home.HomeActivity_;
import com.talletia.android.ztelink.activity.hotspot.HotSpotDeviceDetailActivity;
import com.talletia.android.ztelink.activity.hotspot.HotSpotWifiActivity;
import com.talletia.android.ztelink.activity.httpshare.HttpShareHistoryActivity;
import com.talletia.android.ztelink.activity.httpshare.HttpShareMainActivity;
import com.talletia.android.ztelink.activity.menu.MenuSettingActivity;
import com.talletia.android.ztelink.activity.message.MessageChatActivity;
import com.talletia.android.ztelink.activity.message.MessageSessionActivity;
import com.talletia.android.ztelink.activity.traffic.TrafficManagerActivity;
import com.talletia.android.ztelink.activity.update.DeviceUpdate;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.NotificationsData;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.business.hotspot.common.AttachInformation;
import com.talletia.android.ztelink.business.sms.SmsBiz;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyNotifications {
	/**
	 * Positive codes request a notification and index both methodNames and notifyId; 0 cancels
	 * everything.
	 */
	public static final int NOTIFICATION_CANCEL_ALL = 0;
	public static final int NOTIFICATION_MESSAGE = 1;
	public static final int NOTIFICATION_VERSION = 2;
	public static final int NOTIFICATION_APP_VERSION = 3;
	public static final int NOTIFICATION_LINK = 4;
	public static final int NOTIFICATION_TRAFFIC_ALERT = 5;
	public static final int NOTIFICATION_SHARE_DOWN = 6;
	public static final int NOTIFICATION_SHARE_UP = 7;
	public static final int NOTIFICATION_SD_DOWN = 8;
	public static final int NOTIFICATION_SD_UP = 9;
	public static final int NOTIFICATION_FOTA_UPDATE = 10;
	public static final int NOTIFICATION_TRAFFIC_DATA = 11;

	/**
	 * Cancel codes are the show codes negated; handleNotifications negates them back before
	 * cancelling.
	 */
	public static final int NOTIFICATION_CANCEL_MESSAGE = -1;
	public static final int NOTIFICATION_CANCEL_VERSION = -2;
	public static final int NOTIFICATION_CANCEL_APP_VERSION = -3;
	public static final int NOTIFICATION_CANCEL_LINK = -4;
	public static final int NOTIFICATION_CANCEL_TRAFFIC_ALERT = -5;
	public static final int NOTIFICATION_CANCEL_SHARE_DOWN = -6;
	public static final int NOTIFICATION_CANCEL_SHARE_UP = -7;
	public static final int NOTIFICATION_CANCEL_SD_DOWN = -8;
	public static final int NOTIFICATION_CANCEL_SD_UP = -9;
	public static final int NOTIFICATION_CANCEL_FOTA_UPDATE = -10;
	public static final int NOTIFICATION_CANCEL_TRAFFIC_DATA = -11;

	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder builder;

	/**
	 * Maps a message slot (0, 1, 2, ...) to the sender number and last notification for that slot;
	 * the slot plus notifyId[NOTIFICATION_MESSAGE] is the posted id.
	 */
	private Map<Integer, MyNotifacationData> _messageNotification = new HashMap<Integer, MyNotifacationData>();
	private static MyNotifications instance;
	/**
	 * Indexed by type code. Message notifications use 100 plus a slot, and the other types use
	 * type minus one, e.g. type 5 posts as id 4.
	 */
	private static final int[] notifyId = new int[] {
		-1,
		100,
		0,
		1,
		2,
		3,
		4,
		5,
		6,
		7,
		8,
		9,
		10,
		11
	};
	/**
	 * Indexed by positive type code; each name must match a private method taking (Context,
	 * NotificationsData) here exactly, or getDeclaredMethod fails and the request is only logged.
	 */
	private static final String[] methodNames = new String[] {
		"",
		"goToMessage",
		"goToVersion",
		"goToAppVersion",
		"goToLink",
		"goToTraffic",
		"goToShareDown",
		"goToShareUp",
		"goToSDDown",
		"goToSDUp",
		"goToFota",
		"goToTrafficData"
	};
	/**
	 * Fixed when the instance is created and passed to setWhen for progress and traffic
	 * notifications, so their timestamp does not change on each update.
	 */
	private long TimeData;
	private int textColor;

	/**
	 * Used both to create the channel and to build notifications on Android O and later, so the
	 * two must match.
	 */
	private static String CHANNEL_ID = "channel_ztelink";
	private static String CHANNEL_NAME = "ZTELink";

	private MyNotifications() {
		TimeData = System.currentTimeMillis();
	}

	/*
	 * This class is a thread safe singleton
	 */
	public static synchronized MyNotifications getInstance() {
		if (instance == null) {
			instance = new MyNotifications();
		}
		return instance;
	}

	public void handleNotifications(final int type, final Context context, final NotificationsData data) {

		// A null context is accepted only after the manager has been obtained; the manager comes
		// from the first non-null context and is kept for the life of the instance.
		if (mNotificationManager == null && context == null) {
			return;
		}

		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// The channel is created in the same step that first obtains the manager, so before
			// any notification is built.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

				NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
				channel.enableLights(false);
				channel.setShowBadge(false);
				channel.enableVibration(false);
				mNotificationManager.createNotificationChannel(channel);
			}

		}

		// Example: -5 becomes clearNotifications(5), which cancels notifyId[5] = 4; 0 cancels all
		// notifications and -1 cancels every message slot.
		if (type < 1) {
			clearNotifications(-type);
		} else {
			handMethod(type, context, data);
		}
	}

	// Dispatches to the goTo* handler named in methodNames for this type
	private void handMethod(final int type, final Context context, final NotificationsData data) {
		try {
			Class<?> clz = MyNotifications.this.getClass();
			// Types outside 1..11 overflow methodNames; that exception, and any exception thrown
			// inside the invoked handler, ends in the catch below.
			Method handle_noti = clz.getDeclaredMethod(methodNames[type], Context.class, NotificationsData.class);
			handle_noti.invoke(this, context, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private NotificationCompat.Builder createBuilder(final Context context) {
		// One builder serves every notification, so fields set for one type remain unless the next
		// caller overwrites them, which is why callers reset progress and ongoing.
		if (builder == null) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				builder = new NotificationCompat.Builder(context, CHANNEL_ID);
			} else {
				builder = new NotificationCompat.Builder(context);
			}
		}

		return builder;
	}

	private void goToTrafficData(final Context context, final NotificationsData data) {

		// When traffic notifications are switched off, or time is -1, the ongoing traffic
		// notification is cancelled through the cancel path (id notifyId[11] = 10) instead of
		// being shown.
		if (!ApplicationConfiguration.isEnableTrafficNotify() || (data.getTime() == -1)) {
			handleNotifications(-NOTIFICATION_TRAFFIC_DATA, context, null);
			return;
		}

		Intent[] intents = new Intent[2];
		// makeRestartActivityTask puts the home screen at the root of a fresh task, so Back from
		// the traffic screen returns home.
		intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, HomeActivity_.class));
		intents[1] = new Intent(context, TrafficManagerActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivities(context, notifyId[NOTIFICATION_LINK], intents, PendingIntent.FLAG_UPDATE_CURRENT);

		// For this type, data's title carries the used amount and its message the subscription
		// amount.
		final String contentText = context.getString(R.string.traffic_used) + ": " + data.getTitle() + "  " +
				context.getString(R.string.traffic_subscriptionform) + ": " + data.getMessage();
		// Ongoing and not auto-cancelled, so it stays until cancelled; setProgress(0, 0, false)
		// removes any bar left on the shared builder.
		Notification notification = createBuilder(context)
				.setSmallIcon(data.getIcon())
				.setContentTitle(context.getString(R.string.trafic_management))
				.setContentText(contentText)
				.setWhen(TimeData)
				.setAutoCancel(false)
				.setOngoing(true)
				.setProgress(0, 0, false)
				.setContentIntent(pendingIntent)
				.build();

		mNotificationManager.notify(notifyId[NOTIFICATION_TRAFFIC_DATA], notification);
	}

	/**
	 * The goTo* handlers are reached only through handMethod's reflection, hence the
	 * unused-warning suppression.
	 */
	@SuppressWarnings("unused")
	private void goToFota(final Context context, final NotificationsData data) {
		// A tap opens the stack home, then the settings menu, then the device update screen.
		sendProgressNotify(context, data, NOTIFICATION_FOTA_UPDATE, getFotaPendingIntent(context, NOTIFICATION_FOTA_UPDATE));
	}

	@SuppressWarnings("unused")
	private void goToSDUp(final Context context, final NotificationsData data) {
		// SD-card transfers open the HTTP share history, and share transfers open the file share
		// screen.
		sendProgressNotify(context, data, NOTIFICATION_SD_UP, getSDCardPendingIntent(context, NOTIFICATION_SD_UP));

	}

	@SuppressWarnings("unused")
	private void goToSDDown(final Context context, final NotificationsData data) {
		sendProgressNotify(context, data, NOTIFICATION_SD_DOWN, getSDCardPendingIntent(context, NOTIFICATION_SD_DOWN));

	}

	@SuppressWarnings("unused")
	private void goToShareUp(final Context context, final NotificationsData data) {
		sendProgressNotify(context, data, NOTIFICATION_SHARE_UP, getSharePendingIntent(context, NOTIFICATION_SHARE_UP));

	}

	@SuppressWarnings("unused")
	private void goToShareDown(final Context context, final NotificationsData data) {
		sendProgressNotify(context, data, NOTIFICATION_SHARE_DOWN, getSharePendingIntent(context, NOTIFICATION_SHARE_DOWN));

	}

	@SuppressWarnings("unused")
	private void goToAppVersion(final Context context, final NotificationsData data) {
		// App-version requests are accepted but post nothing.
		return;
	}

	@SuppressWarnings("unused")
	private void goToTraffic(final Context context, final NotificationsData data) {
		NotificationCompat.Builder mBuilder = initTextNotify(context, data);

		// A tap sends a broadcast with this action instead of opening an activity; the request
		// code is notifyId[5] = 4.
		Intent intent = new Intent("Notification Traffic Alert");
		mBuilder.setContentIntent(PendingIntent.getBroadcast(context, notifyId[NOTIFICATION_TRAFFIC_ALERT], intent,
				PendingIntent.FLAG_UPDATE_CURRENT));

		Notification notification = mBuilder.build();
		mNotificationManager.notify(notifyId[NOTIFICATION_TRAFFIC_ALERT], notification);
	}

	@SuppressWarnings("unused")
	private void goToLink(final Context context, final NotificationsData data) {
		// Nothing is posted while the app is in the foreground or when attach notifications are
		// disabled.
		if (SystemUtils.isRunningForeground(context) || !ApplicationConfiguration.is_deviceAttachingNotificationEnabled()) {
			return;
		}
		NotificationCompat.Builder mBuilder = initTextNotify(context, data);
		AttachInformation attachInfo = HotSpotNewBiz.getInstance().getAttachInformation();
		// For link events, the phone-number field carries the device MAC, and the message field
		// carries its manufacturer (see getLinkIntent).
		String macAddress = data.getPhoneNumber();
		String deviceName = macAddress;

		// If the attach information or a device matching the MAC is missing, the exception is
		// logged and the MAC itself is shown as the device name.
		try {
			deviceName = attachInfo.findConnectedDeviceInfoByMac(macAddress).getHostname();
		} catch (Exception e) {
			Log.e("MyNotifications", e.toString());
		}

		mBuilder.setContentTitle(context.getResources().getString(R.string.there_new_link));
		mBuilder.setContentText(context.getResources().getString(R.string.there_new_link_content, deviceName));

		Intent[] intents = getLinkIntent(context, data);

		mBuilder.setContentIntent(PendingIntent.getActivities(context, notifyId[NOTIFICATION_LINK], intents,
				PendingIntent.FLAG_UPDATE_CURRENT));
		Notification notification = mBuilder.build();
		mNotificationManager.notify(notifyId[NOTIFICATION_LINK], notification);
	}

	@SuppressWarnings("unused")
	private void goToVersion(final Context context, final NotificationsData data) {
		NotificationCompat.Builder mBuilder = initTextNotify(context, data);
		// The content intent wraps an empty Intent under request code notifyId[2] = 1.
		mBuilder.setContentIntent(
				PendingIntent.getActivity(context, notifyId[NOTIFICATION_VERSION], new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
		Notification notification = mBuilder.build();
		mNotificationManager.notify(notifyId[NOTIFICATION_VERSION], notification);
	}

	@SuppressWarnings("unused")
	private void goToMessage(final Context context, final NotificationsData data) {

		// A sender already shown reuses its slot; a new sender takes slot = map size. Example: the
		// first sender gets slot 0 (id 100), a second sender gets slot 1 (id 101), and a repeat
		// from the first sender replaces id 100.
		int indexOfNumber = containPhoneNumber(data.getPhoneNumber());
		NotificationCompat.Builder mBuilder = initTextNotify(context, data);
		int index;
		if (indexOfNumber <= -1) {
			index = _messageNotification.size();
		} else {
			index = indexOfNumber;
		}

		Intent[] intents = getMessageIntent(context, data);
		mBuilder.setContentIntent(PendingIntent.getActivities(context, notifyId[NOTIFICATION_MESSAGE] + index, intents, PendingIntent.FLAG_UPDATE_CURRENT));
		int newMessageNum = SmsBiz.getInstance().getNumberUnreadSize(data.getPhoneNumber());
		// An unread count of -1 ends the call before the slot is recorded or anything is posted.
		if (newMessageNum == -1) {
			Log.d("MyNotification", "Go To Message error");
			return;
		}
		String contentText = data.getMessage();
		// With more than one unread message, a count line from resources is put in front of the
		// latest message text.
		if (newMessageNum > 1) {
			contentText = context.getResources().getString(R.string.more_new_message, newMessageNum) + data.getMessage();
		}
		mBuilder.setContentText(contentText);

		Notification notification = mBuilder.build();
		// The slot is recorded even when needToSend blocks posting, so later messages from the
		// same number keep the same id.
		_messageNotification.put(index, new MyNotifacationData(data.getPhoneNumber(), notification));
		if (needToSend(context, data.getId())) {
			mNotificationManager.notify(notifyId[NOTIFICATION_MESSAGE] + index, notification);
		}
	}

	/**
	 * Sets title, text, time, ticker, priority and icon on the shared builder, and clears progress
	 * and ongoing left by progress notifications.
	 */
	private NotificationCompat.Builder initTextNotify(final Context context, final NotificationsData data) {

		String title;
		// A null or empty title falls back to the phone number.
		if (data.getTitle() == null || data.getTitle().equals("")) {
			title = data.getPhoneNumber();
		} else {
			title = data.getTitle();
		}

		NotificationCompat.Builder builder = createBuilder(context);
		builder.setContentTitle(title)
				.setContentText(data.getMessage())
				.setWhen(System.currentTimeMillis())
				.setTicker(data.getTicker())
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(false)
				.setProgress(0, 0, false)
				.setSmallIcon(data.getIcon());
		return builder;

	}

	private void sendProgressNotify(final Context context, final NotificationsData data, final int id,
			final PendingIntent pendingIntent) {
		// id holds the amount done and time the total, in long arithmetic. Example: 250 of 1000
		// gives 25, shown as "25%". A total of 0 throws ArithmeticException, which ends in
		// handMethod's catch.
		int progress = (int) ((data.getId() * 100) / data.getTime());
		// Reaching exactly 100 cancels this type's notification through the cancel path rather
		// than showing a full bar.
		if (progress == 100) {
			handleNotifications(-id, context, null);
		} else {
			String contentText = progress + "%";
			NotificationCompat.Builder mBuilder = createBuilder(context);
			mBuilder.setContentTitle(data.getTitle())
					.setContentText(contentText)
					.setWhen(TimeData)
					.setProgress(100, progress, false)
					.setPriority(Notification.PRIORITY_DEFAULT)
					.setOngoing(true)
					.setSmallIcon(data.getIcon());
			if (pendingIntent != null) {
				mBuilder.setContentIntent(pendingIntent);
			}
			Notification notification = mBuilder.build();
			// Posts under notifyId[id], so each new progress value replaces the previous
			// notification for that type.
			mNotificationManager.notify(notifyId[id], notification);
		}

	}

	private PendingIntent getFotaPendingIntent(final Context context, final int type) {

		Intent[] intents = new Intent[3];
		intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, HomeActivity_.class));
		intents[1] = new Intent(context, MenuSettingActivity.class);
		intents[2] = new Intent(context, DeviceUpdate.class);

		// The request code is distinct per type, so FLAG_UPDATE_CURRENT refreshes only this type's
		// PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivities(context, notifyId[type], intents, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	private PendingIntent getSDCardPendingIntent(final Context context, final int type) {

		Intent[] intents = new Intent[3];
		intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, HomeActivity_.class));
		intents[1] = new Intent(context, HttpShareMainActivity.class);
		intents[2] = new Intent(context, HttpShareHistoryActivity.class);
		// True for SD_DOWN and false for SD_UP.
		intents[2].putExtra("fromNotificationDownload", isDownTask(type));
		PendingIntent pendingIntent = PendingIntent.getActivities(context, notifyId[type], intents, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	private PendingIntent getSharePendingIntent(final Context context, final int type) {

		Intent[] intents = new Intent[2];
		intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, HomeActivity_.class));
		intents[1] = new Intent(context, FileShareActivity.class);
		intents[1].putExtra("fromNotification", true);
		PendingIntent pendingIntent = PendingIntent.getActivities(context, notifyId[type], intents, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	/**
	 * True for both download types, from SD card and from share.
	 */
	private boolean isDownTask(final int type) {
		return ((type == NOTIFICATION_SHARE_DOWN) || (type == NOTIFICATION_SD_DOWN));
	}

	private Intent[] getLinkIntent(final Context context, final NotificationsData data) {

		Intent[] intents = new Intent[3];
		// Three-level stack: home, then hotspot Wi-Fi, then device detail with the MAC and the
		// manufacturer in its extras.
		intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, HomeActivity_.class));
		intents[1] = new Intent(context, HotSpotWifiActivity.class);
		intents[2] = new Intent();

		Bundle bundle = new Bundle();
		bundle.putString("macAddress", data.getPhoneNumber());
		bundle.putString("manufacture", data.getMessage());
		intents[2].setClass(context, HotSpotDeviceDetailActivity.class);
		intents[2].putExtras(bundle);

		return intents;
	}

	private Intent[] getMessageIntent(final Context context, final NotificationsData data) {
		Intent[] intents = new Intent[3];
		// Three-level stack: home, then the session screen with the number as a String, then the
		// chat screen built below.
		intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, HomeActivity_.class));
		intents[1] = new Intent(context, MessageSessionActivity.class);
		intents[1].putExtra("SMS_PHONE_NUM", data.getPhoneNumber());

		intents[2] = goMessageChatIntent(context, data);
		return intents;
	}

	private Intent goMessageChatIntent(final Context context, final NotificationsData data) {

		Intent intent = new Intent(context, MessageChatActivity.class);
		// The chat screen receives the number as a one-item ArrayList under the same key that the
		// session screen receives as a String.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add(data.getPhoneNumber());

		intent.putExtra("SMS_PHONE_NUM", arrayList);
		String group = data.getTitle();
		// Added only when the first ';' is neither the first nor the last character: "a;b" passes,
		// while "a;", ";a" and text with no ';' do not.
		if ((group != null) && (group.indexOf(";") < group.length() - 1) && (group.indexOf(";") > 0)) {
			intent.putExtra("SMS_GROUPDRAFT_NUM", group);
		}
		return intent;
	}

	private void clearNotifications(final int type) {
		// 0 cancels everything, 1 cancels all message slots, and any other type cancels its single
		// id notifyId[type].
		if (type == 0) {
			clearNotifications();
		} else if (type == NOTIFICATION_MESSAGE) {
			clearMessageNotifications();
		} else {
			mNotificationManager.cancel(notifyId[type]);
		}
	}

	private void clearMessageNotifications() {

		// Cancels ids 100 to 100 + size - 1, the slots goToMessage assigned, then empties the map
		// so the next sender starts again at slot 0.
		for (int i = 0; i < _messageNotification.size(); i++) {
			mNotificationManager.cancel(notifyId[NOTIFICATION_MESSAGE] + i);
		}
		_messageNotification.clear();
	}

	private void clearNotifications() {
		clearMessageNotifications();
		try {
			// The message map is reset first, because cancelAll removes the notifications but
			// would leave the slot bookkeeping behind.
			mNotificationManager.cancelAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private RemoteViews getTrafficDataRemoteView(final Context context, final NotificationsData data) {
		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_traffic_data);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			TextView textView = new TextView(context);
			textView.setTextAppearance(context, android.R.style.TextAppearance_Material_Notification_Title);
			remoteView.setTextColor(R.id.notification_use_title, textView.getCurrentTextColor());
			remoteView.setTextColor(R.id.notification_total_title, textView.getCurrentTextColor());

			textView.setTextAppearance(context, android.R.style.TextAppearance_Material_Notification_Line2);
			remoteView.setTextColor(R.id.notification_use, textView.getCurrentTextColor());
			remoteView.setTextColor(R.id.notification_total, textView.getCurrentTextColor());

		}
		remoteView.setTextViewText(R.id.notification_use_title, context.getString(R.string.traffic_used));
		remoteView.setTextViewText(R.id.notification_total_title, context.getString(R.string.traffic_subscriptionform));
		remoteView.setTextViewText(R.id.notification_use, data.getTitle());
		remoteView.setTextViewText(R.id.notification_total, data.getMessage());
		if (data.getId() < 0) {
			remoteView.setTextColor(R.id.notification_use, Color.RED);
		}
		return remoteView;
	}

	private int getKey(final Map<String, Notification> map) {
		for (int key : _messageNotification.keySet()) {
			if (_messageNotification.get(key).equals(map)) {
				return key;
			}
		}
		return -1;

	}

	/**
	 * Returns the slot whose stored number equals the given one, or -1 when no slot holds it.
	 */
	private int containPhoneNumber(final String number) {
		int i = -1;
		for (int key : _messageNotification.keySet()) {
			if (_messageNotification.get(key).number.equals(number)) {
				i = key;
				return i;
			}
		}
		return -1;
	}

	/**
	 * Pairs a sender number with the last notification built for its slot.
	 */
	private class MyNotifacationData {
		String number;
		Notification notification;

		public MyNotifacationData(final String number, final Notification notification) {
			super();
			this.number = number;
			this.notification = notification;
		}
	}

	/**
	 * The second argument is ignored; a message is posted only while SystemUtils.isInMessage
	 * reports false.
	 */
	private boolean needToSend(final Context context, final long newMessageNum) {
		if (!SystemUtils.isInMessage(context)) {
			return true;
		}
		return false;
	}
}
