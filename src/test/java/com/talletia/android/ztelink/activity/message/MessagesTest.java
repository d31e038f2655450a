/*
 * Exercises the SMS screens against the messages the device fixture holds. Each test seeds
 * messages with receive, logs in, opens the conversation list through the home round button and
 * pie menu, and then reads the screen through rows, bubbles and badge. It checks the device's own
 * store through stored and of. idle waits until a given screen is on top and not busy, so each
 * action is followed by a wait before the next read. The number lists behind the Notifications and
 * Blocked boxes are read back through marks.
 */
package com.talletia.android.ztelink.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.business.sms.PhonebookBiz;
import com.talletia.android.ztelink.business.sms.SmsBiz;
import com.talletia.android.ztelink.component.BadgeView;
import com.talletia.android.ztelink.component.CircleMenuLayout;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.testing.PhoneTest;
import com.talletia.ztelink.bean.phonebook.data.MarkNumberType;
import com.talletia.ztelink.reserved.manager.PhonebookManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The SMS screens on the device's messages: boxes, reading, sending, new messages, drafts, deleting, moving, capacity. */
public class MessagesTest extends PhoneTest {
    /**
     * The sender used across tests; the screens show it under a contact name, so rows are read by
     * name while stored() reads it by number.
     */
    private static final String ALICE = "0100000021";

    /**
     * A service number lands in Notifications, a number blocked on the phone lands in Blocked and
     * the rest in Ordinary; rows read "name unread/all" and badges give unread counts per box.
     */
    @Test
    public void conversationsAreListedByBoxWithUnreadAndTotals() {
        receive("10086", "your bill");
        receive(ALICE, "hello", "again");
        receive("555000", "win a prize");
        phone.homeLoggedIn();
        PhonebookBiz.getInstance().addMarkNumber(MarkNumberType.Block, "555000");  // blocked earlier on this phone
        openSms();
        // Ordinary shows two unread of two for ALICE and a read conversation from the phone's own
        // data.
        assertEquals(Arrays.asList("Alice Martin 2/2", "Service Desk 0/1"), rows());
        assertEquals("2", badge(R.id.sms_type_set_ordinary_img));
        assertEquals("1", badge(R.id.sms_type_set_notify_img));
        assertEquals("1", badge(R.id.sms_type_set_block_img));
        phone.clickText("Notifications");
        assertEquals(Collections.singletonList("10086 1/1"), rows());
        phone.clickText("Blocked");
        assertEquals(Collections.singletonList("555000 1/1"), rows());
    }

    @Test
    public void readingAConversationMarksItReadAndTheCountsFollow() {
        receive(ALICE, "hello", "again");
        phone.homeLoggedIn();
        // The home unread marker must show before reading, and it must be gone after the
        // conversation is opened.
        assertTrue(phone.waitFor(() -> phone.view(R.id.smsUnread).getVisibility() == View.VISIBLE, 10000));
        openSms();
        open(0);
        assertEquals(Arrays.asList("hello", "again"), bubbles());
        // Opening the chat stores both messages with read flag 1.
        assertTrue(stored().containsAll(Arrays.asList(ALICE + " inbox 1 hello", ALICE + " inbox 1 again")));
        phone.back();
        idle(MessageSessionActivity.class);
        assertEquals("Alice Martin 0/2", rows().get(0));
        // An empty badge means no visible BadgeView, which is how a zero unread count shows.
        assertEquals("", badge(R.id.sms_type_set_ordinary_img));
        phone.back();
        assertTrue(phone.waitFor(() -> phone.view(R.id.smsUnread).getVisibility() == View.GONE, 10000));
    }

    @Test
    public void sendingStoresTheMessageAndAFailedOneCanBeResent() {
        receive(ALICE, "hello");
        phone.homeLoggedIn();
        openSms();
        open(0);
        // a character past the longest message is dropped; the text typed stays
        EditText box = phone.view(R.id.message_messagebox);
        String longText = "a".repeat(400);
        box.setText(longText);
        box.append("\u4e2d");
        assertEquals(longText, box.getText().toString());
        box.setText("");
        phone.click(R.id.message_sendmessage);  // nothing typed: nothing is sent
        // isBusy false shows that no send request was started.
        assertFalse(((AbstractActivity) phone.top()).isBusy());
        send("hi alice");
        assertTrue(stored().contains(ALICE + " sent 1 hi alice"));
        assertEquals(Arrays.asList("hello", "hi alice"), bubbles());

        // Only_GSM leaves no network the SIM may use, so the next send is stored as failed;
        // pass(1) is called after each setting change, before the next send.
        phone.device().put("net_select", "Only_GSM");  // no network the SIM may use
        phone.device().pass(1);
        send("are you there");
        assertTrue(stored().contains(ALICE + " failed 1 are you there"));
        // The failed message is the third bubble and shows its resend control.
        assertEquals("are you there [resend]", bubbles().get(2));
        phone.device().put("net_select", "NETWORK_auto");
        phone.device().pass(1);
        ListView chat = phone.view(R.id.message_chatview);
        // Every visible resend control among the laid-out rows is clicked; only the failed message
        // has one.
        for (int i = 0; i < chat.getChildCount(); i++) {
            View resend = chat.getChildAt(i).findViewById(R.id.chat_sendresent);
            if (resend.getVisibility() == View.VISIBLE) resend.performClick();
        }
        idle(MessageChatActivity.class);
        assertTrue(stored().contains(ALICE + " sent 1 are you there"));
        // The resend replaces the failed record with a sent one instead of adding a second copy.
        assertFalse(stored().contains(ALICE + " failed 1 are you there"));
        assertEquals(Arrays.asList("hello", "hi alice", "are you there"), bubbles());
    }

