package com.talletia.android.ztelink.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.apstation.ApStationMainActivity;
import com.talletia.android.ztelink.activity.home.HomeActivity_;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.BaseBiz;
import com.talletia.android.ztelink.business.DataBiz;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.business.HostWifiBiz;
import com.talletia.android.ztelink.business.apstation.ApStationBiz;
import com.talletia.android.ztelink.business.btfm.BtFmBiz;
import com.talletia.android.ztelink.business.gps.GpsBiz;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.business.httpshare.HTTPShareBiz;
import com.talletia.android.ztelink.business.sms.PhonebookBiz;
import com.talletia.android.ztelink.business.sms.SmsBiz;
import com.talletia.android.ztelink.utils.AppInfoUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.device.DeviceStandIn;

/**
 * The app run as a phone runs it, against the device stand-in. Extend PhoneTest and use its rule
 * `phone` (or declare `@Rule Phone phone = new Phone(...)` with PhoneTest's annotations).
 * - Per test: a fresh stand-in on 127.0.0.1:80, options as in DeviceStandIn ("sha256=1",
 *   "wifi_nv_api_version=2", "password=x"); device() reaches it. The phone's WiFi is joined to it
 *   (SSID, gateway 127.0.0.1) before SysApplication is created, which happens on the first use of
 *   app(); wifiOn()/wifiOff() join and leave it later, with the system's broadcast.
 * - The phone's part: Robolectric creates TestSysApplication, which calls install() (install-time
 *   permissions granted, location on) before SysApplication.onCreate; NewProcess drops process-wide
 *   caches before every test. The harness starts and finishes the screens and services the app asks
 *   for (MonitorService ticks by itself, every 2 s) and answers permission requests as the user
 *   would (allow). A screen started for a result hands it to the screen that asked as it finishes.
 * - Start: launch() as the launcher does; home() straight to HomeActivity_ with the agreed version
 *   stored; homeLoggedIn() with the device password saved as "save password" does (savePassword);
 *   homeLoaded() also once the device's extended info is read; kept(key, value) before the start:
 *   a preference an earlier run left.
 * - Time: run(ms), tick() (one "ACT Service OnTimer Task" now), waitFor(condition, ms).
 * - Look and act: top(), reached(), view(id), text(id), click(id), back(), dialog(), menu(text)
 *   (home side menu), clickText(text), choose(row), button(which) and wheel(row) in the showing
 *   dialog, swipeMenu(list, row, item),
 *   login(password, remember) through LoginDialog, loggedIn(); query(key) the device's answer,
 *   notification(screen) the one whose tap opens that screen; shot(name) writes
 *   target/screens/name.png; record(prefix) writes each screen reached as prefix-N-Screen.png.
 */
