package com.talletia.android.ztelink.testing;

import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.home.HomeActivity_;
import com.talletia.android.ztelink.activity.home.PrivacyPolicyActivity;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.component.TrafficView;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintStream;

/**
 * The start command, `mvn -B test -Dtest=AppStart -Dmaven.test.redirectTestOutputToFile=false` (its
 * name keeps it out of the normal test run; the flag prints its lines to the console).
 * The app starts as a phone starts it, in the test JVM's network namespace (loopback alone), with
 * the phone's WiFi on the device stand-in. First start: splash, privacy policy (the user accepts),
 * guide (the user goes back), home, login through the menu with the password remembered. Later
 * start, with what the first one stored: splash, straight home, the saved password logs in. Each
 * screen reached goes to target/screens/; it prints the screens and what the home screen shows.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppStart extends PhoneTest {
    private static String agreed;
    private static String password;
    private int polls;

    @Test
    public void a_firstStart() {
        start("start1");
        assertTrue(phone.waitFor(() -> phone.top() instanceof PrivacyPolicyActivity, 10000));
        say("the user accepts the privacy policy");
        phone.click(R.id.policy_ok);
        say("the user leaves the guide with Back");
        phone.back();
        assertTrue(phone.waitFor(() -> phone.top() instanceof HomeActivity_, 10000));
        phone.run(4000);
        say("the user logs in from the menu, password remembered");
        assertTrue(phone.login(phone.device().options.get("password"), true));
        report("start1");
        agreed = ApplicationConfiguration.get_innerAppVersion();
        password = ApplicationConfiguration.get_devicePassword();
    }

    @Test
    public void b_laterStart() {
        phone.app();
        if (agreed != null) ApplicationConfiguration.set_innerAppVersion(agreed);
        if (password != null) phone.savePassword(password);
        say("start2: the agreed version and the remembered password of start1 are stored");
        start("start2");
        assertTrue(phone.waitFor(() -> phone.top() instanceof HomeActivity_ && phone.loggedIn(), 30000));
        report("start2");
    }

    static {
        System.setErr(new PrintStream(System.err) {
            @Override
            public PrintStream format(String format, Object... args) {
                // Robolectric prints every broadcast and its receivers; the start's own lines stay readable.
                return format.startsWith("Intent = ") ? this : super.format(format, args);
            }
        });
    }

    private void start(String name) {
        phone.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                polls++;
            }
        }, new IntentFilter("HomeBiz Polling State"), Context.RECEIVER_NOT_EXPORTED);
        say(name + ": WiFi on the stand-in at 127.0.0.1:80 (SSID " + Phone.SSID + "), launching the app");
        phone.record(name);
        phone.launch();
    }

    private void report(String name) {
        phone.run(6000);
        TrafficView t = phone.view(R.id.trafficView);
        say(name + ": screens reached " + phone.reached() + ", written to target/screens/" + name + "-*.png");
        say(name + ": home (" + phone.shot(name + "-home") + "), " + polls + " polls, logged in " + phone.loggedIn()
                + ": connection " + field(t, "connectionStatus") + ", operator " + field(t, "provider") + " "
                + field(t, "networkType") + ", signal " + field(t, "signal") + "/5, battery " + field(t, "batteryLevel")
                + "%" + ((boolean) field(t, "isCharging") ? " charging" : "") + ", data used " + field(t, "usedData")
                + " " + field(t, "usedUnit"));
    }

    private static Object field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    private static void say(String s) {
        System.out.println("[start] " + s);
    }
}
