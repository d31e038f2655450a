package com.talletia.android.ztelink.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.about.AboutInformationActivity;
import com.talletia.android.ztelink.activity.commfunc.CommonFunctionActivity;
import com.talletia.android.ztelink.activity.fileshare.FileShareActivity;
import com.talletia.android.ztelink.activity.hotspot.HotSpotWifiActivity;
import com.talletia.android.ztelink.activity.httpshare.HttpShareMainActivity;
import com.talletia.android.ztelink.activity.login.LoginForgetPwdActivity;
import com.talletia.android.ztelink.activity.menu.MenuSettingActivity;
import com.talletia.android.ztelink.activity.message.MessageSessionActivity;
import com.talletia.android.ztelink.activity.ussd.UssdSettingsActivity;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.business.httpshare.HTTPShareBiz;
import com.talletia.android.ztelink.component.LoginDialog;
import com.talletia.android.ztelink.component.RoundButton;
import com.talletia.android.ztelink.component.TrafficView;
import com.talletia.android.ztelink.services.MonitorService;
import com.talletia.android.ztelink.testing.Phone;
import com.talletia.android.ztelink.testing.PhoneTest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The home screen against the device: dashboard, login, logout and kick-out, language, exit, routes. */
public class HomeTest extends PhoneTest {
    private static final String PASSWORD = "admin";

    /** The dashboard follows each poll: the battery starts charging, a message comes in, a station link comes up. */
    @Test
    public void dashboardFollowsTheDevice() {
        ApplicationConfiguration.setEnableInternetWiFi(true);  // as the engineering menu does
        phone.device().put("wifi_sta_connection", "1");
        phone.homeLoggedIn();
        phone.run(2000);
        TrafficView traffic = phone.view(R.id.trafficView);
        assertEquals("Standin Mobile", field(traffic, "provider"));
        assertFalse((Boolean) field(traffic, "isCharging"));
        assertEquals(View.GONE, phone.view(R.id.smsUnread).getVisibility());
        assertEquals(View.GONE, phone.view(R.id.apstation_banner_container).getVisibility());

        phone.device().put("battery_charging", "1");
        phone.device().services.sms.receive("10086", "hello");
        phone.device().put("EX_SSID1", "Cafe Guest");
        phone.device().put("sta_ip_status", "connect");
        assertTrue(phone.waitFor(() -> (Boolean) field(traffic, "isCharging")
                && phone.view(R.id.smsUnread).getVisibility() == View.VISIBLE
                && phone.view(R.id.apstation_banner_container).getVisibility() == View.VISIBLE, 15000));

        ViewSwitcher title = phone.view(R.id.titleOrSsid);
        int shown = title.getDisplayedChild();
        phone.click(R.id.titleOrSsid);
        assertNotEquals(shown, title.getDisplayedChild());
        assertEquals(Phone.SSID, phone.text(R.id.titleSsidText));
    }

    /**
     * A login-gated row asks for the password: forgot-password opens its page, a short one is refused
     * by the dialog, a wrong one by the device with the tries left, the right one goes on and is saved.
     */
    @Test
    public void loginDialogRefusesThenLogsInAndSavesThePassword() {
        phone.home();
        phone.menu(R.string.setting);
        assertTrue(phone.dialog() instanceof LoginDialog);
        TextView forgot = phone.view(R.id.tv_forget_password);
        ((Spanned) forgot.getText()).getSpans(0, forgot.length(), ClickableSpan.class)[0].onClick(forgot);
        phone.run(0);
        assertTrue(phone.top() instanceof LoginForgetPwdActivity);
        phone.back();

        phone.menu(R.string.setting);
        login("adm");
        assertEquals(phone.app().getString(R.string.login_password_length_check), phone.text(R.id.text_error));
        login("wrong1");
        String left = phone.app().getString(R.string.password_error_left, 4);
        assertTrue(phone.waitFor(() -> left.equals(phone.text(R.id.text_error)), 10000));
        assertFalse(phone.loggedIn());

        phone.click(R.id.layout_check_saved);
        login(PASSWORD);
        assertTrue(phone.waitFor(() -> phone.top() instanceof MenuSettingActivity, 15000));
        assertTrue(phone.loggedIn());
        assertEquals(PASSWORD, ApplicationConfiguration.get_devicePassword());
        phone.back();
        phone.run(2500);
        assertTrue(rows().contains(R.string.exit_login) && !rows().contains(R.string.login));
    }

    /**
     * The saved password logs in on start; Log out ends the session without a kick-out warning and
     * keeps the password saved. A session the device then drops is a kick-out: warning, then home.
     */
    @Test
    public void logoutAndKickOut() {
        phone.homeLoggedIn();
        phone.menu(R.string.exit_login);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(phone.waitFor(() -> !phone.loggedIn() && rows().contains(R.string.login), 10000));
        assertFalse(phone.device().isLoggedIn());
        phone.run(2500);
        assertNull(phone.dialog());
        assertEquals(PASSWORD, ApplicationConfiguration.get_devicePassword());

        assertTrue(phone.login(PASSWORD, true));
        assertTrue(phone.waitFor(() -> DeviceBiz.getInstance().isLoadSuccess(), 10000));
        phone.menu(R.string.setting);
        assertTrue(phone.waitFor(() -> phone.top() instanceof MenuSettingActivity, 10000));
        phone.device().pass(301);  // no request for longer than the session timeout
        assertTrue(phone.waitFor(() -> phone.dialog() != null, 10000));
        assertEquals(phone.app().getString(R.string.need_login_again), phone.text(R.id.dialog_message));
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(phone.top() instanceof HomeActivity_);
        assertFalse(phone.loggedIn());
    }