public class Phone extends ExternalResource {
    public static final String SSID = "ZTE-standin";
    /** Granted by the user, at run time or in the settings; the others in the manifest at install. */
    private static final String[] USER_GRANTS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
            Manifest.permission.REQUEST_INSTALL_PACKAGES};
    private static final long STEP = 20;
    private static Phone installing;

    static {
        // A spinner tells its listener as on a phone: on layout, when the selection has changed.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** The user's answer to a permission request. */
    public boolean allow = true;
    private final Map<String, String> options = new HashMap<>();
    private final Map<String, String> kept = new HashMap<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<Activity> resumed = Collections.newSetFromMap(new IdentityHashMap<Activity, Boolean>());
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<String> reached = new ArrayList<>();
    /** Screens started for a result: the screen that asked and its request code. */
    private final Map<Activity, Object[]> callers = new IdentityHashMap<>();
    private DeviceStandIn device;
    private Application app;
    private boolean wifi = true;
    private String record;
    private int closed;

    public Phone(String... options) {
        for (String o : options) this.options.putAll(DeviceStandIn.form(o));
    }

    @Override
    protected void before() throws Throwable {
        device = new DeviceStandIn(Files.createTempDirectory("standin").toFile(), options);
        device.start("127.0.0.1", 80);
        installing = this;
    }

    @Override
    protected void after() {
        installing = null;
        for (int i = stack.size() - 1; i >= 0; i--) close(stack.get(i));
        for (ServiceController<? extends Service> s : services.values()) s.destroy();
        services.clear();
        device.stop();
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(device.dataDir.toPath())) {
            files.sorted(Collections.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (IOException e) {
            // left in the temp folder
        }
    }

    /** The phone's part as the app process starts, before SysApplication.onCreate. */
    public static void install(Application a) {
        try {
            List<String> grants = new ArrayList<>(Arrays.asList(a.getPackageManager()
                    .getPackageInfo(a.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions));
            grants.removeAll(Arrays.asList(USER_GRANTS));
            shadowOf(a).grantPermissions(grants.toArray(new String[0]));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // A phone reports an all-zero DhcpInfo while WiFi is off, has location on,
        shadowOf((WifiManager) a.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        LocationManager location = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // and storage with room: 8 GB free of 16 GB.
        for (File f : new File[] {Environment.getExternalStorageDirectory(), Environment.getDataDirectory()}) {
            ShadowStatFs.registerStats(f, 4194304, 2097152, 2097152);
        }
        Phone p = installing;
        installing = null;
        if (p != null) {
            p.app = a;
            p.join(p.wifi);
            SharedPreferences.Editor kept = a.getSharedPreferences("dataFile", Context.MODE_PRIVATE).edit();
            for (Map.Entry<String, String> e : p.kept.entrySet()) kept.putString(e.getKey(), e.getValue());
            kept.commit();
        }
    }

    /** The application, created now (WiFi joined first) if it is not yet. */
    public Application app() {
        if (app == null) {
            Application a = RuntimeEnvironment.getApplication();
            if (app == null) {
                // Created before this rule (a test without the late application): join now.
                installing = null;
                app = a;
                join(wifi);
            }
        }
        return app;
    }

    public DeviceStandIn device() {
        return device;
    }

    public void wifiOn() {
        wifi = true;
        if (app != null) join(true);
    }

    public void wifiOff() {
        wifi = false;
        if (app != null) join(false);
    }

    private void join(boolean on) {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        DhcpInfo dhcp = new DhcpInfo();
        if (on) {
            shadowOf(info).setSSID(SSID);
            shadowOf(info).setBSSID("02:00:00:00:00:01");
            dhcp.gateway = 0x0100007F;  // 127.0.0.1 in the byte order WifiManager gives
        }
        wm.setWifiEnabled(true);
        shadowOf(wm).setConnectionInfo(info);
        shadowOf(wm).setDhcpInfo(dhcp);
        NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo net = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
        shadowOf(cm).setActiveNetworkInfo(on ? net : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, net));
    }

    /** Stores the agreed privacy-policy version, as accepting it does. */
    public void agree() {
        ApplicationConfiguration.set_innerAppVersion(AppInfoUtil.getAppInnerVersion(app()));
    }

    /** A setting an earlier run left in the app's "dataFile" preferences, there as the app starts. */
    public void kept(String key, String value) {
        check(app == null, "app not started yet");
        kept.put(key, value);
    }

    /** Stores the password as LoginDialog's "save password" does; the next auto-login uses it. */
    public void savePassword(String password) {
        app();
        ApplicationConfiguration.set_devicePassword(password);
    }

    /** Starts the app from the launcher and returns the first screen. */
    public Activity launch() {
        start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        return top();
    }

    /** The home screen with the agreed version stored, once the device's basic info is read. */
    public HomeActivity_ home() {
        agree();
        start(new Intent(app(), HomeActivity_.class));
        if (wifi) check(waitFor(() -> DeviceBiz.getInstance().isBasicInfoInited(), 30000), "device info read");
        return (HomeActivity_) top();
    }

    /** The home screen logged in by the saved device password. */
    public HomeActivity_ homeLoggedIn() {
        savePassword(device.options.get("password"));
        HomeActivity_ home = home();
        check(waitFor(this::loggedIn, 30000), "logged in");
        return home;
    }

    /**
     * homeLoggedIn(), once the device's extended info is read: a tap that needs the login is
     * dropped while it is still read.
     */
    public HomeActivity_ homeLoaded() {
        HomeActivity_ home = homeLoggedIn();
        check(waitFor(() -> DeviceBiz.getInstance().isLoadSuccess(), 30000), "device's extended info read");
        return home;
    }

    /** Logs in through the home screen's menu and LoginDialog; true once the device says so. */
    public boolean login(String password, boolean remember) {
        menu(R.string.login);
        run(100);
        Dialog d = dialog();
        check(d != null, "login dialog shown");
        ((TextView) d.findViewById(R.id.edit_pwd)).setText(password);
        if (((CheckBox) d.findViewById(R.id.check_savepwd)).isChecked() != remember) click(R.id.layout_check_saved);
        click(R.id.but_login);
        return waitFor(() -> loggedIn() && !d.isShowing(), 30000);
    }

    /** The device's answer to a query of this key (cmd=key), as text. */
    public String query(String key) {
        return String.valueOf(device.query(Collections.singletonMap("cmd", key)).get(key));
    }

    /** The notification whose tap opens this screen last, if one is shown. */
    public Notification notification(Class<?> screen) {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Intent last = opens(n);
            if (last != null && last.getComponent() != null && screen.getName().equals(last.getComponent().getClassName())) return n;
        }
        return null;
    }

    /** The intent a tap on this notification starts last. */
    public static Intent opens(Notification n) {
        Intent[] tap = shadowOf(n.contentIntent).getSavedIntents();
        return tap.length == 0 ? null : tap[tap.length - 1];
    }

    public boolean loggedIn() {
        return HomeBiz.getInstance().getCurrStatus().getDeviceInfo().isLogined();
    }

    /** Starts an activity as the system would for this intent. */
    public void start(Intent intent) {
        app();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
        run(0);
    }

    /** The user leaves the app and removes its task: every screen is closed, services go on. */
    public void quit() {
        for (int i = stack.size() - 1; i >= 0; i--) close(stack.get(i));
        run(0);
    }

    /** One "ACT Service OnTimer Task" now, as MonitorService sends every 2 s. */
    public void tick() {
        app().sendBroadcast(new Intent("ACT Service OnTimer Task"));
        run(0);
    }

    /** Runs the app for ms of time: the main looper, the loopj threads' answers, the system's part. */
    public void run(long ms) {
        waitFor(() -> false, ms);
    }

    public boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP, TimeUnit.MILLISECONDS);
            boolean changed = system();
            if (condition.getAsBoolean()) return true;
            if (!changed && System.currentTimeMillis() >= end) return false;
            try {
                Thread.sleep(STEP);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Simple names of the screens started, in order. */
    public List<String> reached() {
        return reached;
    }

    /** The dialog on top, if one is showing. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** A view of the showing dialog, else of the top screen. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        View v = dialog() == null ? null : dialog().findViewById(id);
        return (T) (v != null ? v : top().findViewById(id));
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public void click(int id) {
        check(view(id) != null, "view shown: " + app().getResources().getResourceEntryName(id));
        view(id).performClick();
        run(0);
    }

    /** Taps the home screen's side-menu row with this text (a string resource). */
    public void menu(int text) {
        ListView menu = view(R.id.mMainMenuList);
        for (int i = 0; i < menu.getCount(); i++) {
            if (Integer.valueOf(text).equals(((Map<?, ?>) menu.getItemAtPosition(i)).get("text"))) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, menu.getItemIdAtPosition(i));
            }
        }
        run(0);
    }

    /** Taps the shown view with this text, in the showing dialog else the top screen. */
    public void clickText(String text) {
        View v = withText(dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView(), text);
        check(v != null, "text shown: " + text);
        v.performClick();
        run(0);
    }

    private static View withText(View v, String text) {
        return withText(v, text, true);
    }

    /** The nearest clickable view holding the first (shown) TextView with this text; null if none is clickable. */
    private static View withText(View v, String text, boolean shown) {
        v = textView(v, text, shown);
        while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v;
    }

    private static View textView(View v, String text, boolean shown) {
        if (shown && !v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = textView(((ViewGroup) v).getChildAt(i), text, shown);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps row `position` of the list in the showing dialog (a choice dialog). */
    public void choose(int position) {
        ListView list = find(dialog().getWindow().getDecorView(), ListView.class);
        check(list != null, "list in the dialog");
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        run(0);
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the showing dialog. */
    public void button(int which) {
        check(dialog() instanceof AlertDialog, "alert dialog shown");
        ((AlertDialog) dialog()).getButton(which).performClick();
        run(0);
    }

    /** The first view of this type in v's tree (v included). */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Swipes row `position` of the SwipeMenuListView `listId` open and taps its menu item `title`. */
    public void swipeMenu(int listId, int position, String title) {
        ListView list = view(listId);
        View item = withText(list.getAdapter().getView(position, null, list), title, false);
        check(item != null, "swipe menu item " + title);
        item.performClick();
        run(0);
    }

    /** Turns the WheelView3D of the showing dialog to row `index` as a tap on that row does. */
    public void wheel(int index) {
        com.talletia.android.ztelink.component.WheelView3D w = find(dialog().getWindow().getDecorView(),
                com.talletia.android.ztelink.component.WheelView3D.class);
        float y = w.getHeight() / 2f + index * w.getHeight() / 5f - (Float) ReflectionHelpers.getField(w, "mScrollY");
        long t = android.os.SystemClock.uptimeMillis();
        w.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, y, 0));
        w.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, y, 0));
        for (int i = 0; i < 30; i++) {
            run(20);
            w.computeScroll();  // a frame
        }
    }

    /** The back key, to the dialog on top or the top screen. */
    public void back() {
        if (dialog() != null) {
            dialog().onBackPressed();
        } else {
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        run(0);
    }

    /** From now on each screen reached is written as target/screens/prefix-N-Screen.png. */
    public void record(String prefix) {
        record = prefix;
    }

    /** Writes the top screen (and a dialog over it) as target/screens/name.png. */
    public File shot(String name) {
        Activity a = top();
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(a.getWindow().getDecorView(), canvas, dm, false);
        if (dialog() != null) draw(dialog().getWindow().getDecorView(), canvas, dm, true);
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    private static void draw(View v, Canvas canvas, DisplayMetrics dm, boolean centred) {
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            int mode = centred ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY;
            v.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, mode),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, mode));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        canvas.save();
        if (centred) canvas.translate((dm.widthPixels - v.getWidth()) / 2f, (dm.heightPixels - v.getHeight()) / 2f);
        v.draw(canvas);
        canvas.restore();
    }

    // ---- the system's part ----

    /** The system's answer to what the app asked; true when a screen came or went. */
    private boolean system() {
        if (app == null) return false;
        int screens = reached.size() + closed;
        Intent i;
        while ((i = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> s = services.remove(i.getComponent().getClassName());
            if (s != null) s.destroy();
        }
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            String name = i.getComponent().getClassName();
            if (!services.containsKey(name)) services.put(name, Robolectric.buildService(load(name, Service.class), i).create());
            services.get(name).withIntent(i).startCommand(0, 1);
        }
        List<Intent> started = new ArrayList<>();
        while ((i = shadowOf(app).getNextStartedActivity()) != null) started.add(0, i);  // it hands the latest first
        for (Intent s : started) open(s);
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) close(c);
        }
        Activity top = top();
        if (top != null && !resumed.contains(top)) {
            stack.get(stack.size() - 1).restart().resume().topActivityResumed(true);
            resumed.add(top);
        }
        if (top != null) answerPermissions(top);
        return reached.size() + closed != screens;
    }

    private void open(Intent intent) {
        if (intent.getComponent() == null) {
            if (intent.resolveActivity(app.getPackageManager()) == null) return;  // no such screen here (system settings)
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        }
        Class<? extends Activity> type = load(intent.getComponent().getClassName(), Activity.class);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) close(stack.get(stack.size() - 1));
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            int at = -1;
            for (int k = 0; k < stack.size(); k++) if (stack.get(k).get().getClass() == type) at = k;
            while (at >= 0 && stack.size() > at) close(stack.get(stack.size() - 1));
        }
        Activity caller = null;
        for (int k = stack.size() - 1; k >= 0 && caller == null; k--) if (!stack.get(k).get().isFinishing()) caller = stack.get(k).get();
        ShadowActivity.IntentForResult asked;
        int request = -1;
        while (request < 0 && caller != null && (asked = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            if (asked.requestCode >= 0 && (asked.intent == intent || asked.intent.filterEquals(intent))) request = asked.requestCode;
        }
        Activity below = top();
        if (below != null && resumed.remove(below)) stack.get(stack.size() - 1).pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
        stack.add(c);
        if (request >= 0) callers.put(c.get(), new Object[] {caller, request});
        c.setup();
        resumed.add(c.get());
        if (below != null && !below.isFinishing()) find(below).stop();
        reached.add(type.getSimpleName());
        if (record != null) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP, TimeUnit.MILLISECONDS);
            shot(record + "-" + reached.size() + "-" + type.getSimpleName());
        }
    }

    private ActivityController<? extends Activity> find(Activity a) {
        for (ActivityController<? extends Activity> c : stack) if (c.get() == a) return c;
        return null;
    }

    private void close(ActivityController<? extends Activity> c) {
        if (resumed.remove(c.get())) c.pause();
        if (!c.get().isDestroyed()) c.stop().destroy();
        stack.remove(c);
        closed++;
        Object[] to = callers.remove(c.get());
        if (to != null && c.get().isFinishing() && !((Activity) to[0]).isDestroyed()) {
            shadowOf((Activity) to[0]).callOnActivityResult((Integer) to[1], shadowOf(c.get()).getResultCode(),
                    shadowOf(c.get()).getResultIntent());
        }
    }

    private void answerPermissions(Activity a) {
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        if (request == null || !answered.add(request)) return;
        int[] results = new int[request.requestedPermissions.length];
        if (allow) shadowOf(app).grantPermissions(request.requestedPermissions);
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Each test is a new app process: no WifiManager, business singleton or in-memory flag is kept
     * from an earlier test's application (whatever the test's application class). Robolectric runs
     * it before every test (META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin).
     */
    public static class NewProcess implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            ReflectionHelpers.setStaticField(com.talletia.ztelink.reserved.utils.WifiManagerUtil.class, "_wifiManager", null);
            ReflectionHelpers.setStaticField(com.talletia.android.ztelink.utils.WifiManagerUtil.class, "_wifiManager", null);
            // the marked-numbers database it holds open is the earlier test's
            ReflectionHelpers.setStaticField(com.talletia.ztelink.reserved.manager.impl.PhonebookManagerImplement.class, "instance", null);
            // read before the preferences are (SysApplication.attachBaseContext): none yet in a new process
            ReflectionHelpers.setStaticField(ApplicationConfiguration.class, "_languageSetting", null);
            // the engineering switches live in memory alone
            for (String s : new String[] {"_enableSearchNetwork", "_enableSelectNetwork", "_enableDiskLog", "_enableUssd",
                    "_enableInternetWiFi", "_enableFota", "_enableFeedbackChat"}) {
                ReflectionHelpers.setStaticField(ApplicationConfiguration.class, s, false);
            }
            ReflectionHelpers.setStaticField(ApplicationConfiguration.class, "_enableHttpshare", true);
            // the business singletons SysApplication makes on its start, with what initData leaves
            for (Class<?> c : new Class<?>[] {ApStationBiz.class, HotSpotNewBiz.class, DeviceBiz.class, HostWifiBiz.class,
                    SmsBiz.class, GpsBiz.class, BtFmBiz.class}) {
                ReflectionHelpers.setStaticField(c, "_instance", null);
            }
            ReflectionHelpers.setStaticField(PhonebookBiz.class, "instance", null);
            // made with its class: a poll the earlier app still had under way lands on that one
            ReflectionHelpers.setStaticField(HomeBiz.class, "_instance", ReflectionHelpers.callConstructor(HomeBiz.class));
            ReflectionHelpers.setStaticField(DataBiz.class, "_instance", ReflectionHelpers.callConstructor(DataBiz.class));  // holds HomeBiz
            ReflectionHelpers.setStaticField(BaseBiz.class, "_updating", false);
            // once per process: the new-version prompt's day (read from the preferences), the first station scan
            ReflectionHelpers.setStaticField(AbstractActivity.class, "newVersionTime", null);
            ReflectionHelpers.setStaticField(ApStationMainActivity.class, "_isFirstOpen", true);
            if (com.talletia.android.ztelink.component.SysApplication.getInstance() != null) {
                // an earlier app made it: no transfer queued or listed in a new process (its history file is the earlier test's)
                HTTPShareBiz share = HTTPShareBiz.getInstance();
                for (String list : new String[] {"_waitingList", "_uploadHistoryList", "_downloadHistoryList"}) {
                    ReflectionHelpers.setField(share, list, new ArrayList<>());
                }
            }
        }
    }

    private static <T> Class<? extends T> load(String name, Class<T> base) {
        try {
            return Class.forName(name).asSubclass(base);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void check(boolean ok, String what) {
        if (!ok) throw new AssertionError("not reached: " + what);
    }
}
