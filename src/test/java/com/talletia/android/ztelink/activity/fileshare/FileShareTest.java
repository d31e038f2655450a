/*
 * Exercises file share end to end against a second phone run by PeerPhone on its own network link.
 * home() points the app's WiFi address at that link before opening the home screen. Each test that
 * needs a peer starts one in the shared peer field, drives it with commands and polls its output
 * lines, while the helpers read the device list, dialogs, transfer history and save folder through
 * phone.waitFor, because discovery and transfers finish asynchronously. peerLeaves closes the peer
 * after every test so the next one starts on a fresh link.
 */
package com.talletia.android.ztelink.activity.fileshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.about.AboutShare;
import com.talletia.android.ztelink.business.FileShareBiz;
import com.talletia.android.ztelink.business.HostWifiBiz;
import com.talletia.android.ztelink.component.CircleMenuLayout;
import com.talletia.android.ztelink.testing.Phone;
import com.talletia.android.ztelink.testing.PhoneTest;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** File share between phones on the device's WiFi, the other phone played by PeerPhone. */
public class FileShareTest extends PhoneTest {
    /**
     * Null in tests that start no peer, such as the help test, which is why peerLeaves checks it
     * before closing.
     */
    private PeerPhone peer;

    /**
     * Runs even when the test fails, so the peer process is told to leave and its namespace and
     * veth link are deleted before the next test builds new ones.
     */
    @After
    public void peerLeaves() throws IOException {
        if (peer != null) peer.close();
    }

    /** Home, the phone's WiFi address on the test link; home's permission answer starts file share. */
    private void home() {
        WifiManager wm = (WifiManager) phone.app().getSystemService(Context.WIFI_SERVICE);
        // Reads the DhcpInfo the shadow holds, changes only its address and stores it back, so the
        // rest of the DHCP fields stay as they were.
        DhcpInfo dhcp = wm.getDhcpInfo();
        dhcp.ipAddress = 0x010200C0;  // 192.0.2.1 (PeerPhone.APP_IP) in the byte order WifiManager gives
        shadowOf(wm).setDhcpInfo(dhcp);
        // The address is changed before phone.home(), so file share, started from home, already
        // finds the test link's address.
        phone.home();
    }

    /** From home's popup, as the user opens it. */
    private void openFileShare() {
        // The round button opens the popup, and the pie's child 1 is the file-share item.
        phone.click(R.id.roundButton);
        ((CircleMenuLayout) phone.view(R.id.pie)).getChildAt(1).performClick();
        // Advances 600 ms so the activity start posted by the item's click has finished before the
        // top screen is checked.
        phone.run(600);
        assertTrue(phone.top() instanceof FileShareActivity);
    }