    /** Language in the side menu: the home screen comes back in the language picked on the wheel. */
    @Test
    public void languagePickedOnTheWheelShowsAtOnce() {
        phone.home();
        phone.menu(R.string.language);
        phone.wheel(1);  // 简体中文, after English
        phone.click(R.id.but_confirm);
        assertEquals("1", ApplicationConfiguration.get_languageSetting());
        assertEquals("短信", pieLabel(2));
        assertEquals("设置", rowText(R.string.setting));
    }

    /** The language an earlier run stored is the one the screens come in after a restart. */
    @Test
    public void storedLanguageShowsAfterRestart() {
        phone.kept("languageSetting", "1");
        phone.agree();
        phone.launch();
        assertTrue(phone.waitFor(() -> phone.top() instanceof HomeActivity_, 5000));
        assertEquals("短信", pieLabel(2));
        assertEquals("设置", rowText(R.string.setting));
    }

    /** Exit in the side menu asks first (cancel stays); Back on home asks too, and confirming ends the app. */
    @Test
    public void exitAsksThenStopsTheApp() {
        phone.home();
        phone.menu(R.string.exit_app);
        assertEquals(phone.app().getString(R.string.zte_exit_msg), phone.text(R.id.dialog_message));
        phone.button(DialogInterface.BUTTON_POSITIVE);
        assertNull(phone.dialog());
        phone.back();
        assertEquals(phone.app().getString(R.string.zte_exit_msg), phone.text(R.id.dialog_message));
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            phone.button(DialogInterface.BUTTON_NEGATIVE);
            fail("the app went on");
        } catch (Throwable t) {
            while (!(t instanceof Exit) && t.getCause() != null) t = t.getCause();
            assertEquals(0, ((Exit) t).status);
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(MonitorService.class.getName(),
                shadowOf(phone.app()).getNextStoppedService().getComponent().getClassName());
    }

    /** Each side-menu row and popup item opens its screen; a login-gated one after the login dialog. */
    @Test
    public void menuRowsAndPopupItemsOpenTheirScreens() {
        phone.home();
        phone.menu(R.string.setting);
        assertTrue(phone.top() instanceof HomeActivity_ && phone.dialog() instanceof LoginDialog);
        login(PASSWORD);
        assertTrue(phone.waitFor(() -> phone.top() instanceof MenuSettingActivity, 15000));
        phone.back();
        assertTrue(phone.waitFor(() -> rows().contains(R.string.sd_card_share), 10000));
        Object[][] rows = {{R.string.ussd, UssdSettingsActivity.class}, {R.string.sd_card_share, HttpShareMainActivity.class},
                {R.string.menu_about, AboutInformationActivity.class}};
        for (Object[] row : rows) {
            phone.menu((Integer) row[0]);
            opens((Class<?>) row[1]);
        }
        Object[][] items = {{R.string.connected_devices, HotSpotWifiActivity.class}, {R.string.free_share, FileShareActivity.class},
                {R.string.sms, MessageSessionActivity.class}, {R.string.useful_switch, CommonFunctionActivity.class}};
        // the More button is measured from its layout width: half of it plus the ring's margin
        RoundButton more = phone.view(R.id.roundButton);
        assertEquals(more.getLayoutParams().width / 2 + (int) more.dip2px(more.getContext(), 10), more.getMeasuredWidth());
        for (Object[] item : items) {
            phone.click(R.id.roundButton);
            phone.clickText(phone.top().getString((Integer) item[0]));
            opens((Class<?>) item[1]);
        }
    }

    private void opens(Class<?> screen) {
        // The SD share keeps Back while it reads the card: the user waits for the listing.
        assertTrue(screen.getSimpleName(), phone.waitFor(() -> screen.isInstance(phone.top()) && !HTTPShareBiz.getInstance().isOperating(), 10000));
        phone.back();
        assertTrue(screen.getSimpleName() + " " + phone.top() + " " + phone.dialog(), phone.waitFor(() -> phone.top() instanceof HomeActivity_, 5000));
    }

    private void login(String password) {
        ((TextView) phone.view(R.id.edit_pwd)).setText(password);
        phone.click(R.id.but_login);
    }

    private List<Object> rows() {
        ListView menu = phone.top().findViewById(R.id.mMainMenuList);
        List<Object> texts = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) texts.add(((Map<?, ?>) menu.getItemAtPosition(i)).get("text"));
        return texts;
    }

    /** The text a side-menu row shows. */
    private String rowText(int text) {
        ListView menu = phone.top().findViewById(R.id.mMainMenuList);
        int i = rows().indexOf(text);
        View row = menu.getAdapter().getView(i, null, menu);
        return ((TextView) row.findViewById(R.id.menu_item_text)).getText().toString();
    }

    private String pieLabel(int item) {
        ViewGroup pie = phone.top().findViewById(R.id.pie);
        return ((TextView) pie.getChildAt(item).findViewById(R.id.text_view_menu)).getText().toString();
    }

    private static Object field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    private static class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }
}
