/*
 * A base activity that gives every screen the same action bar, menus, loading indicator and
 * broadcast handling. When the screen resumes, it may send the user home if a login is needed,
 * runs the PIN/PUK check on the messaging screen, warns about unsupported Wi-Fi devices and
 * registers a broadcast receiver. onPause unregisters that receiver, so broadcasts are only
 * handled while the screen is in the foreground. Each broadcast goes through doReceiver, which
 * shows dialogs or toasts, navigates, or calls onPolling to follow the device update status. busy
 * and unbusy share a counter guarded by countLock, so one loading view covers any number of
 * overlapping tasks.
 */
package com.talletia.android.ztelink.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.yanzhenjie.permission.AndPermission;
import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.fileshare.FileShareActivity;
import com.talletia.android.ztelink.activity.hotspot.HotSpotWifiActivity;
import com.talletia.android.ztelink.activity.pin.PinPukHelper;
import com.talletia.android.ztelink.activity.pin.PinPukUnlockHandler;
import com.talletia.android.ztelink.activity.update.DeviceUpdate;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.DataBiz;
import com.talletia.android.ztelink.business.FileShareBiz;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.business.bizbean.FileInfo;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.business.sms.PhonebookBiz;
import com.talletia.android.ztelink.business.sms.SmsBiz;
import com.talletia.android.ztelink.component.LoadingView;
import com.talletia.android.ztelink.component.SerialCallback;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.permission.PermissionUtil;
import com.talletia.android.ztelink.utils.LanguageUtil;
import com.talletia.android.ztelink.utils.MyNotifications;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.extra.data.SwitchStatus;
import com.talletia.ztelink.bean.ppp.data.LocalDataSwitchState;
import com.talletia.ztelink.bean.update.data.UpdateStatusCode;
import com.talletia.ztelink.reserved.manager.PppManager;

import java.io.Serializable;
import java.util.List;

/**
 * Subclasses change behaviour by overriding getAddMenu, doOnClickRightMenu, isNeedLogin,
 * getServiceIntentFilter, doReceiver and onPolling; the versions here supply the defaults.
 */
