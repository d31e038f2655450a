/*
 * Shows the status of the device the phone is linked to over Wi-Fi, taking each refresh from one
 * HomeBiz PollingData snapshot and pushing it into a TrafficView dial, badge counts, status icons,
 * a side-menu list and a station banner. onResume restarts MonitorService, redraws, and starts a
 * 10-second Timer that flips the title switcher; each onPolling call and some broadcasts repeat
 * the full refresh. Most navigation goes through checkLoginState, which needs Wi-Fi plus loaded
 * device basic info, then reuses the current login or shows LoginDialog before its callback opens
 * the target page. Timer threads never touch views; they post to a weakly held Handler, which also
 * removes the short-lived SIM banner. A blurred screenshot backs the circular pie-menu popup that
 * a top slide or showMore opens.
 */
package com.talletia.android.ztelink.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.about.AboutInformationActivity;
import com.talletia.android.ztelink.activity.apstation.ApStationMainActivity;
import com.talletia.android.ztelink.activity.commfunc.CommonFunctionActivity;
import com.talletia.android.ztelink.activity.fileshare.FileShareActivity;
import com.talletia.android.ztelink.activity.hotspot.HotSpotWifiActivity;
import com.talletia.android.ztelink.activity.httpshare.HttpShareMainActivity;
import com.talletia.android.ztelink.activity.login.LoginWiFIActivity;
import com.talletia.android.ztelink.activity.menu.MenuSettingActivity;
import com.talletia.android.ztelink.activity.message.MessageSessionActivity;
import com.talletia.android.ztelink.activity.pin.PinPukUnlockHandler;
import com.talletia.android.ztelink.activity.power.PowerSetActivity;
import com.talletia.android.ztelink.activity.traffic.TrafficManagerActivity;
import com.talletia.android.ztelink.activity.ussd.UssdSettingsActivity;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.business.FileShareBiz;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.business.HostWifiBiz;
import com.talletia.android.ztelink.business.RedPointBiz;
import com.talletia.android.ztelink.business.apstation.ApStationBiz;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.business.httpshare.HTTPShareBiz;
import com.talletia.android.ztelink.business.sms.SmsBiz;
import com.talletia.android.ztelink.component.BadgeView;
import com.talletia.android.ztelink.component.CircleMenuLayout;
import com.talletia.android.ztelink.component.DispatchEventFrameLayout;
import com.talletia.android.ztelink.component.LoginDialog;
import com.talletia.android.ztelink.component.MenuListViewAdapter;
import com.talletia.android.ztelink.component.RoundButton;
import com.talletia.android.ztelink.component.SlideListener;
import com.talletia.android.ztelink.component.TrafficView;
import com.talletia.android.ztelink.component.WheelDialog;
import com.talletia.android.ztelink.component.WifiConnect;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.component.residemenu.SlidingPaneLayout;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.permission.PermissionCode;
import com.talletia.android.ztelink.permission.PermissionUtil;
import com.talletia.android.ztelink.services.MonitorService;
import com.talletia.android.ztelink.utils.CalculateUtil;
import com.talletia.android.ztelink.utils.ConfigUtil;
import com.talletia.android.ztelink.utils.FastBlur;
import com.talletia.android.ztelink.utils.LanguageUtil;
import com.talletia.android.ztelink.utils.NetworkUtils;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.device.LoginResult;
import com.talletia.ztelink.bean.device.data.ProductType;
import com.talletia.ztelink.bean.extra.PollingData;
import com.talletia.ztelink.bean.internetwifi.InternetWifiConnectStatus;
import com.talletia.ztelink.bean.network.data.RoamStatus;
import com.talletia.ztelink.bean.ppp.data.CpeMode;
import com.talletia.ztelink.bean.ppp.data.PppStatus;
import com.talletia.ztelink.bean.ppp.data.TrafficLimitType;
import com.talletia.ztelink.reserved.utils.SDKLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends AbstractActivity {
    /**
     * Message codes handled by HomeHandler. BLUR_FINISH_MSG shares the value 100 with
     * REQUEST_CODE_FILE_SHARE_ACTIVITY, but the two never meet: one is only a Message.what, the
     * other only a permission and activity-result request code.
     */
    private static final int NEXT_TITLE_MSG = 1;
    private static final int BLUR_FINISH_MSG = 100;
    private static final int REMOVE_SIMVIEW = 5;
    /**
     * Used both for the AndPermission request in initComponents and for startActivityForResult in
     * goFileShare, so permissionListener and onActivityResult each filter on it.
     */
    private static final int REQUEST_CODE_FILE_SHARE_ACTIVITY = 100;

    private static final int JUMP_TO_WIFI = 1;
    private static final int JUMP_TO_UNLOCK = 2;
    private static final int NO_NEED_JUMP = -1;

    /**
     * Created only on API level O_MR1 and above in onCreate; on older versions it stays null.
     */
    private WifiConnect wifi;

    /**
     * Milliseconds the SIM banner stays on screen before HomeHandler receives REMOVE_SIMVIEW.
     */
    private final int ShowTimer = 2000;
    // rightBottomMenu
    private MenuListViewAdapter menuListViewAdapter;

    TrafficView trafficView;

    ImageView chargingImg;
    /**
     * Localized labels read in initComponents. jumpPages matches the tapped pie item's text
     * against them, so they must come from the same locale as the texts given to the pie.
     */
    String accessDeviceWord;
    String zeroFlowSharingWord;
    String commonFunctionsWord;
    String smsWord;
    /**
     * Mirrors whether the Login row is shown. It starts true because the Login row of
     * mainMenuItems starts visible, so setLoginMenu only edits the table when the red-point state
     * really changes.
     */
    private boolean lastLoginStatus = true;
    /**
     * Pie icons in slot order 0 to 3: access devices, file share, SMS, common functions.
     * initPieMenu pairs them with labels in the same order, and initBadgeView relies on these
     * indexes.
     */
    private int[] imgs = {R.drawable.station_list_btn, R.drawable.share_btn, R.drawable.sms_btn, R.drawable.common_btn};
    // text, img, isNewItem, isShown
    private int[][] mainMenuItems = {
            {R.string.login, R.drawable.login_icon, 0, 1},
            {R.string.exit_login, R.drawable.logout_icon, 0, 0},
            {R.string.language, R.drawable.language_icon, 0, 1},
            {R.string.setting, R.drawable.setting_icon, 0, 1},
            {R.string.ussd, R.drawable.ussd_icon, 0, 0},
            {R.string.sd_card_share, R.drawable.sdcard, 0, 0},
            {R.string.menu_about, R.drawable.help, 0, 1},
            {R.string.menu_update, R.drawable.setting_icon, 1, 0},
            {R.string.exit_app, R.drawable.quit_icon, 0, 1}};

    /**
     * Side-menu list. initMainMenu fills it only from rows of mainMenuItems whose isShown column
     * is 1.
     */
    ListView mMainMenuList;

    /**
     * The circular menu in the popup. Its children follow the order of imgs, which initBadgeView
     * and the click handler depend on.
     */
    CircleMenuLayout pie;
    private BadgeView badgeViewConnected;
    private BadgeView badgeViewNewSMS;
    private BadgeView badgeViewFileShare;
    /**
     * Both outcomes call FileShareBiz init, so file sharing is set up whether the storage and
     * location permissions are granted or denied. Only the request code from initComponents is
     * acted on.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == REQUEST_CODE_FILE_SHARE_ACTIVITY) {
                FileShareBiz.getInstance().init();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == REQUEST_CODE_FILE_SHARE_ACTIVITY) {
                FileShareBiz.getInstance().init();
            }
        }
    };
    ImageView smsUnread;
    ImageView simLock;
    ImageView sideMenu;
    // rightBottomMenu end
    RoundButton roundButton;
    /**
     * Shows one of two children; the timer ticks and taps go through OnNextTitleMessge and the
     * click listener, which flip it only while Wi-Fi is connected.
     */
    private ViewSwitcher switcherTitle;
    /**
     * 10 000 ms, used both as the first delay and as the period of the title flip Timer.
     */
    private final int TITLE_SWITCH_INTERVAL = 10 * 1000;
    private Timer titleSwitchTimer;
    /**
     * Created during field initialization, so with the no-argument constructor it binds to the
     * Looper of the thread that builds the activity. Timer tasks post here to get back onto that
     * thread.
     */
    private Handler mHandler = new HomeHandler(this);

    /**
     * Runs on the Timer's own thread and only posts NEXT_TITLE_MSG, leaving the view change to the
     * main thread. The weak reference lets a destroyed activity be collected while the Timer still
     * exists; a cleared reference just drops the tick.
     */
    private static class SwitcherTitleTask extends TimerTask {
        private WeakReference<HomeActivity> mActivity;

        public SwitcherTitleTask(HomeActivity activity) {
            mActivity = new WeakReference<HomeActivity>(activity);
        }

        @Override
        public void run() {
            HomeActivity activity = mActivity.get();
            if (activity != null) {
                Message msg = new Message();
                msg.what = NEXT_TITLE_MSG;
                activity.mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Static with a weak reference so queued or delayed messages, such as the two-second
     * REMOVE_SIMVIEW, do not hold the activity. Messages that arrive after it is collected are
     * ignored, and onDestroy also removes all pending ones.
     */
    private static class HomeHandler extends Handler {
        private WeakReference<HomeActivity> mActivity;

        public HomeHandler(HomeActivity activity) {
            mActivity = new WeakReference<HomeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case NEXT_TITLE_MSG:
                        activity.OnNextTitleMessge();
                        break;
                    case BLUR_FINISH_MSG:
                        activity.showBlur();
                        break;
                    case REMOVE_SIMVIEW:
                        activity.removeSimView();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Longest SSID shown as is in the title; longer names are shortened by updateTitleSsid.
     */
    final int TITLE_SSID_MAXLEN = 14;
    /**
     * A long press on the title opens the system Wi-Fi settings screen through its public intent
     * action. Returning false reports the long press as not handled.
     */
    private View.OnLongClickListener _onLongClickListenerForSwitcherTitle = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
            startActivity(wifiSettingsIntent);
            return false;
        }

    };

    /**
     * A manual tap flips the title only while Wi-Fi is connected, then replaces the Timer so the
     * next automatic flip comes a full 10 seconds later instead of on the old schedule; purge
     * clears the cancelled task from the old Timer's queue.
     */
    private View.OnClickListener _onClickListenerForSwitcherTitle = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (HostWifiBiz.getInstance().isWifiConnected()) {
                updateTitleSsid();
                switcherTitle.showNext();

                if (titleSwitchTimer != null) {
                    titleSwitchTimer.cancel();
                    titleSwitchTimer.purge();
                }
                titleSwitchTimer = new Timer();
                titleSwitchTimer.scheduleAtFixedRate(new SwitcherTitleTask(HomeActivity.this), TITLE_SWITCH_INTERVAL,
                        TITLE_SWITCH_INTERVAL);
            }
        }

    };

    /**
     * Created once in initComponents. doLogin swaps in the callback of each request before showing
     * it, so the dialog always reports to the page that asked last.
     */
    private LoginDialog loginDialog;

    /**
     * The pie-menu popup. It and the sliding pane sp are shown one at a time: opening the popup
     * hides sp, and jumpPages and clickPopUp reverse that.
     */
    FrameLayout popUp;
    SlidingPaneLayout sp;
    DispatchEventFrameLayout frameLayout;

    /**
     * Records whether the station banner is collapsed (apstation_banner_close) or expanded
     * (apstation_banner). It starts collapsed, and showApstation updates it on every draw.
     */
    private int _currentApstationImg = R.drawable.apstation_banner_close;
    private FrameLayout _apstationBannerContainer;
    private Button _apstationBannerBtn;
    private Button _apstationBannerCloseBtn;

    /**
     * The setItem helpers edit every row whose first column equals the given string id. Their
     * changes reach the screen only when initMainMenu rebuilds the adapter list.
     */
    private void setItemNewFlag(int itemTextId, boolean isNew) {
        for (int i = 0; i < mainMenuItems.length; i++) {
            if (mainMenuItems[i][0] == itemTextId) {
                mainMenuItems[i][2] = isNew ? 1 : 0;
            }
        }
    }

    private void setItemVisible(int itemTextId, boolean isShown) {
        for (int i = 0; i < mainMenuItems.length; i++) {
            if (mainMenuItems[i][0] == itemTextId) {
                mainMenuItems[i][3] = isShown ? 1 : 0;
            }
        }
    }

    /**
     * Used by refreshSettingMenu and refreshAboutMenu to swap a row between its normal icon and
     * its red-dot icon.
     */
    private void setItemImg(int itemTextId, int imgRes) {
        for (int i = 0; i < mainMenuItems.length; i++) {
            if (mainMenuItems[i][0] == itemTextId) {
                mainMenuItems[i][1] = imgRes;
            }
        }
    }

    /**
     * Dispatches a tapped side-menu row by its string id, read back from the adapter map's "text"
     * key. An id with no case does nothing.
     */
    private void onClickItem(int textRes) {
        switch (textRes) {
            case R.string.exit_login:
                goLogout();
                break;
            case R.string.login:
                goLogin();
                break;
            case R.string.exit_app:
                exitApp();
                break;
            case R.string.sd_card_share:
                goHttpshareText();
                break;
            case R.string.setting:
                settingClicked();
                break;
            case R.string.language:
                goLanguage();
                break;
            case R.string.menu_about:
                goAbout();
                break;
            case R.string.ussd:
                goUssd();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only API level O_MR1 and above get a WifiConnect and a GPS check; older devices skip
        // both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            wifi = new WifiConnect(this);
            wifi.checkGPS(); // check the GPS
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Order: restart the service, redraw from the cached status, then start the flip Timer.
        // Each onResume makes a fresh Timer, and onPause pairs it by calling
        // clearTitleSwitchTimer.
        restartService(MonitorService.class);
        refreshData();
        titleSwitchTimer = new Timer();
        titleSwitchTimer.scheduleAtFixedRate(new SwitcherTitleTask(HomeActivity.this), TITLE_SWITCH_INTERVAL,
                TITLE_SWITCH_INTERVAL);
    }

    @Override
    protected void onPause() {
        // The Timer stops before pausing so no tick is posted while the screen is in the
        // background.
        clearTitleSwitchTimer();
        super.onPause();

        if (simView == null) {
            return;
        }
        // The SIM banner is removed at once, without its exit animation. Setting simView to null
        // turns any still-queued REMOVE_SIMVIEW message into a no-op in removeSimView.
        frameLayout.removeView(simView);
        simView = null;
    }

    /**
     * The null check and the reset to null let onPause and onDestroy both call this in any order.
     */
    private void clearTitleSwitchTimer() {
        if (titleSwitchTimer != null) {
            titleSwitchTimer.cancel();
            titleSwitchTimer.purge();
            titleSwitchTimer = null;
        }
    }

    /**
     * Expects the view fields (mMainMenuList, frameLayout, trafficView, chargingImg, roundButton,
     * pie and the image views) to be bound already. The order matters: labels are read before
     * initPieMenu uses them, initPieMenu runs before initBadgeView looks up pie children, and the
     * adapter is set before initMainMenu fills it. It ends by requesting storage and location
     * permissions under the file-share request code.
     */
    void initComponents() {
        loginDialog = new LoginDialog(this);

        accessDeviceWord = this.getString(R.string.connected_devices);
        zeroFlowSharingWord = this.getString(R.string.free_share);
        commonFunctionsWord = this.getString(R.string.useful_switch);
        smsWord = this.getString(R.string.sms);

        menuListViewAdapter = new MenuListViewAdapter(this, R.layout.menu_layout_main);
        mMainMenuList.setAdapter(menuListViewAdapter);
        mMainMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row is a Map built in initMainMenu, and its "text" entry is the string
                // resource id that onClickItem switches on.
                int text = (Integer) ((Map<String, Object>) parent.getItemAtPosition(position)).get("text");
                onClickItem(text);
            }

        });
        frameLayout.setBackground(SystemUtils.getBitmapDrawable(this, R.drawable.home_background));
        // A top slide on the home frame opens the pie popup through HomeTopSlideListener.
        frameLayout.setTopSlideListener(new HomeTopSlideListener());
        initTrafficView();
        roundButton.startAnimate();
        initPieMenu();
        initBadgeView();
        initMainMenu();
        initTitleAnimator();
        initApstationBanner();
        AndPermission.with(this)
                .requestCode(REQUEST_CODE_FILE_SHARE_ACTIVITY)
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                .callback(permissionListener)
                .rationale(PermissionUtil.createRationaleListener(this))
                .start();
    }

    private void initPieMenu() {
        String[] texts = new String[]{
                accessDeviceWord, zeroFlowSharingWord, smsWord, commonFunctionsWord
        };
        pie.setMenuResource(imgs, texts);
        pie.setOnMenuClickListener(new CircleMenuLayout.OnMenuClickListener() {

            @Override
            public void onMenuClick(int position) {
                // The label is read from the tapped child view, not from the texts array, and
                // jumpPages matches it against the stored words.
                TextView text = pie.getChildAt(position).findViewById(R.id.text_view_menu);
                jumpPages(text.getText().toString());
            }

        });

    }

    private void initBadgeView() {
        // These child indexes match the slot order of imgs. Child 0 gets the connected-device
        // count, 2 gets the unread SMS count, and 1 gets a plain dot while a file transfer runs.
        ImageView pic = pie.getChildAt(0).findViewById(R.id.image_view_menu);
        badgeViewConnected = new BadgeView(this);
        badgeViewConnected.setTargetView(pic);

        ImageView pic_new = pie.getChildAt(2).findViewById(R.id.image_view_menu);
        badgeViewNewSMS = new BadgeView(this);
        badgeViewNewSMS.setTargetView(pic_new);

        ImageView pic_fileShare = pie.getChildAt(1).findViewById(R.id.image_view_menu);
        badgeViewFileShare = new BadgeView(this);
        badgeViewFileShare.setTargetView(pic_fileShare);
    }

    /**
     * Each tick refreshes the SSID text and then flips the title while Wi-Fi is up. When Wi-Fi is
     * down it snaps back to the first child, so the switcher does not stay on the second one while
     * offline.
     */
    private void OnNextTitleMessge() {
        if (HostWifiBiz.getInstance().isWifiConnected()) {
            updateTitleSsid();
            switcherTitle.showNext();
        } else if (switcherTitle.getDisplayedChild() != 0) {
            switcherTitle.setDisplayedChild(0);
        }
    }

    private void updateTitleSsid() {
        String currentSsid = HostWifiBiz.getInstance().getConnectedWifiSsid();
        // Under the Jazz configuration the SSID is shown in full, null or empty included, and the
        // shortening below is skipped.
        if (ConfigUtil.isOpJazz()) {
            TextView ssidText = findViewById(R.id.titleSsidText);
            ssidText.setText(currentSsid);
            return;
        }
        Log.d("zxllog", "WiFi SSID: " + currentSsid);
        if (currentSsid != null && !currentSsid.isEmpty()) {
            String ssid;
            // Keeps the first 13 characters and the last one around "...". For
            // "ABCDEFGHIJKLMNOPQRST" (20 characters), substring(0,1) plus substring(1,13) gives
            // "ABCDEFGHIJKLM", so the title reads "ABCDEFGHIJKLM...T". A null or empty SSID leaves
            // the previous text in place.
            if (currentSsid.length() > TITLE_SSID_MAXLEN) {
                ssid = currentSsid.substring(0, 1) + currentSsid.substring(1, TITLE_SSID_MAXLEN - 1) + "..."
                        + currentSsid.substring(currentSsid.length() - 1);
            } else {
                ssid = currentSsid;
            }

            TextView ssidText = findViewById(R.id.titleSsidText);
            ssidText.setText(ssid);
        }
    }

    private void initTitleAnimator() {
        switcherTitle = (ViewSwitcher) findViewById(R.id.titleOrSsid);
        Animation in = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
        switcherTitle.setInAnimation(in);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
        switcherTitle.setOutAnimation(out);
        switcherTitle.setOnLongClickListener(_onLongClickListenerForSwitcherTitle);
        switcherTitle.setOnClickListener(_onClickListenerForSwitcherTitle);
    }

    /**
     * Container visibility is computed first, and nothing else changes when no station is
     * connected. close=true shows only the collapsed button and records apstation_banner_close;
     * false shows the banner button with the station's SSID.
     */
    private void showApstation(boolean close) {
        boolean anyApstationAvailable = isApstationBannerVisible();
        _apstationBannerContainer.setVisibility(anyApstationAvailable ? View.VISIBLE : View.GONE);
        if (!anyApstationAvailable) {
            return;
        }
        if (close) {
            _apstationBannerBtn.setVisibility(View.GONE);
            _apstationBannerCloseBtn.setVisibility(View.VISIBLE);
            _currentApstationImg = R.drawable.apstation_banner_close;
        } else {
            _apstationBannerBtn.setVisibility(View.VISIBLE);
            _apstationBannerCloseBtn.setVisibility(View.GONE);
            String ssid = ApStationBiz.getInstance().getConnectInfo().getConnectedSsid();
            // Names longer than 10 characters become their first 8 plus "...": "HomeNetwork5" (12
            // characters) shows "HomeNetw...".
            if (ssid.length() > 10) {
                ssid = ssid.substring(0, 8) + "...";
            }
            _apstationBannerBtn.setText(ssid);
            _currentApstationImg = R.drawable.apstation_banner;
        }
    }

    /**
     * The banner applies only when Internet Wi-Fi is enabled in the configuration and the station
     * status equals connect.
     */
    private boolean isApstationBannerVisible() {
        boolean isSupportInternetWiFi = ApplicationConfiguration.isEnabledInternetWiFi();
        InternetWifiConnectStatus connected = InternetWifiConnectStatus.connect;
        InternetWifiConnectStatus current = ApStationBiz.getInstance().getConnectInfo().getConnectedStatus();
        return isSupportInternetWiFi && connected == current;
    }

    private void initApstationBanner() {
        _apstationBannerContainer = findViewById(R.id.apstation_banner_container);
        _apstationBannerContainer.setVisibility(isApstationBannerVisible() ? View.VISIBLE : View.GONE);

        _apstationBannerBtn = (Button) findViewById(R.id.apstation_banner);
        _apstationBannerCloseBtn = (Button) findViewById(R.id.apstation_banner_close);
        View.OnClickListener onApstationBannerClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the state: a tap on the expanded banner collapses it, and a tap on the
                // collapsed one expands it. Both buttons share these listeners, and a long press
                // on either opens the station page.
                boolean close = (_currentApstationImg != R.drawable.apstation_banner_close);
                showApstation(close);
            }
        };
        View.OnLongClickListener onApstationBannerLongClick = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent(HomeActivity.this, ApStationMainActivity.class);
                startActivity(intent);
                return false;
            }
        };
        _apstationBannerBtn.setOnClickListener(onApstationBannerClick);
        _apstationBannerBtn.setOnLongClickListener(onApstationBannerLongClick);
        _apstationBannerCloseBtn.setOnClickListener(onApstationBannerClick);
        _apstationBannerCloseBtn.setOnLongClickListener(onApstationBannerLongClick);
    }

    /**
     * Redraws with the current collapsed or expanded state kept, so polling never undoes the
     * user's choice.
     */
    private void refreshApstation() {
        showApstation(_currentApstationImg == R.drawable.apstation_banner_close);
    }

    private void initTrafficView() {
        chargingImg.setBackgroundResource(R.drawable.charging);
        // The charging frame animation is started only above KITKAT (API 19).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            AnimationDrawable mbgAnimtion = (AnimationDrawable) chargingImg.getBackground();
            mbgAnimtion.start();
        }

        trafficView.setChargingImg(chargingImg);

        trafficView.setTouchListener(new TrafficView.TouchListener() {
            @Override
            public void onTouchMidlleArea() {
                // With no device basic info yet, a middle tap opens the Wi-Fi login page.
                // Otherwise it opens traffic management unless the device is in wired mode, where
                // the tap does nothing. wiredMode stays false until the first
                // refreshTrafficViewStatus.
                if (!DeviceBiz.getInstance().isBasicInfoInited()) {
                    qrCode();
                } else if (!wiredMode) {
                    goTrafficManager();
                }
            }

            @Override
            public void onTouchRightArea() {
                goPowerSet();
            }

            @Override
            public void onTouchBatteryInfoArea() {
                goPowerSet();
            }
        });
    }

    /**
     * Rebuilds the list from scratch on each call: only rows with isShown 1 go in, in table order,
     * each as a map with "text", "img" and "newFlag". With the starting table that is Login,
     * Language, Setting, About and Exit.
     */
    private void initMainMenu() {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < mainMenuItems.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            if (mainMenuItems[i][3] == 1) {
                map.put("text", mainMenuItems[i][0]);
                map.put("img", mainMenuItems[i][1]);
                map.put("newFlag", mainMenuItems[i][2]);
                data.add(map);
            }
        }
        menuListViewAdapter.initListData(data);
    }

    /**
     * When logged out, both icons are hidden. When logged in with a locked SIM, only the lock
     * shows. Otherwise the unread icon shows only for an unread count above zero.
     */
    private void initIcon() {
        if (!HomeBiz.getInstance().getCurrStatus().getDeviceInfo().isLogined()) {
            simLock.setVisibility(View.GONE);
            smsUnread.setVisibility(View.GONE);
        } else {
            if (HomeBiz.getInstance().getCurrStatus().getDeviceInfo().isSimLocked()) {
                simLock.setVisibility(View.VISIBLE);
                smsUnread.setVisibility(View.GONE);
            } else {
                simLock.setVisibility(View.GONE);
                if (HomeBiz.getInstance().getCurrStatus().getSmsInfo().getUnreadNum() > 0) {
                    smsUnread.setVisibility(View.VISIBLE);
                } else {
                    smsUnread.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hides the popup and brings back the sliding pane before navigating. Text that matches none
     * of the four labels just closes the popup.
     */
    private void jumpPages(String txt) {
        popUp.setVisibility(View.GONE);
        sp.setVisibility(View.VISIBLE);
        if (accessDeviceWord.equals(txt)) {
            goAccessDevices();
        } else if (zeroFlowSharingWord.equals(txt)) {
            goFileShare();
        } else if (smsWord.equals(txt)) {
            goMessage();
        } else if (commonFunctionsWord.equals(txt)) {
            goCommonFunction();
        }
    }

    private void goCommonFunction() {
        // The page opens only when the callback reports result 0; any other result leaves the user
        // here.
        checkLoginState(new ZTECallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                if (result.getResult() == 0) {
                    Intent openCommompage = new Intent(HomeActivity.this, CommonFunctionActivity.class);
                    startActivity(openCommompage);
                }
            }
        });
    }

    /**
     * Needs only a Wi-Fi connection, not a device login. The activity result is checked in
     * onActivityResult.
     */
    private void goFileShare() {
        boolean is_wifi = HostWifiBiz.getInstance().isWifiConnected();
        if (!is_wifi) {
            Toast.makeText(this, getString(R.string.error_wifi_not_connected), Toast.LENGTH_LONG).show();
            return;
        }
        Intent openFileSharePage = new Intent(this, FileShareActivity.class);
        startActivityForResult(openFileSharePage, REQUEST_CODE_FILE_SHARE_ACTIVITY);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the file-share page returns RESULT_CODE_STORAGE, a dialog that points to the
        // permission settings is shown.
        if (requestCode == REQUEST_CODE_FILE_SHARE_ACTIVITY && resultCode == PermissionCode.RESULT_CODE_STORAGE) {
            PermissionUtil.showDefineSettingDialog(this);
        }
    }

    private void goAccessDevices() {
        checkLoginState(new ZTECallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                if (result.getResult() == 0) {
                    Intent homeIntent = new Intent(HomeActivity.this, HotSpotWifiActivity.class);
                    startActivity(homeIntent);
                }
            }
        });
    }

    /**
     * Public because TrafficView's middle-area touch reaches it. The side pane is closed before
     * the login check.
     */
    public void goTrafficManager() {
        closeMenu();
        checkLoginState(new ZTECallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                if (result.getResult() == 0) {
                    Intent trafficIntent = new Intent(HomeActivity.this, TrafficManagerActivity.class);
                    startActivity(trafficIntent);
                }
            }
        });
    }

    /**
     * checkLoginState shows the login dialog when needed. On success the side-menu icon is reset
     * to side_menu and a toast confirms the login.
     */
    private void goLogin() {
        closeMenu();
        checkLoginState(new ZTECallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                if (result.getResult() == 0) {
                    sideMenu.setImageResource(R.drawable.side_menu);
                    Toast.makeText(HomeActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reached from the dial's middle area while device basic info is not loaded yet.
     */
    private void qrCode() {
        closeMenu();
        startActivity(new Intent(this, LoginWiFIActivity.class));
    }

    private void goLanguage() {
        closeMenu();
        // The wheel starts at the index of the stored language setting.
        final WheelDialog languageCheck = new WheelDialog(this, LanguageUtil.getLanguageIndex(ApplicationConfiguration
                .get_languageSetting()), LanguageUtil.getSupportLanguagesName(), getResources().getString(R.string.language)) {
            @Override
            public void onConfirm(int data) {
                setLanguage(data);
            }
        };
        languageCheck.show();
    }

    private void settingClicked() {
        // Under the Jazz configuration the side pane stays open when settings, USSD or About is
        // opened.
        if (!ConfigUtil.isOpJazz()) {
            closeMenu();
        }
        checkLoginState(new ZTECallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                if (result.getResult() == 0) {
                    Intent settingIntent = new Intent(HomeActivity.this, MenuSettingActivity.class);
                    startActivity(settingIntent);
                }
            }
        });
    }

    /**
     * recreate rebuilds the activity, so every string, the pie labels used by jumpPages included,
     * reloads in the new language.
     */
    private void setLanguage(int language) {
        LanguageUtil.checkLanguage(language, this);
        recreate();
    }

    private void goUssd() {
        if (!ConfigUtil.isOpJazz()) {
            closeMenu();
        }
        checkLoginState(new ZTECallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                if (result.getResult() == 0) {
                    Intent settingIntent = new Intent(HomeActivity.this, UssdSettingsActivity.class);
                    startActivity(settingIntent);
                }
            }
        });
    }

    private void goLogout() {
        closeMenu();
        ZteAlertDialog.showLogoutDialog(this);
    }

    private void exitApp() {
        ZteAlertDialog.showExitDialog(this);
    }

    private void goMessage() {
        // Uses _smsLoginHandler so a locked SIM is handled before the SMS page opens.
        closeMenu();
        checkLoginState(_smsLoginHandler);
    }

    // rightbottommenu
    private void closeMenu() {
        if (sp.isOpen()) {
            sp.closePane();
        }
    }

    void toggleMenu() {
        if (sp.isOpen()) {
            sp.closePane();
        } else {
            sp.openPane();
        }
    }

    /**
     * Updates the side-menu icon, the About row image and the Login and Logout rows. Only the
     * table changes here; refreshAll rebuilds the list from it afterwards.
     */
    private void refreshRedPoint() {
        refreshSideMenu();
        refreshAboutMenu();
        setLoginMenu();
    }

    @Override
    protected boolean doReceiver(Context context, Intent intent) {
        String action = intent.getAction();

        // A kick-out and a disconnect both drop the SIM banner. A disconnect also resets the title
        // and runs a full refresh at once. The base result is returned, so its handling still
        // runs.
        switch (action) {
            case "HomeBiz Kick Out":
                removeSimView();
                break;
            case "HostWifiBiz Disconnected":
                OnNextTitleMessge();
                removeSimView();
                onPolling();
                break;
            case "HomeBiz Sim Data Show":
                popupSimStatus();
                break;
            default:
                break;
        }

        return super.doReceiver(context, intent);
    }

    protected void refreshData() {
        // Marks the next TrafficView refresh as the first one, then redraws everything.
        trafficView.setIsFirstRefresh();
        refreshAll();
    }

    private void refreshWords() {
        accessDeviceWord = getResources().getString(R.string.connected_devices);
        zeroFlowSharingWord = getResources().getString(R.string.free_share);
        commonFunctionsWord = getResources().getString(R.string.useful_switch);
        smsWord = getResources().getString(R.string.sms);
    }

    @Override
    protected void onPolling() {
        super.onPolling();
        refreshAll();
    }

    /**
     * Reads one PollingData snapshot and hands each part to its view. All menu-table edits (red
     * points, USSD, SD card share, the Exit row, the settings icon) come before initMainMenu,
     * which is what pushes them into the list. The Exit row is hidden under the Smartone 5G
     * configuration.
     */
    private void refreshAll() {
        refreshRedPoint();
        PollingData pollingData = HomeBiz.getInstance().getCurrStatus();
        refreshBadgeViewStatus(pollingData);
        refreshThrpt(pollingData.getPppInfo().getUploadRate(), pollingData.getPppInfo().getDownloadRate(), pollingData.getPppInfo().getConnectionState());
        refreshTracfficInfo();
        refreshSIMState(pollingData.getPppInfo().getNetworkProvider(), pollingData.getPppInfo().getNetworkType(),
                pollingData.getPppInfo().getRoamState());
        refreshBatteryPer(pollingData.getBatteryInfo().getBatteryPercent(), pollingData.getBatteryInfo().getBatteryCharging(),
                pollingData.getBatteryInfo().getBatteryExist());
        refreshTrafficViewStatus(pollingData);

        setItemVisible(R.string.ussd, ConfigUtil.isUssdEnabled() || ApplicationConfiguration.isEnableUssd());
        setItemVisible(R.string.sd_card_share, HTTPShareBiz.getInstance().isSdcardOk());
        setItemVisible(R.string.exit_app, !ConfigUtil.isOpSmartone5g());
        refreshSettingMenu(pollingData);
        initMainMenu();
        initIcon();
        refreshApstation();
    }

    /**
     * True when the device's CPE connection mode is CABLE or AUTO. It is set on each refresh and
     * read by the dial's middle-area touch.
     */
    private boolean wiredMode;

    private void refreshBadgeViewStatus(PollingData hostWifiInfo) {
        // The device badge counts the connected device list. The file-share badge shows only a
        // background, and only while a transfer runs.
        badgeViewConnected.setBadgeCount(HotSpotNewBiz.getInstance().getAttachInformation().getConnectedDeviceInfoList().size());
        badgeViewNewSMS.setBadgeCount(hostWifiInfo.getSmsInfo().getUnreadNum());
        badgeViewFileShare.setBadgeOnlyBackground(FileShareBiz.getInstance().isFileInTransferring());
    }

    private void refreshTrafficViewStatus(PollingData pollingData) {
        trafficView.setSignal(pollingData.getPppInfo().getSignal());
        trafficView.setSignal_5g(pollingData.getPppInfo().getSignalbar_5g());
        trafficView.setConnectionStatus(pollingData.getPppInfo().getConnectionState());
        wiredMode = isWiredMode(pollingData.getDeviceInfo().getCpeConnectionMode());
        trafficView.isWiredMode(wiredMode);
        trafficView.hideStatus(!DeviceBiz.getInstance().isBasicInfoInited());
        trafficView.refresh();
    }

    private void refreshSettingMenu(PollingData pollingData) {
        // The settings row gets the red-dot icon while redpoint_home_setting is visible.
        setItemImg(R.string.setting, RedPointBiz.getInstance().isRedPointVisible(
                "redpoint_home_setting")
                ? R.drawable.setting_icon_new : R.drawable.setting_icon);
    }

    private void refreshAboutMenu() {
        setItemImg(R.string.menu_about,
                RedPointBiz.getInstance().isRedPointVisible(
                        "redpoint_home_about")
                        ? R.drawable.help_new : R.drawable.help);
    }

    private void refreshSideMenu() {
        boolean redPoint = RedPointBiz.getInstance().isRedPointVisible("redpoint_home");
        // The side_menu_nologin image is shown while redpoint_home is visible.
        sideMenu.setImageResource(redPoint ? R.drawable.side_menu_nologin : R.drawable.side_menu);
    }

    private boolean isWiredMode(CpeMode cpemode) {
        return CpeMode.CABLE == cpemode || CpeMode.AUTO == cpemode;
    }

    private void setLoginMenu() {
        // The Login row shows exactly while redpoint_home_login is visible, and Logout shows
        // otherwise. The table is only touched when that state flips.
        boolean isLogin = RedPointBiz.getInstance().isRedPointVisible("redpoint_home_login");
        if (lastLoginStatus != isLogin) {
            setItemVisible(R.string.login, isLogin);
            setItemVisible(R.string.exit_login, !isLogin);
            lastLoginStatus = isLogin;
        }
    }

    /**
     * Rates are scaled by 8 (the idle text uses b/s) and mapped to a 0..1 fill against a fixed
     * maximum of 300*1024*1024 = 314,572,800, or 31,457,280 under Jazz. Example: an up value of
     * 10,485,760 becomes 83,886,080, giving 0.2667; under Jazz the same value goes above 1 and is
     * clamped to 1. When the link is down, both fills and speeds are zeroed.
     */
    protected void refreshThrpt(long up, long down, PppStatus connState) {
        up = up * 8;
        down = down * 8;

        if (connState.isConnected()) {
            float upload = 0;
            long maxupload;
            if (ConfigUtil.isOpJazz()) {
                maxupload = 30 * 1024 * 1024;
            } else {
                maxupload = 300 * 1024 * 1024;
            }

            upload = ((float) up) / maxupload;
            upload = upload > 1 ? 1f : upload;

            float download = 0;
            long maxdownload;
            if (ConfigUtil.isOpJazz()) {
                maxdownload = 30 * 1024 * 1024;
            } else {
                maxdownload = 300 * 1024 * 1024;
            }

            download = ((float) down) / maxdownload;
            download = download > 1 ? 1f : download;

            trafficView.setUploadPercent(upload);
            trafficView.setDownloadPercent(download);
            trafficView.setUploadSpeed(CalculateUtil.formatSpeed(up));
            trafficView.setDownloadSpeed(CalculateUtil.formatSpeed(down));
        } else {
            trafficView.setUploadSpeed("0 b/s");
            trafficView.setDownloadSpeed("0 b/s");
            trafficView.setUploadPercent(0);
            trafficView.setDownloadPercent(0);
        }
    }

    private void refreshTracfficInfo() {
        PollingData status = HomeBiz.getInstance().getCurrStatus();
        // With the limit switch off, the used data is shown with no limit. Otherwise the limit
        // unit picks time mode or data mode. A unit that is neither TIME nor DATA leaves the dial
        // unchanged.
        if (!status.getPppInfo().getTrafficLimitSwitch()) {
            refreshTracffic("", status.getPppInfo().getMonthlyUsedData(), 0);
        } else if (TrafficLimitType.TIME == status.getPppInfo().getDataVolumeLimitUnit()) {
            refreshTracffic("time", status.getPppInfo().getMonthlyUsedTime(), status.getPppInfo().getTrafficLimitSize());
        } else if (TrafficLimitType.DATA == status.getPppInfo().getDataVolumeLimitUnit()) {
            refreshTracffic("data", status.getPppInfo().getMonthlyUsedData(), status.getPppInfo().getTrafficLimitSize());
        }
    }

    private void refreshTracffic(String limitType, long monthlyUsed, long trafficLimitSize) {
        // The used-info block is hidden first, and only the no-limit mode turns it back on.
        trafficView.showUsedInfo(false);
        if (limitType.equals("data")) {
            refreshTracffic_data(monthlyUsed, trafficLimitSize);
        } else if (limitType.equals("time")) {
            refreshTracffic_time(monthlyUsed, trafficLimitSize);
        } else if (limitType.isEmpty()) {
            refreshTracffic_none(monthlyUsed);
        }
    }

    private void refreshTracffic_data(long monthlyUsed, long trafficLimitSize) {
        long size = 0;

        // Progress is the remaining share: a limit of 1000 and usage of 250 give 1 - 0.25 = 0.75,
        // with 750 left. Usage beyond the limit gives progress 0 and 0 left, while the total still
        // shows the limit.
        if (trafficLimitSize >= monthlyUsed) {
            trafficView.setProgress(1 - (float) ((double) monthlyUsed / trafficLimitSize));
            size = trafficLimitSize - monthlyUsed;
        } else {
            trafficView.setProgress(0);
        }

        String[] sizeValue = CalculateUtil.extractDataValue(size);
        trafficView.setLeftData(sizeValue[0]);
        trafficView.setLeftUnit(sizeValue[1]);


        String[] totalSizeValue = CalculateUtil.extractDataValue(trafficLimitSize);
        trafficView.setTotalDataWithUnit(totalSizeValue[0] + totalSizeValue[1]);
    }

    private void refreshTracffic_time(long monthlyUsed, long trafficLimitSize) {
        long timeLeft = 0;
        String hour = this.getString(R.string.traffic_hours);
        // Gives the same remaining share as data mode, but computed from timeLeft: a limit of 100
        // and usage of 40 leave 60, so progress is 0.6. The total shows only the number from
        // extractTimeValue followed by the localized hours label.
        if (trafficLimitSize >= monthlyUsed) {
            timeLeft = trafficLimitSize - monthlyUsed;
            trafficView.setProgress((float) ((double) timeLeft / trafficLimitSize));
        } else {
            trafficView.setProgress(0);
        }
        SDKLog.v("traffic_test", "refreshTracffic_time:" + timeLeft + " " + trafficLimitSize);
        trafficView.setLeftData(CalculateUtil.extractTimeValue(timeLeft)[0]);
        trafficView.setLeftUnit(CalculateUtil.extractTimeValue(timeLeft)[1]);
        trafficView.setTotalDataWithUnit(CalculateUtil.extractTimeValue(trafficLimitSize)[0] + hour);
    }

    private void refreshTracffic_none(long monthlyUsed) {
        // The no-limit mode blanks the remaining fields and the dial, then shows this month's used
        // data instead.
        trafficView.setLeftData("");
        trafficView.setLeftUnit("");
        trafficView.setProgress(0);
        trafficView.setTotalDataWithUnit("");

        String[] usedSizeValue = CalculateUtil.extractDataValue(monthlyUsed);
        trafficView.setUsedData(usedSizeValue[0]);
        trafficView.setUsedUnit(usedSizeValue[1]);
        trafficView.showUsedInfo(true);
    }

    protected void refreshSIMState(String provider, String mode, RoamStatus roamStatus) {
        String visualMode = NetworkUtils.convertNetworkType(mode);
        // The converted types LIMITED_SERVICE and NO_SERVICE are replaced with the short codes
        // LLIX and NSS. The roaming flag is read from HomeBiz's current status.
        if ("LIMITED_SERVICE".equals(visualMode)) {
            visualMode = "LLIX";
        } else if ("NO_SERVICE".equals(visualMode)) {
            visualMode = "NSS";
        }

        trafficView.isRoamStatus(HomeBiz.getInstance().getCurrStatus().getPppInfo().isRoam());
        trafficView.setNetworkType(visualMode);
        trafficView.setProvider(provider);
    }

    protected void refreshBatteryPer(int batteryPer, boolean isCharging, boolean isBatteryExist) {
        // Level -1 (no battery) needs both no reported battery and either a negative percent or a
        // CPE or FLYING_CAT product. Otherwise the percent is clamped, so -5 shows 0 and 150 shows
        // 100, and the charging state is passed on.
        boolean noBattery = batteryPer < 0
                || DeviceBiz.getInstance().getBasicDeviceInfo().getProductType() == ProductType.CPE
                || DeviceBiz.getInstance().getBasicDeviceInfo().getProductType() == ProductType.FLYING_CAT;
        if (!isBatteryExist && noBattery) {
            trafficView.setBatteryLevel(-1);
            trafficView.isCharging(false);
        } else {
            batteryPer = batteryPer < 0 ? 0 : (batteryPer > 100 ? 100 : batteryPer);
            trafficView.setBatteryLevel(batteryPer);
            trafficView.isCharging(isCharging);
        }
    }

    @Override
    protected IntentFilter getServiceIntentFilter() {
        // Adds the SIM-data and Wi-Fi-disconnected actions to the base filter so that doReceiver
        // receives them.
        IntentFilter intentFilter = super.getServiceIntentFilter();
        intentFilter.addAction("HomeBiz Sim Data Show");
        intentFilter.addAction("HostWifiBiz Disconnected");
        return intentFilter;
    }

    void goHttpshareText() {
        closeMenu();
        checkLoginState(new ZTECallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                if (result.getResult() == 0) {
                    Intent sharePage = new Intent(HomeActivity.this, HttpShareMainActivity.class);
                    startActivity(sharePage);
                }
            }
        });
    }

    void goAbout() {
        if (!ConfigUtil.isOpJazz()) {
            closeMenu();
        }
        Intent openAbout = new Intent(this, AboutInformationActivity.class);
        startActivity(openAbout);
    }

    public void goPowerSet() {
        closeMenu();

        checkLoginState(new ZTECallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                if (result.getResult() == 0) {
                    Intent intent = new Intent(HomeActivity.this, PowerSetActivity.class);
                    startActivity(intent);
                }
            }

        });
    }

    void showMore() {

        // Under the Jazz configuration this opens USSD instead of the pie popup. Otherwise blur
        // runs before the popup is made visible, so the screenshot shows the home screen and not
        // the popup.
        if (ConfigUtil.isOpJazz()) {
            goUssd();
            return;
        }
        blur(popUp);
        popUp.setVisibility(View.VISIBLE);
        sp.setVisibility(View.GONE);

        pie.startAnimate();
    }

    /**
     * Holds the latest scaled bitmap given to a blur, which blurTask later replaces with the
     * blurred result. Its reference is read and written under overlayLock because blurTask runs
     * off the main thread.
     */
    Bitmap overlay = null;
    Object overlayLock = new Object();

    /**
     * This task runs on a Timer thread, not the UI thread. It blurs a copy of the bitmap it was
     * given, replaces overlay under overlayLock only if that bitmap is still current, and only
     * posts BLUR_FINISH_MSG, so that setting the background happens on the main thread through
     * mHandler.
     */
    private class blurTask extends TimerTask {
        private final Bitmap source;
        private final Timer timer;

        blurTask(Bitmap source, Timer timer) {
            this.source = source;
            this.timer = timer;
        }

        @Override
        public void run() {
            try {
                Bitmap blurred = FastBlur.doBlur(source, 1, false);
                synchronized (overlayLock) {
                    if (overlay == source) {
                        overlay = blurred;
                        Message msg = new Message();
                        msg.what = BLUR_FINISH_MSG;
                        mHandler.sendMessage(msg);
                    }
                }
            } finally {
                // Each blur creates its own Timer, so cancelling it here ends that Timer's thread
                // even when doBlur throws.
                timer.cancel();
            }
        }
    }

    /**
     * A top slide opens the pie popup like showMore does, but only when the side pane is closed
     * and the popup is hidden, and never under the Jazz configuration.
     */
    private class HomeTopSlideListener implements SlideListener.TopSlideListener {
        @Override
        public void onTopSlideStart(float alpha) {
            if (ConfigUtil.isOpJazz()) {
                return;
            }

            if (sp.isClose() && popUp.getVisibility() == View.GONE) {
                blur(popUp);
                popUp.setVisibility(View.VISIBLE);
                sp.setVisibility(View.GONE);
                pie.startAnimate();
            }
        }
    }

    /**
     * Copies the decor view's drawing cache, cropped below the status bar. Example: a 1080x1920
     * screen with a visible frame top of 72 gives a 1080x1848 bitmap. Any exception from
     * createBitmap yields null, and blur then skips the background.
     */
    private Bitmap getScreenShot(Activity activity) {
        Bitmap bmp = null;
        View dView = activity.getWindow().getDecorView();
        dView.buildDrawingCache();
        //获得状态栏高度
        Rect rect = new Rect();
        dView.getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        Point point = getScreenSize();
        int width = point.x;
        int height = point.y;
        dView.setDrawingCacheEnabled(true);
        try {
            bmp = Bitmap.createBitmap(dView.getDrawingCache(), 0, statusBarHeight,
                width, height - statusBarHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dView.destroyDrawingCache();
        return bmp;
    }

    /**
     * Runs on the main thread through BLUR_FINISH_MSG and shows whatever overlay holds at that
     * moment.
     */
    private void showBlur() {
        popUp.setBackground(new BitmapDrawable(getResources(), overlay));
    }

    private void blur(View v) {
        Bitmap bkg = getScreenShot(this);
        if (bkg == null) {
            return;
        }

        // Halves each side, so a 1080x1848 screenshot becomes 540x924. It is drawn with bitmap
        // filtering and shifted by v's position so it lines up with the view.
        float scaleFactor = 2;
        int width = (int) (bkg.getWidth() / scaleFactor);
        int height = (int) (bkg.getHeight() / scaleFactor);

        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        synchronized (overlayLock) {
            overlay = scaled;
        }
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-v.getLeft() / scaleFactor, -v.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        // The unblurred scaled copy becomes the background at once, so the popup has a backdrop
        // before the blur finishes. The full-size screenshot is no longer needed and is recycled.
        v.setBackground(new BitmapDrawable(getResources(), overlay));
        bkg.recycle();

        Timer blurTimer = new Timer();
        blurTimer.schedule(new blurTask(scaled, blurTimer), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the popup first, then the side pane, and only then asks about exiting. Menu
        // toggles the pane. Both keys are consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popUp.isShown()) {
                clickPopUp();
            } else {
                if (sp.isOpen()) {
                    sp.closePane();
                } else {
                    exitApp();
                }
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (sp.isOpen()) {
                sp.closePane();
            } else {
                sp.openPane();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    void clickPopUp() {
        popUp.setVisibility(View.GONE);
        sp.setVisibility(View.VISIBLE);
    }

    void goSettings() {
        clickPopUp();
    }

    /**
     * The short-lived message banner added to frameLayout; it is null when none is shown.
     */
    private View simView;

    private ZTECallback<LoginResult> _smsLoginHandler = new ZTECallback<LoginResult>() {

        // After login, a locked SIM goes through checkPinPukStatus first. When that returns true
        // the SMS page opens at once; otherwise _pinPukUnlockHandler opens it after a successful
        // unlock.
        @Override
        public void onSuccess(LoginResult result) {
            if (HomeBiz.getInstance().getCurrStatus().getDeviceInfo().isSimLocked()) {
                if (checkPinPukStatus(_pinPukUnlockHandler)) {
                    doAfterCheckSim();
                }
            } else {
                doAfterCheckSim();
            }
        }

    };

    private PinPukUnlockHandler _pinPukUnlockHandler = new PinPukUnlockHandler(this) {
        @Override
        public void onSuccess(Result result) {
            doAfterCheckSim();
        }
    };

    /**
     * Public methods with a single View parameter, the form used by layout onClick attributes.
     * Unread SMS opens directly with no login check, and unlock passes no follow-up handler.
     */
    public void onClickUnreadSms(View v) {
        doAfterCheckSim();
    }

    public void onClickUnlock(View v) {
        checkPinPukStatus(null);
    }

    @Override
    protected void onDestroy() {
        // Stops the title Timer and drops every pending Handler message, including a delayed
        // REMOVE_SIMVIEW, before the base teardown.
        clearTitleSwitchTimer();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void doAfterCheckSim() {
        // SmsBiz decides. When SMS is not supported, an error message is shown instead of the
        // page.
        if (SmsBiz.getInstance().isSupportSms()) {
            Intent intent = new Intent(this, MessageSessionActivity.class);
            startActivity(intent);
        } else {
            UIUtils.showErrorMessage(getResources().getString(R.string.sms_not_support), this);
        }
    }

    private void popupSimStatus() {
        HomeBiz.getInstance().hasRecieveSimDataFlag();
        PollingData data = HomeBiz.getInstance().getCurrStatus();
        // SIM states are checked in order: locked, then undetected, then unknown. The first match
        // is shown, and if none matches no banner appears.
        if (data.getDeviceInfo().isSimLocked()) {
            showSimView(getString(R.string.sim_locked));
        } else if (data.getDeviceInfo().isSimUndetected()) {
            showSimView(getString(R.string.sim_status_undetected));
        } else if (data.getDeviceInfo().isSimUnknown()) {
            showSimView(getString(R.string.sim_status_needreplace));
        }

    }

    private void showSimView(String msgString) {
        // Only one banner at a time. An existing banner is removed and its pending removal
        // cancelled, so the new one gets a full ShowTimer before REMOVE_SIMVIEW arrives.
        if (simView != null) {
            removeSimView();
        }
        mHandler.removeMessages(REMOVE_SIMVIEW);

        LayoutInflater inflater = LayoutInflater.from(this);
        simView = inflater.inflate(R.layout.sim_invalidate, null);

        addSimViewListener();
        LinearLayout.LayoutParams mParams_focus = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        simView.setLayoutParams(mParams_focus);

        frameLayout.addView(simView);
        // The text view is looked up through the activity after the banner is added, so it finds
        // the first sim_invalidate view in the window.
        TextView mTxt = (TextView) findViewById(R.id.sim_invalidate);
        mTxt.setText(msgString);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
        simView.startAnimation(animation);
        mHandler.sendEmptyMessageDelayed(REMOVE_SIMVIEW, ShowTimer);

    }

    private void removeSimView() {
        if (simView == null) {
            return;
        }

        // The exit animation starts, but the view is removed in the same step. Setting simView to
        // null makes later calls return early.
        simView.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
        simView.startAnimation(animation);
        frameLayout.removeView(simView);
        simView = null;
    }

    protected void checkLoginState(ZTECallback<LoginResult> callback) {
        // When not connected, isConnectZteDevice has already shown the reason in the banner, and
        // the callback never runs.
        if (isConnectZteDevice(this)) {
            doLogin(callback);
        }
    }

    protected void doLogin(final ZTECallback<LoginResult> callback) {
        // When logged in, the login SSID is recorded. The callback then runs at once with result 0
        // if the extended device info is already loaded; otherwise readExtendDeviceInfo receives
        // the callback. When logged out, the login dialog takes this callback and is shown.
        if (HomeBiz.getInstance().getCurrStatus().getDeviceInfo().isLogined()) {
            // Set login SSID info.
            HomeBiz.getInstance().setLoginSsidInfo();
            if (DeviceBiz.getInstance().isLoadSuccess()) {
                ZTECallback<LoginResult> tempCallback = callback;
                tempCallback.onSuccess(new LoginResult(0));
            } else {
                DeviceBiz.getInstance().readExtendDeviceInfo(callback);
            }
        } else {
            loginDialog.changeCallback(callback);
            loginDialog.show();
        }
    }

    public boolean isConnectZteDevice(Context ctx) {
        // Wi-Fi is checked first, then device basic info. Each failure shows its own message in
        // the SIM banner and returns false.
        boolean is_wifi = HostWifiBiz.getInstance().isWifiConnected();
        if (!is_wifi) {
            showSimView(getString(R.string.error_wifi_not_connected));
            return false;
        }
        if (!DeviceBiz.getInstance().isBasicInfoInited()) {
            showSimView(getString(R.string.error_zte_hotspot_not_connected));
            return false;
        }
        return true;
    }

    private void addSimViewListener() {
        // Tapping the banner starts a PIN/PUK check when the SIM is locked, using a fresh handler
        // with no SMS follow-up, and removes the banner either way.
        simView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HomeBiz.getInstance().getCurrStatus().getDeviceInfo().isSimLocked()) {
                    checkPinPukStatus(new PinPukUnlockHandler(HomeActivity.this));
                }
                removeSimView();
            }
        });
    }


}
