/*
 * Runs the app on the test phone and its device, changes the device's state while the app is quit
 * or on home, and checks what the app does unprompted. It covers timer broadcasts, notifications
 * and the screens they open, popup badges, menu red points and crash-log files. Helpers read
 * notifications, the back stack, chat rows, badges and drawable resource names from the live
 * views. restore resets the process-wide switches and default exception handler a test may have
 * changed, so later tests start from the same state.
 */
package com.talletia.android.ztelink.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.hotspot.HotSpotDeviceDetailActivity;
import com.talletia.android.ztelink.activity.menu.MenuSettingActivity;
import com.talletia.android.ztelink.activity.message.MessageChatActivity;
import com.talletia.android.ztelink.activity.message.MessageSessionActivity;
import com.talletia.android.ztelink.activity.settings.ProjectCommandActivity;
import com.talletia.android.ztelink.activity.traffic.TrafficManagerActivity;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.business.sms.SmsBiz;
import com.talletia.android.ztelink.component.BadgeView;
import com.talletia.android.ztelink.component.CircleMenuLayout;
import com.talletia.android.ztelink.testing.PhoneTest;
import com.talletia.ztelink.reserved.manager.SdkManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What the app does in the background: the polling clock, notifications, badges and red points, the crash log. */
public class BackgroundTest extends PhoneTest {
    /**
     * Captured when the test instance is created, before the test runs. restore puts it back as
     * the default, whatever handler is installed by then.
     */
    private final Thread.UncaughtExceptionHandler processHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        // These are static settings that tests here turn on (FOTA directly, disk logging through
        // the engineering screen), so they are switched off after each test.
        ApplicationConfiguration.setEnableDiskLog(false);
        ApplicationConfiguration.setEnableFota(false);
        Thread.setDefaultUncaughtExceptionHandler(processHandler);
    }

    @Test
    public void monitorTicksEveryTwoSecondsDrivesPollingAndStopsOnExit() {
        // Holds the time of each timer broadcast received while the app is quit.
        List<Long> ticks = new ArrayList<>();
        phone.homeLoggedIn();
        phone.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ticks.add(System.currentTimeMillis());
            }
        }, new IntentFilter("ACT Service OnTimer Task"));
        // The app is quit before the traffic limit is set on the device, so the notification can
        // only come from background polling.
        phone.quit();
        phone.device().put("data_volume_limit_switch", "1");
        phone.device().put("data_volume_limit_size", "100_1024");
        phone.run(5000);
        // Over 5 s at one tick every two seconds, 2 or 3 ticks are expected. The upper bound of 4
        // leaves slack for timing.
        assertTrue(ticks.toString(), ticks.size() >= 2 && ticks.size() <= 4);
        assertTrue(phone.waitFor(() -> phone.notification(TrafficManagerActivity.class) != null, 4000));

        // Back on home asks to exit. The confirm button stops the process, which exitBlocked turns
        // into an exception instead of ending the JVM.
        phone.home();
        phone.back();
        exitBlocked(() -> phone.button(DialogInterface.BUTTON_NEGATIVE));
        phone.run(0);
        // Ticks are cleared after the exit, so 4.5 s (more than two periods) with none shows the
        // clock stopped.
        ticks.clear();
        phone.run(4500);
        assertEquals(0, ticks.size());
        assertFalse(SdkManager.getInstance().isSdkInited());
        assertEquals(0, notifications().size());
    }

    @Test
    public void newSmsNotificationOpensTheConversation() {
        phone.homeLoggedIn();
        // Waits for the first SMS load to finish before quitting, so the message received
        // afterwards is the one the notification must show.
        assertTrue(phone.waitFor(() -> SmsBiz.getInstance().getSmsLoadStatus() == SmsBiz.LoadingStatus.Loaded, 10000));
        phone.quit();
        phone.device().services.sms.receive("5550100", "Dinner at eight?");
        assertTrue(phone.waitFor(() -> phone.notification(MessageChatActivity.class) != null, 10000));
        Notification n = phone.notification(MessageChatActivity.class);
        assertEquals("Dinner at eight?", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        tap(n);
        // Tapping must build the back stack home, then session list, then chat, not open the chat
        // alone.
        assertEquals("[HomeActivity_, MessageSessionActivity, MessageChatActivity]", last(3));
        assertTrue(phone.waitFor(() -> chat().contains("Dinner at eight?"), 10000));
        // The notification must be gone once its conversation is open.
        assertNull(phone.notification(MessageChatActivity.class));
    }

    @Test
    public void newDeviceNotificationOpensItsDetail() {
        // Access control starts with two allowed MACs. A third is added later, and its joining
        // must raise the notification.
        phone.device().put("ACL_mode", "1");
        phone.device().put("wifi_mac_white_list", "02:00:00:00:02:01;02:00:00:00:02:02");
        phone.homeLoggedIn();
        assertTrue(phone.waitFor(() -> HotSpotNewBiz.getInstance().isClientsListLoadSuccess(), 15000));
        phone.quit();
        // The owner lets the tablet in on the device's own page.
        phone.device().put("wifi_mac_white_list", "02:00:00:00:02:01;02:00:00:00:02:02;00:07:AB:00:02:03");
        assertTrue(phone.waitFor(() -> phone.notification(HotSpotDeviceDetailActivity.class) != null, 10000));
        assertEquals("tablet joined the hotspot.",
                phone.notification(HotSpotDeviceDetailActivity.class).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        tap(phone.notification(HotSpotDeviceDetailActivity.class));
        assertEquals("[HomeActivity_, HotSpotWifiActivity, HotSpotDeviceDetailActivity]", last(3));
        // The detail screen must show the new client's MAC and model.
        assertEquals("00:07:AB:00:02:03", phone.text(R.id.macaddress_v));
        assertEquals("Samsung", phone.text(R.id.deviceModel_v));
    }

    @Test
    public void badgesCountClientsAndUnreadSmsAndRedPointsFollowLogin() {
        // The SMS arrives before the app starts, so the unread badge has one to count once logged
        // in.
        phone.device().services.sms.receive("5550100", "Are you home?");
        phone.home();
        // Before login the side-menu button shows its no-login drawable.
        assertEquals("side_menu_nologin", drawable(phone.view(R.id.sideMenu)));
        assertTrue(phone.login(phone.device().options.get("password"), true));
        // Badge 0 counts the hotspot's clients and badge 2 the unread messages. Both appear only
        // after login.
        assertTrue(phone.waitFor(() -> "3".equals(badge(0)) && "1".equals(badge(2)), 15000));
        assertEquals("side_menu", drawable(phone.view(R.id.sideMenu)));
        phone.device().services.sms.receive("5550100", "Call me");
        assertTrue(phone.waitFor(() -> "2".equals(badge(2)), 10000));

        phone.click(R.id.roundButton);
        ((CircleMenuLayout) phone.view(R.id.pie)).getChildAt(2).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof MessageSessionActivity
                && ((ListView) phone.view(R.id.session_listview)).getCount() > 0, 15000));
        ListView sessions = phone.view(R.id.session_listview);
        sessions.performItemClick(sessions.getAdapter().getView(0, null, sessions), 0, 0);
        // Also waits until the chat is no longer busy, so the conversation has been fully loaded
        // before leaving it.
        assertTrue(phone.waitFor(() -> chat().contains("Call me") && !((AbstractActivity) phone.top()).isBusy(), 10000));
        phone.back();
        assertTrue(phone.waitFor(() -> phone.top() instanceof MessageSessionActivity, 5000));
        phone.back();
        assertTrue(phone.top() instanceof HomeActivity_);
        // After the conversation was read, the SMS badge is hidden, and badge() returns "".
        assertTrue(phone.waitFor(() -> "".equals(badge(2)), 10000));
    }

    @Test
    public void newFirmwareRaisesTheSettingsRedPoint() {
        ApplicationConfiguration.setEnableFota(true);
        phone.device().pass(8 * 86400);  // the device's own weekly check finds the new firmware
        phone.homeLoggedIn();
        // Polls the side-menu row for the setting text until its image is the red-point icon.
        assertTrue(phone.waitFor(() -> Integer.valueOf(R.drawable.setting_icon_new).equals(menuImage(R.string.setting)), 15000));
        // Dismisses any dialog that opened meanwhile, so it does not cover the side menu.
        if (phone.dialog() != null) phone.dialog().dismiss();
        phone.menu(R.string.setting);
        assertTrue(phone.top() instanceof MenuSettingActivity);
        assertEquals("link_update_newversion", drawable(phone.view(R.id.imgUpdate)));
    }

    @Test
    public void crashIsWrittenToTheRotatingLogFilesWhenDiskLogIsOn() throws Exception {
        // Storage is marked mounted, so the crash log can be written under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        phone.homeLoggedIn();
        phone.start(new Intent(phone.app(), ProjectCommandActivity.class));
        ((EditText) phone.view(R.id.command)).setText("#*2620051211#");
        // Switching print-log on is what enables disk logging; restore switches it off after the
        // test.
        phone.click(R.id.printLogSwitch);
        File dir = new File(Environment.getExternalStorageDirectory(), "com.talletia.android.ztelink/crash_log");
        dir.mkdirs();
        Files.write(new File(dir, "crash_0.log").toPath(), new byte[1024 * 1024]);  // full of earlier crashes
        Files.write(new File(dir, "crash_1.log").toPath(), "oldest".getBytes(StandardCharsets.UTF_8));
        // The assertions expect the first crash in crash_0.log and the second in crash_1.log, with
        // crash_1's earlier contents gone.
        crash("first");
        crash("second");
        assertTrue(read(new File(dir, "crash_0.log")).contains("IllegalStateException: first"));
        String next = read(new File(dir, "crash_1.log"));
        assertTrue(next.contains("IllegalStateException: second"));
        assertFalse(next.contains("oldest"));
    }

    // ---- helpers ----

    private List<Notification> notifications() {
        // The shadow returns every notification the app has posted and not cancelled.
        NotificationManager nm = (NotificationManager) phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    private void tap(Notification n) {
        try {
            // Sends the content intent as a tap would. A cancelled intent fails the test.
            n.contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        phone.run(300);
    }

    /**
     * Returns the last screens reached as a list string, e.g. "[HomeActivity_,
     * MessageSessionActivity, MessageChatActivity]". Asking for more screens than were reached
     * throws.
     */
    private String last(int screens) {
        List<String> reached = phone.reached();
        return reached.subList(reached.size() - screens, reached.size()).toString();
    }

    private List<String> chat() {
        List<String> out = new ArrayList<>();
        // Returns an empty list while the chat is not on top, so waitFor keeps polling instead of
        // failing on a missing view.
        if (!(phone.top() instanceof MessageChatActivity)) return out;
        ListView chat = phone.view(R.id.message_chatview);
        for (int i = 0; i < chat.getCount(); i++) {
            out.add(((TextView) chat.getAdapter().getView(i, null, chat).findViewById(R.id.chat_showmessage)).getText().toString());
        }
        return out;
    }

    /** The number on the badge of the home popup's item (0 devices, 1 file share, 2 SMS), "" if none. */
    private String badge(int item) {
        // The badge is a sibling of the item's image, so it is searched in the image's parent. A
        // hidden badge counts as none.
        ViewGroup frame = (ViewGroup) ((CircleMenuLayout) phone.view(R.id.pie)).getChildAt(item)
                .findViewById(R.id.image_view_menu).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View v = frame.getChildAt(i);
            if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE) return ((BadgeView) v).getText().toString();
        }
        return "";
    }

    private String drawable(ImageView v) {
        // Gives the resource entry name, e.g. "side_menu" versus "side_menu_nologin", so
        // assertions read by name rather than id.
        return phone.app().getResources().getResourceEntryName(shadowOf(v.getDrawable()).getCreatedFromResId());
    }

    /**
     * Menu rows are maps with "text" and "img" keys. Returns the img of the row whose text id
     * matches, or null if no row does.
     */
    private Object menuImage(int text) {
        ListView menu = phone.view(R.id.mMainMenuList);
        for (int i = 0; i < menu.getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) menu.getItemAtPosition(i);
            if (Integer.valueOf(text).equals(row.get("text"))) return row.get("img");
        }
        return null;
    }

    /**
     * Runs the action with System.exit refused, as if the process ended there (a SecurityManager:
     * Java 17, or a later one started with -Djava.security.manager=allow).
     */
    private static void exitBlocked(Runnable action) {
        // Both checkPermission overrides allow everything, so only System.exit is refused, with
        // its status carried in the message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // Reached only when the action returned without calling System.exit.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed even when an assertion fails, so later tests run without a security manager.
            System.setSecurityManager(null);
        }
    }

    /** An uncaught exception on a thread of the app. */
    private static void crash(String message) throws InterruptedException {
        // The exception goes to the default uncaught-exception handler. join returns only after
        // the thread has died, which is after that handler has run.
        Thread t = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        t.start();
        t.join();
    }

    private static String read(File f) throws java.io.IOException {
        // Crash logs are read as UTF-8 text so the assertions can search for the exception
        // messages.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