    /**
     * A new message without a number is refused, a name typed into the number field suggests a
     * contact, and the box chosen later stays chosen after leaving a chat.
     */
    @Test
    public void newMessageGoesToASuggestedContactAndTheBoxChosenStays() {
        receive("10086", "your bill");
        phone.homeLoggedIn();
        openSms();
        shadowOf(phone.top()).clickMenuItem(R.id.sms_new_message);
        idle(MessageNewActivity.class);
        // Sending with no number brings the invalid-number dialog and stays on the new-message
        // screen.
        phone.click(R.id.message_sendmessage);
        assertEquals(phone.app().getString(R.string.invalid_number), phone.text(R.id.dialog_message));
        phone.dialog().dismiss();
        assertTrue(phone.top() instanceof MessageNewActivity);

        ((EditText) phone.view(R.id.new_message_phonenumber)).setText("Bob");
        ListView suggestions = phone.view(R.id.new_message_phonelist);
        // The name prefix narrows the suggestions to one contact; the field then shows the name,
        // but the message is stored under that contact's number.
        assertEquals(1, suggestions.getCount());
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        assertEquals("Bob Chen", phone.text(R.id.new_message_phonenumber));
        ((EditText) phone.view(R.id.new_message_content)).setText("hello bob");
        phone.click(R.id.message_sendmessage);
        assertTrue(phone.waitFor(() -> stored().contains("+33100000022 sent 1 hello bob"), 10000));
        idle(MessageChatActivity.class);
        assertEquals(Collections.singletonList("hello bob"), bubbles());

        // The list under the chat opened on Bob's box; a box the user picks later stays picked.
        phone.back();
        idle(MessageSessionActivity.class);
        phone.clickText("Notifications");
        open(0);
        phone.back();
        idle(MessageSessionActivity.class);
        // Notifications is still the box shown, and its conversation now reads 0/1.
        assertEquals(Collections.singletonList("10086 0/1"), rows());
    }

    /**
     * Leaving a screen with typed text saves a draft; it is restored into the input, replaced when
     * edited and gone once sent.
     */
    @Test
    public void draftsAreSavedOnLeavingAndDeletedWhenSent() {
        phone.homeLoggedIn();
        openSms();
        shadowOf(phone.top()).clickMenuItem(R.id.sms_new_message);
        idle(MessageNewActivity.class);
        ((EditText) phone.view(R.id.new_message_phonenumber)).setText("0123456");
        ((EditText) phone.view(R.id.new_message_content)).setText("see you");
        phone.back();
        idle(MessageSessionActivity.class);
        // The draft is stored with read flag 1 and listed with 0 unread.
        assertTrue(stored().contains("0123456 draft 1 see you"));
        assertEquals("0123456 0/1", rows().get(0));

        open(0);
        assertEquals("see you", phone.text(R.id.message_messagebox));
        ((EditText) phone.view(R.id.message_messagebox)).setText("see you soon");
        phone.back();
        idle(MessageSessionActivity.class);
        // Editing and leaving replaces the draft; of() returns only the one record.
        assertEquals(Collections.singletonList("0123456 draft 1 see you soon"), of("0123456"));

        open(0);
        phone.click(R.id.message_sendmessage);
        idle(MessageChatActivity.class);
        // Sending the draft leaves a single sent record and no draft.
        assertEquals(Collections.singletonList("0123456 sent 1 see you soon"), of("0123456"));
    }