public class AbstractActivity extends Activity
{
	/**
	 * getAddMenu returns one of these codes, and onCreateOptionsMenu uses it to choose the menu
	 * resource; MENU_NONE inflates nothing.
	 */
	protected static final int MENU_NONE = 0;
	protected static final int MENU_SAVE = 1;
	protected static final int MENU_APPLY = 2;
	protected static final int MENU_SUBMIT = 3;
	/**
	 * initBroadcastReceiver creates and registers this in onResume, and onPause unregisters it and
	 * sets it back to null, so it is non-null only while the activity is resumed.
	 */
	protected BroadcastReceiver receiver;
	private static String TAG = "AbstractActivity";
	/**
	 * A new loading view is built each time the busy count rises from 0 to 1; unbusy hides it once
	 * the count falls back to 0.
	 */
	private LoadingView progress;
	private Object countLock = new Object();
	/**
	 * Counts busy() calls not yet matched by an unbusy(); it is only read or changed while holding
	 * countLock.
	 */
	private Integer count = 0;
	/**
	 * These dialogs are kept so that a repeated broadcast rewrites the text of a dialog already
	 * showing instead of stacking a second one.
	 */
	private Dialog _newGuestDialog;
	private Dialog _trafficAlertDialog;
	private PinPukHelper _pinPukHelper = new PinPukHelper();
	/**
	 * Static, so all instances share it: it holds the day the new-version prompt was last shown
	 * and is first loaded from ApplicationConfiguration when needed.
	 */
	private static Time newVersionTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    ActionBar actionBar = getActionBar();
	    // Turns on the up arrow; its clicks reach onOptionsItemSelected as android.R.id.home.
	    if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
	}
	
	@Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the one returned by LanguageUtil.checkLanguage, so this
        // activity looks up its resources through that context.
        super.attachBaseContext(LanguageUtil.checkLanguage(newBase));
    }
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// If the login check has sent the user home and finished this activity, the rest is
		// skipped, so a finishing activity never registers a receiver.
		if(checkLoginStatusOnResume())
		{
			return;
		}
		
		// On the messaging screen with a locked SIM, the PIN/PUK check runs with no unlock
		// handler.
		if(SystemUtils.isInMessage(this))
		{
			if (HomeBiz.getInstance().getCurrStatus().getDeviceInfo().isSimLocked())
            {
                checkPinPukStatus(null);
            }
		}
		
	    // Warns when the phone is on Wi-Fi but HotSpotNewBiz reports the connected device as
	    // unsupported.
	    if (SystemUtils.isUseWiFi(this) && !supportWiFiOperate())
        {
            UIUtils.showErrorMessage(getString(R.string.wifi_not_support), this);
        }
		
		MyNotifications.getInstance().handleNotifications(MyNotifications.NOTIFICATION_CANCEL_LINK, null, null);
		
		// Registered last, after every check that might return early; onPause undoes this.
		initBroadcastReceiver();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Clearing the field after unregistering makes the next onResume build a fresh receiver
		// and stops a second unregister of the same object.
		if(receiver != null)
		{
			unregisterReceiver(receiver); 
			receiver = null;
		}
		closeKeyboard();
		// Takes back one busy count, so a loading view started for this screen is hidden on
		// leaving it; if several counts are open, the view stays.
		unbusy();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {		
		MenuInflater inflater = getMenuInflater();
		// With the default MENU_NONE, none of the branches match and only the superclass menu
		// handling runs.
		if(getAddMenu() == MENU_APPLY)
		{
			inflater.inflate(R.menu.default_apply, menu);
		} else if(getAddMenu() == MENU_SAVE)
		{
			inflater.inflate(R.menu.default_save, menu);
		} else if (getAddMenu() == MENU_SUBMIT) 
		{
			inflater.inflate(R.menu.default_submit, menu);
		}
    	return super.onCreateOptionsMenu(menu);  
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
      
        	// The up arrow is handled here and consumed by returning true.
        	doOnClickHomeMenu();
            return true;
        case R.id.menu_right_btn:
        	// Returns false even though the click was handled, which lets the framework keep
        	// passing the item on to other handlers.
        	doOnClickRightMenu();
        	return false;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
	
	/**
	 * 子类重写此方法来增加菜单
	 *
	 */
	protected int getAddMenu()
	{
		// The default adds no menu, so screens that do not override this get no right-hand button.
		return MENU_NONE;
	}
	
	/**
	 * 子类重写此方法来增加菜单事件
	 *
	 */
	protected void doOnClickRightMenu()
	{
	}
	
	//主命令 action bar 左上角箭头
    private void doOnClickHomeMenu()
	{
		// Reads the parent activity declared for this class in the manifest; it is null when none
		// is declared.
		Intent upIntent = NavUtils.getParentActivityIntent(this);
		if (upIntent == null)
		{
		    // With no declared parent, falls back to ordinary back navigation rather than leaving
		    // the up arrow dead.
		    Log.e(TAG, "ParentActivity is null, please check AndroidManifest.xml. class=" + AbstractActivity.this.getClass().getName());
		    AbstractActivity.this.onBackPressed();
		    return;
		}
		if (NavUtils.shouldUpRecreateTask(this, upIntent))
        {
            // This activity is NOT part of this app's task, so create a new task
            // when navigating up, with a synthesized back stack.
            TaskStackBuilder.create(this)
                    // Add all of this activity's parents to the back stack
                    .addNextIntentWithParentStack(upIntent)
                    // Navigate up to the closest parent
                    .startActivities();
        }
        else
        {
            // This activity is part of this app's task, so simply
            // navigate up to the logical parent activity.
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NavUtils.navigateUpTo(this, upIntent);
        }
	}
    
    /**
	 * the count of progress, operated by busy() and unbusy()
	 */
    public void busy()
    {
        // in counter mode,every busy() will increase the progress's count of for caller.
        synchronized (countLock)
        {
            // Only the first caller creates and shows the view. For example, two busy() calls give
            // count 2 with one view, and one unbusy() leaves count 1 with the view still shown.
            count++;
            if(count == 1)
            {
                progress = new LoadingView(this);
                progress.show();
            }
        }
    }

    public void unbusy()
    {
        // Before the first busy() there is no view and no count to take back, so the call does
        // nothing.
        if(progress == null) {
            return;
        }

        /**
         * delay 100ms before hiding the loading view
         */
        progress.postDelayed(new Runnable () {
            @Override
            public void run() {
                synchronized (countLock)
                {
                    // The count never drops below zero, so extra unbusy() calls (such as the one
                    // in onPause) do no harm; hide runs on each decrement that reaches zero.
                    if (count > 0)
                        count--;
                    if (count == 0)
                    {
                        progress.hide();
                    }
                }
            }
        }, 100);
    }
    
    /**
     * caller need check whether it is busy
     *
     * @return true:it's busy
     */
    public boolean isBusy()
    {
        // Reads the counter under the same lock busy() and unbusy() use, so the result matches
        // their latest updates.
        synchronized (countLock)
        {
            return count > 0;
        }
    }
    /**
     * re-start non-system services
     *
     * @param service
     *            you wanna start
     * @return true:success
     */
    public boolean restartService(Class<? extends Service> service)
    {
        Intent i = new Intent();
        i.setClass(getApplicationContext(), service);
        // startService returns the started component's name, or null when no such service is
        // found, which becomes false here.
        ComponentName cn = startService(i);
        return cn != null;
    }
    public void popupRelogin(int msg)
    {
        // The warning dialog's button runs relogin, which sends the user home.
        ZteAlertDialog.showWarningDialog(this, msg,
                new Dialog.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int arg1)
                    {
                        relogin();
                    }
                }
        );
    }
    public void relogin()
    {
        // Passes isNeedLogin as the login flag to returnHome; it is false unless a subclass
        // overrides it.
        SystemUtils.returnHome(this, isNeedLogin());
    }

    public boolean isNeedLogin()
    {
        // Subclasses return true to require a logged-in device; checkLoginStatusOnResume and
        // relogin both read this.
        return false;
    }

    private void onReceiveTrafficAlert(Intent intent)
    {
        // Traffic alerts that arrive while a loading view is up are dropped entirely, including
        // their callback.
        if (isBusy())
            return;
        
        Bundle bundle = intent.getBundleExtra("bundle");
        // The sender puts a SerialCallback and a message into a bundle under "bundle"; the
        // callback runs before any dialog appears.
        SerialCallback callback = (SerialCallback) bundle.get("callback");
        callback.onCallback();
        String msg = (String) bundle.get("msg");
        
        // Opens a new dialog when none exists or the last one was dismissed; otherwise it only
        // replaces the text of the one showing.
        if (_trafficAlertDialog == null)
            popupTrafficAlert(msg);
        else if(!_trafficAlertDialog.isShowing())
        	popupTrafficAlert(msg);
        else
            changeTrafficAlert(msg);
        

    }
    protected void popupTrafficAlert(String msg)
    {
        // Keeps the dialog so that later alerts can update its message.
        _trafficAlertDialog = ZteAlertDialog.showDisconnectDialog(this, msg,
                new Dialog.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int arg1)
                    {
                        // When the phone itself is the hotspot, mobile data is turned off through
                        // DataBiz; otherwise the data switch on the device is turned off.
                        if (HomeBiz.getInstance().isAndroidHotspot())
                        {
                            DataBiz.getInstance().setMobileDataSwitchForAndroidDevice(SwitchStatus.SWITCH_OFF);
                        }
                        else
                        {
                            // The device's data switch state too, as the data switches send it:
                            // DataBiz takes the local switch from it on every tick.
                            PppManager.getInstance().setLocalDataSwitchState(
                                    LocalDataSwitchState.DATA_SWITCH_TERMINAL_DISCONNECT, new ZTECallback<Result>()
                                    {
                                        // The result is ignored; the local switch below is set to
                                        // off whether or not this request succeeds.
                                        @Override
                                        public void onSuccess(Result result)
                                        {
                                        }
                                    });
                        }
                        // Runs in both branches, so the stored local switch state reads off as
                        // soon as the user confirms.
                        ApplicationConfiguration.set_localMobileSwitch("off");
                    }
                }
        );
    }

    private void changeTrafficAlert(String msg)
    {
        try {
            // Assumes the dialog layout contains R.id.dialog_message; any exception is printed and
            // the old text stays.
            TextView message = (TextView) _trafficAlertDialog.findViewById(R.id.dialog_message);
            message.setText(msg);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void popupUpdateVersion()
    {
        // Loaded from stored milliseconds only once per process; later calls use the copy in
        // memory.
        if (newVersionTime == null){
            newVersionTime = new Time();
            long millis = ApplicationConfiguration.get_foundNewVersionTimeInMillis();
            newVersionTime.set(millis);
        }

        Time now = new Time();
        now.setToNow();

        // Compares year and day-of-year, so the prompt appears at most once per calendar day: if
        // the last prompt was on day 40, a call on day 40 returns, and a call on day 41 shows the
        // prompt and stores day 41.
        if (newVersionTime.year == now.year && newVersionTime.yearDay == now.yearDay)
            return ;

        // save and set Time
        ApplicationConfiguration.set_foundNewVersionTimeInMillis(now.toMillis(true));
        // The day is saved before the dialog is shown, so a prompt the user dismisses still counts
        // for that day.
        newVersionTime.set(now);

        ZteAlertDialog.showConfirmDialog(this, R.string.ota_new_version,
                new Dialog.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int arg1)
                    {
                        Intent intent = new Intent(AbstractActivity.this, DeviceUpdate.class);
                        // DeviceUpdate receives "update" set to true, as it does from the download
                        // case in checkUpdateState.
                        intent.putExtra("update", true);
                        startActivity(intent);
                    }
                });
    }

    protected void popupUpgradeSuccess()
    {
        ZteAlertDialog.showWarningDialog(this, R.string.ota_update_success, null);
    }

    private void onReceivedStationList(Intent intent)
    {
        // The device name comes as a serializable extra under "name".
        String deviceName = (String) intent.getSerializableExtra("name");
        // If device-attach notifications are switched off in the settings, the broadcast is
        // ignored.
        boolean flag = ApplicationConfiguration.is_deviceAttachingNotificationEnabled();
        if(!flag)
        {
        	return;
        }
        else if (_newGuestDialog == null)
        {
            popUpNewGuestAttached(deviceName);
        }
        else if(!_newGuestDialog.isShowing())
            popUpNewGuestAttached(deviceName);
        else 
            changeNewGuestAttached(deviceName);
        
    }
    
    

    protected void popUpNewGuestAttached(String deviceName)
    {
        // The message is the new_device_connected format string filled in with the device name.
        _newGuestDialog = ZteAlertDialog.showDetailDialog(this, R.string.device_connect_notifaction_switch,
                String.format((getString(R.string.new_device_connected)), deviceName),
                new Dialog.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int arg1)
                    {
                         Intent intent = new Intent(AbstractActivity.this, HotSpotWifiActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // NEW_TASK together with CLEAR_TOP opens the hotspot screen and clears any
                        // activities stacked above an existing copy of it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
        );
    }

    protected void popUpNewFileComing(String ipAddr, final List<FileInfo> fileList)
    {
        // Without both storage permissions, the settings dialog is shown and the sender receives
        // the same reply the decline button sends, so the transfer is not left waiting.
        if (!AndPermission.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            PermissionUtil.showDefineSettingDialog(this);
            // The reply runs on a new thread so that its work does not block the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileShareBiz.getInstance().ackSenderUserSelection(ipAddr, fileList, 1, true);
                }
            }).start();

            return;
        }

        ZteAlertDialog.showConfirmDialog(this, getResources().getString(R.string.new_file_need_receive),
                new Dialog.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int arg1)
                    {
                        // Outside the file-share screen, the offer is passed to FileShareActivity
                        // with isReject set to 0; inside it, the sender is answered directly with
                        // false as the last argument.
                        if (!SystemUtils.isInFileShare(AbstractActivity.this))
                        {
                            Intent intent = new Intent(AbstractActivity.this, FileShareActivity.class);
                            intent.putExtra("ipAddr", ipAddr);
                            // The cast means the received list must be Serializable at runtime for
                            // the extra to be stored.
                            intent.putExtra("fileList", (Serializable) fileList);
                            intent.putExtra("isReject", 0);
                            startActivity(intent);
                        }
                        else
                        {
                            FileShareBiz.getInstance().ackSenderUserSelection(ipAddr, fileList, 1, false);
                        }
                    }
                },
                new Dialog.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int arg1)
                    {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FileShareBiz.getInstance().ackSenderUserSelection(ipAddr, fileList, 1, true);
                            }
                        }).start();
                    }
                }
        );
    }
    
    /**
     * Works like popUpNewFileComing, except that no permission check runs, no isReject extra is
     * set, and declining calls rejectNewVersion instead of acknowledging the sender.
     */
    protected void popUpNewVersionPushing(String ipAddr, final List<FileInfo> fileList)
    {
        ZteAlertDialog.showConfirmDialog(this, R.string.fileshare_new_version,
                new Dialog.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int arg1)
                    {
                        if (!SystemUtils.isInFileShare(AbstractActivity.this))
                        {
                            Intent intent = new Intent(AbstractActivity.this, FileShareActivity.class);
                            intent.putExtra("ipAddr", ipAddr);
                            intent.putExtra("fileList", (Serializable) fileList);
                            startActivity(intent);
                        }
                        else
                        {
                            FileShareBiz.getInstance().ackSenderUserSelection(ipAddr, fileList, 1, false);
                        }
                    }
                },
                new Dialog.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int arg1)
                    {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FileShareBiz.getInstance().rejectNewVersion(fileList);
                            }
                        }).start();
                    }
                }
        );
    }
    
    protected void changeNewGuestAttached(String deviceName)
    {
        try {
            String deviceConnected = getString(R.string.new_device_connected);
            // Same approach as changeTrafficAlert: the existing dialog's message view is
            // rewritten, and any exception is printed and ignored.
            TextView message = (TextView) _newGuestDialog.findViewById(R.id.dialog_message);
            message.setText(String.format(deviceConnected, deviceName));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * Each action listed here needs a matching case in doReceiver; subclasses can override this
	 * method to add their own actions and handle them in their own doReceiver.
	 */
	protected IntentFilter getServiceIntentFilter()
    {
		IntentFilter fi = new IntentFilter();
		fi.addAction("HomeBiz Kick Out");
		fi.addAction("HAS_NEW_VERSION");
		fi.addAction("UPGRADE_SUCCESS");
		fi.addAction("HomeBiz Reached Alert Percent");
		fi.addAction("HomeBiz Exceed Data Limit");
		fi.addAction("HomeBiz Polling State");
        fi.addAction("STATION_LIST");
        fi.addAction("LINK_UFI");
		
		fi.addAction("SmsBiz Sms Not Support");
		fi.addAction("SmsBiz Capability Is Full");
		fi.addAction("SmsBiz Capability Will Full");
		fi.addAction("SmsBiz Load Failure");
        fi.addAction("NEW_FILE_COMING");
        fi.addAction("PUSH_NEW_VERSION");
		
		fi.addAction("HotSpotBiz Wps Is On");
		fi.addAction("HotSpotBiz Start Wps Success");

		fi.addAction("HomeBiz Login Fail");
		fi.addAction("HomeBiz Login Lcd Setting Error");
		fi.addAction("HotSpotBiz LoadBasicInformationSuccess");
		
		fi.addAction("Notification Traffic Alert");
		return fi;
	}
	public boolean supportWiFiOperate() {
        // Also used in onResume and in the LoadBasicInformationSuccess broadcast to decide whether
        // to show the Wi-Fi warning.
        return HotSpotNewBiz.getInstance().isSupportDevice();
    }

	protected boolean doReceiver(Context context, Intent intent)
	{
		// Every broadcast, whatever its action, first cancels the link notification, just as
		// onResume does.
		MyNotifications.getInstance().handleNotifications(MyNotifications.NOTIFICATION_CANCEL_LINK, null, null);
		
		String action = intent.getAction();
		// Returns true when this class handled the action and false otherwise. The receiver
		// created in initBroadcastReceiver ignores the result.
		switch(action)
		{
            case "HomeBiz Login Fail":
            {
                UIUtils.showErrorMessage(getString(R.string.login_failed),this);
                return true;
            }
            case "HomeBiz Login Lcd Setting Error":
            {
                UIUtils.showErrorMessage(getString(R.string.lcd_open_error),this);
                return true;
            }
            case "HotSpotBiz LoadBasicInformationSuccess":
            {
                if (!supportWiFiOperate())
                {
                    UIUtils.showErrorMessage(getString(R.string.wifi_not_support),this);
                }
                return true;
            }
            case "HAS_NEW_VERSION":
                popupUpdateVersion();
                return true;
            case "UPGRADE_SUCCESS":
				popupUpgradeSuccess();
				return true;
            // Both traffic actions share one path, so the dialog shows whichever message arrived
            // last.
            case "HomeBiz Reached Alert Percent":
            case "HomeBiz Exceed Data Limit":            
                onReceiveTrafficAlert(intent);
				return true;
			case "HomeBiz Polling State":
                // Polling broadcasts go to an overridable hook; the default only follows the
                // device update status.
                onPolling();
				return true;
            case "STATION_LIST":
            {
                onReceivedStationList(intent);
                return true;
            }
            case "LINK_UFI":
            {
                // LINK_UFI goes home at once, while a kick-out first asks the user through a
                // dialog.
                HomeBiz.getInstance().hasRecieveLogoutFlag();
                relogin();
                return true;
            }
            case "HomeBiz Kick Out":
            {
                HomeBiz.getInstance().hasRecieveLogoutFlag();
                popupRelogin(R.string.need_login_again);
                return true;
            }
            case "SmsBiz Sms Not Support":
            {
                // Only the messaging screen reacts: it shows the error and returns home with login
                // required.
                if(SystemUtils.isInMessage(this))
                {
                	UIUtils.showErrorMessage(this.getResources().getString(R.string.sms_not_support), this);
					SystemUtils.returnHome(this, true);
                }
				return true;
            }
            /**
             * return home when loading fails
             */
            case "SmsBiz Load Failure":
            {
				// Goes home in every case and asks for login only when the user was on the
				// messaging screen.
				SystemUtils.returnHome(this, SystemUtils.isInMessage(this));
				return true;	
            }
			
			case "SmsBiz Capability Is Full":
				UIUtils.showErrorMessage(getString(R.string.sms_capacity_is_full), this);
				return true;
			case "SmsBiz Capability Will Full":
				UIUtils.showErrorMessage(getString(R.string.sms_capacity_will_full), this);
				return true;
            
            case "NEW_FILE_COMING":
            {
                String ipAddr = intent.getStringExtra("ipAddr");
                // The file list arrives as a serializable extra and is cast without a check.
                List<FileInfo> fileList = (List<FileInfo>) intent.getSerializableExtra("fileList");
                popUpNewFileComing(ipAddr, fileList);
            	return true;
            }
            
            case "PUSH_NEW_VERSION":
            {
                String ipAddr = intent.getStringExtra("ipAddr");
                List<FileInfo> fileList = (List<FileInfo>) intent.getSerializableExtra("fileList");
                popUpNewVersionPushing(ipAddr, fileList);
            	return true;
            }
			
			case "HotSpotBiz Wps Is On":
			{
				// Ends the loading view that was started for the WPS request before showing the
				// message.
				unbusy();
				UIUtils.showErrorMessage(getString(R.string.wps_on_info), this);
				return true;
			}
			
			case "HotSpotBiz Start Wps Success":
			{
				Toast.makeText(this, R.string.wps_on_save, Toast.LENGTH_LONG).show();	
				return true;
			}
			default:
				// Unknown actions return false so that an overriding subclass can tell which
				// broadcasts it still has to handle.
				return false;
		}
	}
	
	protected void onPolling()
	{
	    // Update states are only followed when FOTA is enabled in the application settings.
	    if(ApplicationConfiguration.isEnableFota())
	        checkUpdateState();
	}
	
	private void checkUpdateState()
	{
         // Compares the update status from the previous poll with the current one, both kept by
         // HomeBiz.
         UpdateStatusCode prestatus = HomeBiz.getInstance().getPrevStatus().getUpdateInfo().getUpdateStatus();
         UpdateStatusCode currstatus = HomeBiz.getInstance().getCurrStatus().getUpdateInfo().getUpdateStatus();

         // react to a status change, and on every poll while downloading
         if (prestatus != currstatus || UpdateStatusCode.UPDATE_DOWNLOAD_DOWNLOADING ==  currstatus)
         {
            switch (currstatus)
            {
                // While the download runs, DeviceUpdate is started again on every poll; other
                // states not listed here do nothing.
                case UPDATE_DOWNLOAD_DOWNLOADING:
                    Intent intent = new Intent(this, DeviceUpdate.class);
                    intent.putExtra("update", true);
                    startActivity(intent);
                    break;
                case UPDATE_RESULT_SUCCESS:
                    ZteAlertDialog.showWarningDialog(this, R.string.update_success, null);
                    break;
                case UPDATE_RESULT_FAIL:
                    ZteAlertDialog.showWarningDialog(this, R.string.update_failed, null);
                    break;
            }
         }
	}
	/**
	 * An empty hook for subclasses; nothing in this class calls it.
	 */
	protected void loadDefaultValue()
	{
		
	}
	
    public void back(View view)
    { 
        // Can be set as an onClick handler in a layout, since it takes the clicked View.
        finish(); 
    }
    
	public Point getScreenSize()
	{
		Display dis = getWindowManager().getDefaultDisplay();
		Point size;
		if (android.os.Build.VERSION.SDK_INT < 13) // 13 = Android 3.2
		{
			size = new Point(dis.getWidth(), dis.getHeight()); 
		}
		else
		{
			size = new Point();
			dis.getSize(size);
		}
		
		return size;
	}
	
	protected Point getWindowSize()
	{
		// The visible frame leaves out the status bar and any area the soft keyboard covers, so
		// this can be smaller than getScreenSize.
		View decorView = getWindow().getDecorView();
    	Rect rect = new Rect();
    	decorView.getWindowVisibleDisplayFrame(rect);
    	Point point = new Point(rect.width(), rect.height());
    	return point;		
	}
	
	protected int getActionBarHeight()
	{
		ActionBar actionBar = getActionBar();
    	// Returns 0 when the activity has no action bar, or while the bar has not yet been laid
    	// out.
    	if (actionBar != null)
    	{
    		return actionBar.getHeight();
    	}
    	else
    	{
    		return 0;
    	}
	}
	protected static void setToggleButtonCheckedChangeListener(CompoundButton toggleBtn, CompoundButton.OnCheckedChangeListener listener)
	{
		// A null button is skipped, so callers can pass views that a layout may not contain.
		if(toggleBtn != null)
		{
			toggleBtn.setOnCheckedChangeListener(listener);
		}
	}
	
	protected boolean loadSuccess()
	{
        // True only when both SMS and phonebook loading have finished.
        return (SmsBiz.getInstance().getSmsLoadStatus() == SmsBiz.LoadingStatus.Loaded) && (PhonebookBiz.getInstance().getPhonebookLoadStatus() == PhonebookBiz.LoadingStatus.Loaded);
	}
	private boolean checkLoginStatusOnResume()
	{
	    // The home screen is never redirected, so sending the user home cannot loop.
	    if(SystemUtils.isInHome(this))
            return false;

        // Only screens that require login are closed, and only when the device reports that nobody
        // is logged in.
        if(isNeedLogin() && HomeBiz.getInstance().getCurrStatus().getDeviceInfo().isLogined() == false)
        {
            SystemUtils.returnHome(this, true);

            // close this activity after returning home
            finish();

            return true;
        }
	    return false;
	}
    
    private void initBroadcastReceiver() {
        // Reuses an existing receiver; after onPause clears it, a new one is built here.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    doReceiver(context, intent);

                }
            };
        }
        IntentFilter intentFilter = getServiceIntentFilter();
        // A subclass filter that returns null skips registration, and broadcasts are then not
        // received.
        if (receiver != null && intentFilter != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                // From SDK 26 up, the RECEIVER_NOT_EXPORTED flag asks that the receiver not be
                // exported to other apps.
                registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            }
            else{
                registerReceiver(receiver, intentFilter);
            }
        }
    }
    protected boolean checkPinPukStatus(PinPukUnlockHandler handler)
    {
        // Returns false when the modem is waiting for a PIN or PUK, or reports the SIM as
        // destroyed or undetected, and shows the prompt or toast for that state.
        switch (HomeBiz.getInstance().getCurrStatus().getDeviceInfo().getModemState())
        {
            case modem_waitpin:
            case modem_waitpuk:
                // The PIN/PUK flow gets the caller's handler, which is null when the call comes
                // from onResume.
                _pinPukHelper.processPinPuk(this,handler);
                return false;
            case modem_sim_destroy:
                Toast.makeText(this, R.string.no_sim_card_message, Toast.LENGTH_LONG).show();
                return false;
            case modem_sim_undetected:
                Toast.makeText(this, R.string.nosim, Toast.LENGTH_LONG).show();
                return false;
            default:
                break;
        }
        // Returns true only for modem states that do not block SIM use.
        return true;
    }

	/**
	 *
	 * close keyboard   must be call by UI
	 */
    public void closeKeyboard()
    {
		InputMethodManager imm= (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when an input method is active and a focused view with a window
		// token exists; otherwise it does nothing.
		if (imm.isActive()  && getCurrentFocus()!=null)
		{
			if (getCurrentFocus().getWindowToken()!=null)
			{
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
