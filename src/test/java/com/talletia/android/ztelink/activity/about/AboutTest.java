/*
 * Robolectric tests that drive the app through the phone helper inherited from PhoneTest: each
 * test opens About from the home side menu and checks versions, links, share, guide and feedback.
 * A FeedbackStandIn server is started on a free local port before each test and the app's
 * configuration is pointed at it; feedbackWithReply seeds that server with an answered entry when
 * a test needs one. Static settings that outlive a test are reset both before and after. Small
 * helpers find rows by their text, read the last browser intent, read the guide's page dots and
 * open the app's preferences.
 */
package com.talletia.android.ztelink.activity.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.about.feedback.FeedbackActivity;
import com.talletia.android.ztelink.activity.about.feedback.bean.FeedbackChatInfo;
import com.talletia.android.ztelink.activity.home.HomeActivity_;
import com.talletia.android.ztelink.activity.settings.ProjectCommandActivity;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.UserExperienceBiz;
import com.talletia.android.ztelink.httptransfer.ZteHttpClient;
import com.talletia.android.ztelink.testing.PhoneTest;
import com.talletia.android.ztelink.utils.AppInfoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.feedback.FeedbackStandIn;

/** About, share, guide and feedback from the home side menu, with the feedback server's stand-in. */
public class AboutTest extends PhoneTest {
    /**
     * Captured when the test is built so stopServer can put back the default locale that a
     * language setting in a test may change.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * JUnit builds a new instance per test, so each test gets its own server object, started in
     * startServer and stopped in stopServer.
     */
    private final FeedbackStandIn server = new FeedbackStandIn(new File(FeedbackStandIn.KEY_STORE));

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick any free port; start returns the one it got, and the app is
        // pointed at that address.
        int port = server.start("127.0.0.1", 0);
        phone.app();
        ApplicationConfiguration.set_feedbackServer("127.0.0.1:" + port);
        // Static state that outlives a test: the engineering switch's flag and the chat list.
        ApplicationConfiguration.set_enableFeedbackChat(false);
        // UserExperienceBiz is a singleton, so chat entries and lists from an earlier test would
        // otherwise still be shown.
        UserExperienceBiz.getInstance().getChatInfos().clear();
        UserExperienceBiz.getInstance().getBuildList().clear();
    }

    @After
    public void stopServer() {
        // Nothing after this test may reach the feedback server's own or test address.
        ApplicationConfiguration.set_enableFeedbackChat(false);
        // Clears the client's test flag, which the engineering switch in
        // chatShowsRepliesSendsAndClearsTheUnreadFlag may have set.
        ZteHttpClient.getInstance().setIsTest(false);
        server.stop();
        Locale.setDefault(locale);
    }

    @Test
    public void aboutShowsVersionsReplyBadgeAndHandsLinksToTheBrowser() {
        ApplicationConfiguration.set_languageSetting(phone.app(), "1");
        // The answered feedback exists on the server before the chat is enabled and About opens,
        // so the unread reply can be fetched.
        feedbackWithReply("The hotspot drops", "Please update the firmware");
        ApplicationConfiguration.set_enableFeedbackChat(true);
        phone.homeLoggedIn();
        openAbout();
        assertEquals("1.0", phone.text(R.id.outVersionNumber));
        // Seven taps on the version are not enough; the eighth tap below is the one that shows the
        // inner version.
        for (int i = 0; i < 7; i++) phone.click(R.id.aboutVersion);
        assertEquals(View.GONE, phone.view(R.id.innerVersion).getVisibility());
        phone.click(R.id.aboutVersion);
        assertEquals(View.VISIBLE, phone.view(R.id.innerVersion).getVisibility());
        // The same inner version, 23, is what the feedback test expects in the sent appversion
        // field.
        assertEquals("23", phone.text(R.id.innerVersionNumber));
        // The red point appears only once the unread reply has been fetched, which happens
        // asynchronously, hence the wait of up to ten seconds.
        assertTrue(phone.waitFor(() -> phone.view(R.id.imageView_feedback_redpoint).getVisibility() == View.VISIBLE, 10000));
        // back on the screen the version is hidden again, and eight taps show it again
        row(phone.app().getString(R.string.feedback)).performClick();
        phone.run(0);
        phone.back();
        assertEquals(View.GONE, phone.view(R.id.innerVersion).getVisibility());
        assertTrue(phone.view(R.id.aboutVersion).isClickable());
        for (int i = 0; i < 8; i++) phone.click(R.id.aboutVersion);
        assertEquals(View.VISIBLE, phone.view(R.id.innerVersion).getVisibility());

        // Each link row hands its address to another app; browsed takes that intent from the
        // started-activity queue.
        row("Forums").performClick();
        assertEquals("http://forum.router-maker.example/forum-1014-1.html", browsed());
        row("Privacy policy").performClick();
        assertEquals("http://www.router-maker.example/cn/Privacy-Policy", browsed());
    }

    @Test
    public void shareShowsTheStoreOfTheLanguage() {
        phone.home();
        openAbout();
        // With the default language setting the share screen shows the Google store and hides the
        // other market.
        row(phone.app().getString(R.string.share)).performClick();
        phone.run(0);
        assertTrue(phone.top() instanceof AboutShare);
        assertEquals(View.VISIBLE, phone.view(R.id.share_google).getVisibility());
        assertEquals(View.GONE, phone.view(R.id.share_zte_market).getVisibility());
        phone.back();
        // Changing the language setting to "2" flips which store button is visible on the next
        // opening of the share screen.
        ApplicationConfiguration.set_languageSetting(phone.app(), "2");
        row(phone.app().getString(R.string.share)).performClick();
        phone.run(0);
        assertEquals(View.VISIBLE, phone.view(R.id.share_zte_market).getVisibility());
        assertEquals(View.GONE, phone.view(R.id.share_google).getVisibility());
    }

    @Test
    public void guideTurnsThreePagesStoresTheCheckboxAndBackClosesIt() {
        phone.home();
        openAbout();
        row("Guide").performClick();
        phone.run(0);
        assertTrue(phone.top() instanceof AboutGuidelines);
        ViewPager pager = phone.view(R.id.viewpager);
        // The dots string lists, page by page, whether each of the three dots marks the current
        // page; the first page starts marked.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("[true, false, false]", dots());
        pager.setCurrentItem(1);
        phone.run(0);
        assertEquals("[false, true, false]", dots());
        pager.setCurrentItem(2);
        phone.run(0);
        assertEquals("[false, false, true]", dots());
        CheckBox box = phone.view(R.id.checkbox);
        // Letting layout settle before the screenshot; the height check proves the checkbox's row
        // is actually laid out on page three.
        phone.run(500);
        phone.shot("guide-page-3");
        assertTrue(((View) box.getParent()).getHeight() > 0);
        ((View) box.getParent()).performClick();
        assertTrue(box.isChecked());
        assertTrue(prefs().getBoolean("sendUserInformationEnabled", false));
        ((View) box.getParent()).performClick();
        // The default of true here makes the assert fail unless the second click actually stored
        // false.
        assertFalse(prefs().getBoolean("sendUserInformationEnabled", true));

        // Counting screens reached so far lets the test prove Back started no new screen.
        int reached = phone.reached().size();
        phone.back();
        // Not the first start (home() stored the agreed version): Back only closes the guide; About
        // closed when the guide opened, so home is on top again.
        assertTrue(phone.top() instanceof HomeActivity_);
        assertEquals(reached, phone.reached().size());
    }

    @Test
    public void feedbackIsCheckedSentAndShownInTheChat() {
        ApplicationConfiguration.set_enableFeedbackChat(true);
        phone.homeLoaded();
        openAbout();
        row(phone.app().getString(R.string.feedback)).performClick();
        phone.run(0);
        assertTrue(phone.top() instanceof FeedbackActivity);
        Menu menu = shadowOf(phone.top()).getOptionsMenu();
        // With both fields empty the send item reports itself unhandled; once both fields are
        // filled it returns true even when the email is then rejected.
        assertFalse(menu.performIdentifierAction(R.id.menu_right_btn, 0));
        ((EditText) phone.view(R.id.edit_text_email)).setText("me@home");
        ((EditText) phone.view(R.id.edit_text_content)).setText("Signal is weak upstairs");
        assertTrue(menu.performIdentifierAction(R.id.menu_right_btn, 0));
        // "me@home" has no domain part after the at sign, and the screen answers with the
        // invalid-email toast instead of sending.
        assertEquals(phone.app().getString(R.string.feedback_email_invalid_tip), ShadowToast.getTextOfLatestToast());
        ((EditText) phone.view(R.id.edit_text_email)).setText("me@example.com");
        assertTrue(menu.performIdentifierAction(R.id.menu_right_btn, 0));

        // Sending is asynchronous, so the test waits until the server has recorded exactly one
        // entry.
        assertTrue(phone.waitFor(() -> server.entries("1").size() == 1, 10000));
        Map<String, String> sent = server.entries("1").get(0).params;
        assertEquals("me@example.com", sent.get("usermail"));
        assertEquals("Signal is weak upstairs", sent.get("respcontent"));
        assertEquals("23", sent.get("appversion"));
        // The sent firmware version must equal the wa_version value the device itself reports
        // through phone.query.
        assertEquals(phone.query("wa_version"), sent.get("devicefwversion"));
        ListView chat = phone.view(R.id.listView_feedback_chat);
        // The sent message shows in the chat list as its only row.
        assertEquals(1, chat.getAdapter().getCount());
        assertEquals("Signal is weak upstairs", ((FeedbackChatInfo) chat.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void chatShowsRepliesSendsAndClearsTheUnreadFlag() {
        // Seeds one sent feedback and its reply before login, so the chat fetched after enabling
        // the switch holds two rows.
        feedbackWithReply("The hotspot drops", "Please update the firmware");
        phone.homeLoggedIn();
        // The engineering screen's switch turns the chat on and fetches it.
        phone.start(new Intent(phone.app(), ProjectCommandActivity.class));
        ((EditText) phone.view(R.id.command)).setText("#*2620051211#");
        phone.click(R.id.checkbox_feedback_chat_enable);
        phone.back();
        openAbout();
        assertTrue(phone.waitFor(() -> phone.view(R.id.imageView_feedback_redpoint).getVisibility() == View.VISIBLE, 10000));

        row(phone.app().getString(R.string.feedback)).performClick();
        phone.run(0);
        ListView chat = phone.view(R.id.listView_feedback_chat);
        // Row 0 is the sent feedback and row 1 the reply, which is why the reply is read at index
        // 1.
        assertEquals(2, chat.getAdapter().getCount());
        assertEquals("Please update the firmware", ((FeedbackChatInfo) chat.getAdapter().getItem(1)).getContent());
        // Opening the chat marks the reply read on the server, which the red point later reflects.
        assertTrue(phone.waitFor(() -> server.entries("1").get(1).read, 10000));

        ((EditText) phone.view(R.id.editText_feedback_chat_content)).setText("Updated, it holds now");
        phone.click(R.id.btn_feedback_chat_send);
        // The new message is added to the list at once as row 3, before the server has stored it.
        assertEquals(3, chat.getAdapter().getCount());
        // The server holds the first feedback and its reply, so the new message makes three
        // entries.
        assertTrue(phone.waitFor(() -> server.entries("1").size() == 2 + 1, 10000));
        assertEquals("Updated, it holds now", server.entries("1").get(2).content);
        // Messages sent from the chat carry an empty usermail, unlike the first feedback form.
        assertEquals("", server.entries("1").get(2).params.get("usermail"));

        phone.back();
        // Back on About, the red point disappears now that the only reply has been read.
        assertTrue(phone.waitFor(() -> phone.view(R.id.imageView_feedback_redpoint).getVisibility() == View.GONE, 10000));
    }

    /** A feedback sent earlier from this phone, which the maker has answered. */
    private void feedbackWithReply(String text, String reply) {
        // Sends through the app's own client with an empty email; both handlers ignore the result
        // because the wait below checks arrival on the server.
        ZteHttpClient.getInstance().sendFeedbackInfo(AppInfoUtil.getFeedbackInfo(phone.app(), "", text),
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int status, Header[] headers, String body) {
                    }

                    @Override
                    public void onFailure(int status, Header[] headers, String body, Throwable error) {
                    }
                });
        assertTrue(phone.waitFor(() -> server.entries("1").size() == 1, 10000));
        // The reply is attached to the first entry by its feedbackid, so the app sees it as an
        // answer to that feedback.
        server.addReply(server.entries("1").get(0).feedbackid, reply);
    }

    private void openAbout() {
        phone.menu(R.string.menu_about);
        assertTrue(phone.top() instanceof AboutInformationActivity);
    }

    /** The row of the top screen holding this text. */
    private View row(String text) {
        ArrayList<View> found = new ArrayList<>();
        phone.top().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the parent of the first view showing the text, which is the clickable row; with no
        // match, get(0) throws and fails the test.
        return (View) found.get(0).getParent();
    }

    /** The address last handed to another app (the browser) to show. */
    private String browsed() {
        // Robolectric removes the intent from its queue as it returns it, so each call reads the
        // next link opened; if none was started, the null intent fails the test.
        Intent intent = shadowOf(phone.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private String dots() {
        List<Boolean> on = new ArrayList<>();
        for (int id : new int[] {R.id.about_guidelines_dot_1, R.id.about_guidelines_dot_2, R.id.about_guidelines_dot_3}) {
            // Each dot view keeps whether it marks the current page in a private field, read here
            // by reflection.
            on.add((Boolean) ReflectionHelpers.getField(phone.view(id), "isInPosition"));
        }
        return on.toString();
    }

    private android.content.SharedPreferences prefs() {
        // The same preference file the guide's checkbox writes to.
        return phone.app().getSharedPreferences("dataFile", Context.MODE_PRIVATE);
    }
}