    /**
     * Long press on a bubble, choose delete, then confirm; only that message leaves both the store
     * and the chat.
     */
    @Test
    public void aMessageIsDeletedByLongPress() {
        receive(ALICE, "hello", "again");
        phone.homeLoggedIn();
        openSms();
        open(0);
        ListView chat = phone.view(R.id.message_chatview);
        chat.getChildAt(0).findViewById(R.id.chat_showmessage).performLongClick();
        phone.choose(0);  // delete message
        phone.button(AlertDialog.BUTTON_NEGATIVE);
        idle(MessageChatActivity.class);
        assertEquals(Collections.singletonList(ALICE + " inbox 1 again"), of(ALICE));
        assertEquals(Collections.singletonList("again"), bubbles());
    }

    /**
     * A conversation is deleted by the swipe menu, and another by select mode and the delete
     * button.
     */
    @Test
    public void conversationsAreDeletedBySwipeAndBySelection() {
        receive(ALICE, "hello", "again");
        receive("555000", "win a prize");
        phone.homeLoggedIn();
        openSms();
        // 555000 is not marked in this test, so it shows in Ordinary as a bare number.
        assertEquals(Arrays.asList("555000 1/1", "Alice Martin 2/2", "Service Desk 0/1"), rows());
        phone.swipeMenu(R.id.session_listview, 0, phone.app().getString(R.string.delete));
        phone.button(AlertDialog.BUTTON_NEGATIVE);
        idle(MessageSessionActivity.class);
        assertTrue(of("555000").isEmpty());
        assertEquals(Arrays.asList("Alice Martin 2/2", "Service Desk 0/1"), rows());

        // The select-mode bar lies under the overlaid action bar until select mode hides the action bar.
        assertTrue(phone.top().getWindow().hasFeature(Window.FEATURE_ACTION_BAR_OVERLAY));
        phone.shot("sms-sessions");
        // The action-bar delete item switches the list into select mode; run(500) follows before
        // the screenshot.
        shadowOf(phone.top()).clickMenuItem(R.id.sms_actionbar_delete);
        phone.run(500);
        phone.shot("sms-sessions-select");
        ListView list = phone.view(R.id.session_listview);
        // With 555000 gone, row 0 is the ALICE conversation.
        list.performItemClick(list.getChildAt(0), 0, 0);
        phone.click(R.id.message_deletebtn);
        phone.button(AlertDialog.BUTTON_NEGATIVE);
        idle(MessageSessionActivity.class);
        assertTrue(of(ALICE).isEmpty());
        assertEquals(Collections.singletonList("Service Desk 0/1"), rows());
    }

    /**
     * Each move changes the number's mark: Notify moves it to Notifications, spam swaps Notify for
     * Block, and normal clears Block.
     */
    @Test
    public void aNumberIsMovedFromBoxToBox() {
        receive(ALICE, "hello");
        phone.homeLoggedIn();
        openSms();
        move(0, R.string.notice_message);
        assertEquals(Collections.singletonList("Service Desk 0/1"), rows());
        assertEquals(Collections.singletonList(ALICE), marks(MarkNumberType.Notify));
        phone.clickText("Notifications");
        assertEquals(Collections.singletonList("Alice Martin 1/1"), rows());
        move(0, R.string.spam_message);
        assertTrue(rows().isEmpty());
        assertEquals(Collections.singletonList(ALICE), marks(MarkNumberType.Block));
        assertTrue(marks(MarkNumberType.Notify).isEmpty());
        phone.clickText("Blocked");
        move(0, R.string.normal_message);
        assertTrue(rows().isEmpty());
        assertTrue(marks(MarkNumberType.Block).isEmpty());
        phone.clickText("Ordinary");
        // Back in Ordinary the conversation appears again with its single unread message.
        assertEquals(Arrays.asList("Alice Martin 1/1", "Service Desk 0/1"), rows());
    }

    /**
     * 96 stored messages bring the nearly-full toast on login; four more make isSmsFull(1) true,
     * after which new messages are blocked.
     */
    @Test
    public void capacityWarningsShowWhenTheStoreIsNearlyOrQuiteFull() {
        for (int i = 0; i < 96; i++) receive("777", "note " + i);
        phone.homeLoggedIn();
        String willFull = phone.app().getString(R.string.sms_capacity_will_full);
        assertTrue(phone.waitFor(() -> ShadowToast.showedToast(willFull), 10000));
        receive(ALICE, "1", "2", "3", "4");
        assertTrue(phone.waitFor(() -> SmsBiz.getInstance().isSmsFull(1), 10000));
        openSms();
        // When the store is full the new-message menu item is hidden, and opening a chat shows the
        // full toast and disables the input.
        assertFalse(shadowOf(phone.top()).getOptionsMenu().findItem(R.id.sms_new_message).isVisible());
        open(0);
        assertTrue(ShadowToast.showedToast(phone.app().getString(R.string.sms_capacity_is_full)));
        assertFalse(phone.view(R.id.message_messagebox).isEnabled());
    }

    // ---- helpers ----