    /**
     * Returns the row whose device_label text equals name, or null when none does. Tests poll it
     * through waitFor, so null reads as either not listed yet or already dropped.
     */
    private View device(String name) {
        LinearLayout list = phone.view(R.id.deviceInfoLinearLayout);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.device_label)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Confirm sits on BUTTON_NEGATIVE, cancel on BUTTON_POSITIVE (ZteAlertDialog). */
    private void answer(int message, boolean accept) {
        // Waits up to 25 s because offers and version prompts arrive over the network. The
        // dialog's text is compared with the message resource, so an unexpected dialog fails the
        // test instead of being answered.
        assertTrue(phone.waitFor(() -> phone.dialog() != null, 25000));
        AlertDialog d = (AlertDialog) phone.dialog();
        assertEquals(phone.app().getString(message), ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        d.getButton(accept ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's handlers run before the test goes on.
        phone.run(300);
    }

    /** The file stored from the peer: its name with "_" and six digits put before its first dot. */
    private File received(String base, String ext) {
        // ext is a regex fragment, so callers escape dots: base "clip" with "\\.mp4" matches
        // clip_123456.mp4, and "" matches README_123456. Only one match returns a file; none or
        // several give null, so waitFor keeps polling.
        File[] files = new File(FileShareBiz.getInstance().getFileSaveDir()).listFiles(
                (dir, name) -> name.matches(base + "_\\d{6}" + ext));
        return files.length == 1 ? files[0] : null;
    }

    /**
     * The pattern [1-9]\d?% accepts 1% to 99%: "45%" matches, while "0%" and "100%" do not. This
     * way it only holds while a visible transfer is midway.
     */
    private static boolean inProgress(ListView history) {
        for (int i = 0; i < history.getChildCount(); i++) {
            String p = ((TextView) history.getChildAt(i).findViewById(R.id.transfer_percent)).getText().toString();
            if (history.getChildAt(i).findViewById(R.id.transfer_percent).isShown() && p.matches("[1-9]\\d?%")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void discoveryListsThePeerWithItsVendorIconAndDropsItWhenItLeaves() throws Exception {
        home();
        // Host 2 gives the peer 192.0.2.2. The key=value options are passed through unchanged to
        // the peer process.
        peer = new PeerPhone(2, "name=Redmi", "manufacturer=Xiaomi", "mac=DA:A1:19:5C:3E:7B", "every=2");
        openFileShare();
        assertTrue(phone.waitFor(() -> device("Redmi") != null, 15000));
        assertTrue(device("Redmi").isShown());
        // The icon is identified by the resource its drawable was created from, which the test
        // expects to be the vendor icon for the peer's manufacturer.
        assertEquals(R.drawable.ic_mi, shadowOf(((ImageView) device("Redmi")
                .findViewById(R.id.device_icon)).getDrawable()).getCreatedFromResId());
        peer.command("leave");
        // The long timeout leaves room for however long the app waits before dropping a device
        // that has gone silent.
        assertTrue(phone.waitFor(() -> device("Redmi") == null, 60000));
    }

    @Test
    public void sendTwoPickedAppsShowsProgressAndTheyArriveWhole() throws Exception {
        // 900000 and 300000 bytes make the larger transfer last long enough for progress to show.
        File notes = app("org.example.notes", "Notes", 900000);
        File maps = app("org.example.maps", "Maps", 300000);
        home();
        // A phone of the same Android release reads the same MAC for itself as this one.
        peer = new PeerPhone(4, "name=Pixel", "mac=" + HostWifiBiz.getInstance().getLocalMacAddress(), "every=2", "pace=150");
        openFileShare();
        assertTrue(phone.waitFor(() -> device("Pixel") != null, 15000));
        // Clicking the listed device leads to the app grid the loop below reads.
        device("Pixel").performClick();
        GridView apps = phone.view(R.id.application_gridview);
        for (int i = 0; i < apps.getCount(); i++) {
            String label = ((ApplicationInfo) apps.getItemAtPosition(i)).loadLabel(phone.app().getPackageManager()).toString();
            // Each item is clicked with a freshly built adapter view. Rows with other labels are
            // left unpicked, so exactly the two installed apps are sent.
            if (label.equals("Notes") || label.equals("Maps")) apps.performItemClick(apps.getAdapter().getView(i, null, apps), i, i);
        }
        phone.click(R.id.send_button);
        ListView history = phone.view(R.id.history_listview);
        // Progress must be seen while the transfer runs, before the peer reports both files
        // received.
        assertTrue(phone.waitFor(() -> inProgress(history), 15000));
        assertTrue(phone.waitFor(() -> peer.told("RECEIVED Notes.apk") && peer.told("RECEIVED Maps.apk"), 30000));
        // The peer stores each app under its label plus .apk, which is compared byte for byte with
        // the temp file it came from.
        assertArrayEquals(Files.readAllBytes(notes.toPath()), Files.readAllBytes(new File(peer.folder, "Notes.apk").toPath()));
        assertArrayEquals(Files.readAllBytes(maps.toPath()), Files.readAllBytes(new File(peer.folder, "Maps.apk").toPath()));
    }

    /**
     * Writes size random bytes seeded by size, so the same size always gives the same bytes. It
     * then registers a package whose sourceDir points at that file and whose nonLocalizedLabel is
     * label, so loadLabel in the grid returns label.
     */
    private File app(String pkg, String label, int size) throws IOException {
        File apk = File.createTempFile(pkg, ".apk");
        apk.deleteOnExit();
        byte[] body = new byte[size];
        new java.util.Random(size).nextBytes(body);
        Files.write(apk.toPath(), body);
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.sourceDir = apk.getPath();
        p.applicationInfo.nonLocalizedLabel = label;
        shadowOf(phone.app().getPackageManager()).installPackage(p);
        return apk;
    }

    @Test
    public void receiveOffersOnEveryScreenRejectTellsTheSenderAcceptStoresWithProgress() throws Exception {
        home();
        peer = new PeerPhone(5, "name=Galaxy", "manufacturer=samsung", "every=2", "pace=150");
        // Files are created in the peer's folder, which is what the offer commands name.
        peer.file("notes.txt", 2000);
        byte[] clip = Files.readAllBytes(peer.file("clip.mp4", 1200000).toPath());
        // Waits until the peer has seen the app at APP_IP before offering, so the offer has
        // somewhere to go.
        assertTrue(phone.waitFor(() -> peer.told("DEVICE " + PeerPhone.APP_IP), 15000));
        peer.command("offer notes.txt");
        // Rejected while home is on top: the peer must then report REFUSED for that file.
        answer(R.string.new_file_need_receive, false);
        assertTrue(phone.waitFor(() -> peer.told("REFUSED notes.txt"), 10000));

        // The second offer arrives while the help screen is on top. Accepting it must bring file
        // share back on pager page 2, the history.
        openFileShare();
        phone.click(R.id.item_help);
        assertTrue(phone.top() instanceof FileShareHelpActivity);
        peer.command("offer clip.mp4");
        answer(R.string.new_file_need_receive, true);
        assertTrue(phone.top() instanceof FileShareActivity);
        assertEquals(2, ((ViewPager) phone.view(R.id.vPager)).getCurrentItem());
        ListView history = phone.view(R.id.history_listview);
        assertTrue(phone.waitFor(() -> inProgress(history), 15000));
        // The notification posted for the running transfer must reopen file share on the same page
        // 2.
        assertTrue(phone.waitFor(() -> phone.notification(FileShareActivity.class) != null, 5000));
        phone.start(Phone.opens(phone.notification(FileShareActivity.class)));
        assertEquals(2, ((ViewPager) phone.view(R.id.vPager)).getCurrentItem());
        assertTrue(phone.waitFor(() -> peer.told("SENT clip.mp4"), 30000));
        // The stored copy carries the six-digit suffix, so it is found through received() and
        // compared with the bytes the peer sent.
        assertTrue(phone.waitFor(() -> received("clip", "\\.mp4") != null, 5000));
        assertArrayEquals(clip, Files.readAllBytes(received("clip", "\\.mp4").toPath()));

        // a name with no extension is stored too
        byte[] readme = Files.readAllBytes(peer.file("README", 3000).toPath());
        peer.command("offer README");
        answer(R.string.new_file_need_receive, true);
        assertTrue(phone.waitFor(() -> peer.told("SENT README"), 15000));
        assertTrue(phone.waitFor(() -> received("README", "") != null, 5000));
        assertArrayEquals(readme, Files.readAllBytes(received("README", "").toPath()));
    }

    @Test
    public void pushedVersionRefusedIsNotAskedAgainAcceptedIsReceived() throws Exception {
        home();
        // The peer advertises version name 2.0 and code 2, with ztelink.apk as the file it pushes.
        peer = new PeerPhone(6, "name=Mate", "manufacturer=HUAWEI", "every=2", "version_name=2.0",
                "version_code=2", "apk=ztelink.apk");
        byte[] apk = Files.readAllBytes(peer.file("ztelink.apk", 300000).toPath());
        // The app asks the newer peer for its version (110) on its next round; the peer pushes it.
        answer(R.string.fileshare_new_version, false);
        // Counts the version requests (MSG 110) the peer has logged so far. After 11 more seconds
        // the count must be unchanged, showing a refused version is not asked for again.
        phone.run(1000);
        long asked = peer.lines().stream().filter(l -> l.startsWith("MSG 110")).count();
        phone.run(11000);
        assertEquals(asked, peer.lines().stream().filter(l -> l.startsWith("MSG 110")).count());

        // The push offers the same version again, and this time it is accepted.
        peer.command("push");
        answer(R.string.fileshare_new_version, true);
        assertTrue(phone.waitFor(() -> peer.told("SENT ztelink-upgrade_2.0_2.apk"), 20000));
        // The six digits go before the first dot, so ztelink-upgrade_2.0_2.apk is stored as
        // ztelink-upgrade_2_123456.0_2.apk. That is why the base is "ztelink-upgrade_2" and ext is
        // "\\.0_2\\.apk".
        assertTrue(phone.waitFor(() -> received("ztelink-upgrade_2", "\\.0_2\\.apk") != null, 5000));
        assertArrayEquals(apk, Files.readAllBytes(received("ztelink-upgrade_2", "\\.0_2\\.apk").toPath()));
    }

    @Test
    public void helpLinksToAboutShare() {
        home();
        openFileShare();
        phone.click(R.id.item_help);
        assertTrue(phone.top() instanceof FileShareHelpActivity);
        TextView help = phone.view(R.id.help_with_link_textview);
        Spanned text = (Spanned) help.getText();
        // The first clickable span must cover exactly the R.string.here text. Clicking it, then
        // run(0), must open AboutShare.
        ClickableSpan[] link = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(phone.app().getString(R.string.here), text.subSequence(text.getSpanStart(link[0]), text.getSpanEnd(link[0])).toString());
        link[0].onClick(help);
        phone.run(0);
        assertTrue(phone.top() instanceof AboutShare);
    }
}