    private void receive(String number, String... texts) {
        // Each receive must return true, so a message the device rejects fails the test at the
        // seeding step.
        for (String text : texts) assertTrue(phone.device().services.sms.receive(number, text));
    }

    /** Home's popup, SMS, once home has read the device's details (a tap while it reads them is dropped). */
    private void openSms() {
        assertTrue(phone.waitFor(() -> DeviceBiz.getInstance().isLoadSuccess(), 10000));
        // The round button opens the pie, whose third child is the SMS entry.
        phone.click(R.id.roundButton);
        ((CircleMenuLayout) phone.view(R.id.pie)).getChildAt(2).performClick();
        idle(MessageSessionActivity.class);
    }

    private void idle(Class<? extends AbstractActivity> screen) {
        // Both the screen class and isBusy are checked, with a 20 s limit; the message names the
        // screen so a failed wait shows which screen it was.
        assertTrue("idle " + screen.getSimpleName(), phone.waitFor(() -> screen.isInstance(phone.top())
                && !((AbstractActivity) phone.top()).isBusy(), 20000));
    }

    /** The conversations shown: "name unread/all". */
    private List<String> rows() {
        // Rows are built from the adapter rather than laid-out children, so off-screen
        // conversations are included; the unread and total labels are joined with no separator, so
        // their own text forms "2/2".
        ListView list = phone.view(R.id.session_listview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(text(row, R.id.session_name) + " " + text(row, R.id.session_chartotal_unread)
                    + text(row, R.id.session_chartotal_all));
        }
        return out;
    }

    private String badge(int iconId) {
        // Looks among the icon's siblings for a visible BadgeView; "" is returned when none is
        // visible.
        ViewGroup frame = (ViewGroup) phone.view(iconId).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View v = frame.getChildAt(i);
            if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE) return ((BadgeView) v).getText().toString();
        }
        return "";
    }

    private void open(int row) {
        ListView list = phone.view(R.id.session_listview);
        // A fresh row view is built for the row, then the chat screen is awaited.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle(MessageChatActivity.class);
    }

    /** Long press on a row, "Move to" the box named. */
    private void move(int row, int boxName) {
        // The item text is built from resources as the move_to text, a space and the box name.
        String choice = phone.app().getString(R.string.move_to) + " " + phone.app().getString(boxName);
        ListView list = phone.view(R.id.session_listview);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        ListView items = ((AlertDialog) phone.dialog()).getListView();
        // Every item whose text matches is chosen; when none matches, nothing is chosen.
        for (int i = 0; i < items.getCount(); i++) if (choice.equals(items.getItemAtPosition(i).toString())) phone.choose(i);
    }

    private void send(String text) {
        ((EditText) phone.view(R.id.message_messagebox)).setText(text);
        phone.click(R.id.message_sendmessage);
        idle(MessageChatActivity.class);
    }

    /** The bubbles shown, with " [resend]" where the resend button shows. */
    private List<String> bubbles() {
        // Bubbles are built from the adapter, so the whole conversation is read, not only the
        // laid-out rows.
        ListView chat = phone.view(R.id.message_chatview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < chat.getCount(); i++) {
            View v = chat.getAdapter().getView(i, null, chat);
            out.add(text(v, R.id.chat_showmessage)
                    + (v.findViewById(R.id.chat_sendresent).getVisibility() == View.VISIBLE ? " [resend]" : ""));
        }
        return out;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The device's messages: "number box read content". */
    private List<String> stored() {
        // Queries the device directly with cmd sms_list and joins each record's number, box, read
        // flag and content with single spaces, e.g. "<number> inbox 1 hello".
        Map<String, String> q = new HashMap<>();
        q.put("cmd", "sms_list");
        List<String> out = new ArrayList<>();
        for (Object o : (List<?>) phone.device().query(q).get("sms_list")) {
            Map<?, ?> m = (Map<?, ?>) o;
            out.add(m.get("number") + " " + m.get("box") + " " + m.get("read") + " " + m.get("content"));
        }
        return out;
    }

    private List<String> of(String number) {
        List<String> out = new ArrayList<>();
        // The number must be followed by a space, so "555" does not pick up records of "555000".
        for (String s : stored()) if (s.startsWith(number + " ")) out.add(s);
        return out;
    }

    /** The numbers the phone keeps in a box. */
    private static List<String> marks(MarkNumberType type) {
        List<String> out = new ArrayList<>();
        // The list is returned after getMarkNumber and is filled only inside onSuccess, so callers
        // see numbers only once that callback has run.
        PhonebookManager.getInstance().getMarkNumber(type, new ZTECallback<List<String>>() {
            @Override
            public void onSuccess(List<String> numbers) {
                out.addAll(numbers);
            }
        });
        return out;
    }
}
