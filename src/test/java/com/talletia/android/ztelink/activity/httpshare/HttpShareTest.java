/*
 * Drives the SD-card share screens end to end through the shared phone fixture. Each test writes
 * files under the device's data directory with card and put, opens the share from the home menu
 * with open, then acts on the file list by name with tap and select. It checks the listing, the
 * card's files, toasts and the history rows. Waits combine phone.waitFor with idle, so list checks
 * run only after a listing has finished. Uploads pick packages registered by app and audio
 * registered by music; downloads are checked in the folder FileShareBiz reports.
 */
package com.talletia.android.ztelink.activity.httpshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.FileShareBiz;
import com.talletia.android.ztelink.business.httpshare.HTTPShareBiz;
import com.talletia.android.ztelink.testing.Phone;
import com.talletia.android.ztelink.testing.PhoneTest;
import com.talletia.ztelink.bean.sdcard.SdCardFileInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The device's SD card shared over HTTP: the card is the stand-in's data folder. */
public class HttpShareTest extends PhoneTest {

    /**
     * Resolves a card path under the device's data directory; a path with slashes such as
     * "Music/song.mp3" resolves into subfolders.
     */
    private File card(String path) {
        return new File(phone.device().dataDir, path);
    }

    /**
     * Writes size pseudo-random bytes at the card path and returns them, so a test can compare a
     * transferred file's contents byte for byte.
     */
    private byte[] put(String path, int size) throws IOException {
        byte[] body = new byte[size];
        // Seeding the generator with size makes the bytes repeatable: put("x", 5) writes the same
        // five bytes on every run.
        new Random(size).nextBytes(body);
        // Without mkdirs, Files.write throws for a nested path like Music/song.mp3 whose folder
        // does not exist yet.
        card(path).getParentFile().mkdirs();
        Files.write(card(path).toPath(), body);
        return body;
    }

    /** Logged in, the SD share opened from the home side menu, the top folder read. */
    private HttpShareMainActivity open() {
        phone.homeLoggedIn();
        // The menu entry is polled before the tap, because tapping an entry that is not listed yet
        // would do nothing.
        assertTrue(phone.waitFor(() -> inMenu(R.string.sd_card_share), 15000));
        phone.menu(R.string.sd_card_share);
        assertTrue(phone.waitFor(() -> phone.top() instanceof HttpShareMainActivity, 10000));
        // A positive total size means the capacity answer has arrived, and idle() also requires
        // the basic load, so names() afterwards reads the top folder.
        assertTrue(phone.waitFor(() -> idle() && HTTPShareBiz.getInstance().getCachedCapacity().getSdCardTotalSize() > 0, 10000));
        return (HttpShareMainActivity) phone.top();
    }

    private boolean inMenu(int text) {
        // The menu adapter's items are maps; the "text" entry is compared as a boxed Integer, so
        // the string resource id is matched, not the shown text.
        ListView menu = phone.view(R.id.mMainMenuList);
        for (int i = 0; i < menu.getCount(); i++) {
            if (Integer.valueOf(text).equals(((java.util.Map<?, ?>) menu.getItemAtPosition(i)).get("text"))) return true;
        }
        return false;
    }

    private boolean idle() {
        // Requires no operation in progress and a successful basic load; the tests read the list
        // and the capacity only once both hold.
        return !HTTPShareBiz.getInstance().isOperating() && HTTPShareBiz.getInstance().loadBasicSuccess();
    }

    private ListView files() {
        return phone.view(R.id.http_share_main_files);
    }

    private String names() {
        // Returns the names in adapter order as List.toString, e.g. "[Music, notes.txt,
        // photo.png]", so a single string compare also checks the order.
        List<String> n = new ArrayList<>();
        for (int i = 0; i < files().getAdapter().getCount(); i++) n.add(((SdCardFileInfo) files().getAdapter().getItem(i)).getFileName());
        return n.toString();
    }

    private int at(String name) {
        for (int i = 0; i < files().getAdapter().getCount(); i++) {
            if (name.equals(((SdCardFileInfo) files().getAdapter().getItem(i)).getFileName())) return i;
        }
        // Throws instead of returning -1, so a missing name fails the test at the lookup rather
        // than as a click on a wrong row.
        throw new AssertionError("not listed: " + name);
    }

    private void tap(String name) {
        int i = at(name);
        // A fresh row view is built for the position because performItemClick needs a view;
        // position and id are both passed as i.
        files().performItemClick(files().getAdapter().getView(i, null, files()), i, i);
        phone.run(0);
    }

    /** Long press on the first, taps on the others: the multi-select. */
    private void select(String... names) {
        // The long-press listener is called directly so the first name enters multi-select; each
        // later name is then added with an ordinary tap.
        int i = at(names[0]);
        files().getOnItemLongClickListener().onItemLongClick(files(), files().getAdapter().getView(i, null, files()), i, i);
        phone.run(0);
        for (int k = 1; k < names.length; k++) tap(names[k]);
    }

    /** Types into the dialog's field a key at a time, as the keyboard does, then confirms. */
    private void typeAndConfirm(String text) {
        // Takes the first EditText in the open dialog's view tree.
        EditText field = Phone.find(phone.dialog().getWindow().getDecorView(), EditText.class);
        field.getText().clear();
        // Appending one character at a time means any filter on the field sees each key
        // separately; the create test relies on this when "Do/c:s?" ends up as "Docs".
        for (char c : text.toCharArray()) field.getText().append(c);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
    }

    private File downloaded(String name) {
        // The path where a downloaded file of this name lands: the save folder that FileShareBiz
        // reports.
        return new File(FileShareBiz.getInstance().getFileSaveDir(), name);
    }

    /** An installed app of this size; the upload page lists it by its label. */
    private File app(String label, long size) throws IOException {
        // The package's source file is a temporary file, removed when the JVM exits.
        File apk = File.createTempFile(label, ".apk");
        apk.deleteOnExit();
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            // setLength gives the file its full size without writing every byte, which keeps the 1
            // GiB + 1 case cheap; the label is then written at the start so each app's content
            // differs.
            f.setLength(size);
            f.write(label.getBytes());
        }
        PackageInfo p = new PackageInfo();
        // The package name comes from the label, e.g. "Notes" gives org.example.notes, so each
        // label gets its own package.
        p.packageName = "org.example." + label.toLowerCase();
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.sourceDir = apk.getPath();
        p.applicationInfo.nonLocalizedLabel = label;
        // Registers the package with Robolectric's shadow package manager, so a query of installed
        // packages returns it.
        shadowOf(phone.app().getPackageManager()).installPackage(p);
        return apk;
    }

    /** From the main screen: the upload page, the apps with these labels picked, Share. */
    private void upload(String... labels) {
        pick(labels);
        // Share is clicked by its resource text, and it sends every item picked so far.
        phone.clickText(phone.app().getString(R.string.share));
    }

    private void pick(String... labels) {
        // The upload page is opened only when it is not on top yet, so pick and then upload can
        // run in turn on the same page.
        if (!(phone.top() instanceof HttpUploadItemActivity)) phone.clickText("Upload");
        assertTrue(phone.top() instanceof HttpUploadItemActivity);
        GridView apps = phone.view(R.id.application_gridview);
        for (String label : labels) {
            for (int i = 0; i < apps.getCount(); i++) {
                // Matches on the grid item's file name; an unknown label clicks nothing and raises
                // no error here.
                if (label.equals(((com.talletia.android.ztelink.business.bizbean.FileInfo) apps.getItemAtPosition(i)).getFilename())) {
                    apps.performItemClick(apps.getAdapter().getView(i, null, apps), i, i);
                }
            }
        }
        phone.run(0);
    }

    /** The state text the history row of this file shows, or its percent while a bar shows progress. */
    private String state(int list, String name) {
        // Only rows laid out as children are searched, so a row scrolled off screen gives null.
        ListView l = phone.view(list);
        for (int i = 0; i < l.getChildCount(); i++) {
            View row = l.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.history_filename_label)).getText().toString())) {
                TextView state = row.findViewById(R.id.transfer_state_textview);
                // When the state label is hidden the percent label is read instead, so a running
                // transfer reads like "37%".
                return state.getVisibility() == View.VISIBLE ? state.getText().toString()
                        : ((TextView) row.findViewById(R.id.transfer_percent)).getText().toString();
            }
        }
        return null;
    }

    private int page() {
        // The tests expect page 0 of the history after an upload and page 1 after a download.
        return ((ViewPager) phone.view(R.id.viewPage_httpShare_history)).getCurrentItem();
    }

    /**
     * Folders are listed before files, the picture gets a decoded thumbnail, and each folder level
     * adds a "name >" crumb that Back or a click on a crumb removes.
     */
    @Test
    public void browseShowsFoldersFirstTheBreadcrumbAndPictureThumbnails() throws IOException {
        put("Music/song.mp3", 3000);
        card("Music/Live").mkdirs();
        put("notes.txt", 5);
        Bitmap red = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        // A solid 8x6 PNG; the check on width 8 proves the thumbnail was decoded from the picture
        // rather than taken from a fixed icon.
        red.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(card("photo.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open();
        assertEquals("[Music, notes.txt, photo.png]", names());
        ImageView icon = files().getAdapter().getView(at("photo.png"), null, files()).findViewById(R.id.http_share_file_data_icon);
        // The thumbnail arrives later than the row, so the drawable of the row built above is
        // polled.
        assertTrue(phone.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 8, 10000));

        tap("Music");
        assertTrue(phone.waitFor(() -> idle() && names().equals("[Live, song.mp3]"), 10000));
        tap("Live");
        // Live is empty, so the list reads "[]" while the title container holds two crumbs.
        assertTrue(phone.waitFor(() -> idle() && names().equals("[]"), 10000));
        LinearLayout crumbs = phone.view(R.id.http_share_main_title_container);
        assertEquals("Music >", ((TextView) crumbs.getChildAt(0)).getText().toString());
        assertEquals("Live >", ((TextView) crumbs.getChildAt(1)).getText().toString());
        // Clicking the first crumb goes back to Music and not to the top folder.
        crumbs.getChildAt(0).performClick();
        assertTrue(phone.waitFor(() -> idle() && names().equals("[Live, song.mp3]"), 10000));
        phone.back();
        assertTrue(phone.waitFor(() -> idle() && names().equals("[Music, notes.txt, photo.png]"), 10000));
        // Back from Music returns to the top folder and leaves no crumbs.
        assertEquals(0, crumbs.getChildCount());
    }

    /**
     * Characters the card refuses are dropped while typing, a duplicate folder name is refused
     * with a toast, and a selection of a folder and a file is deleted together.
     */
    @Test
    public void foldersAreCreatedRenamedAndDeletedWithRefusedCharactersLeftOut() throws IOException {
        put("notes.txt", 5);
        put("old.log", 7);
        open();
        phone.clickText(phone.app().getString(R.string.create));
        // '/', ':' and '?' are dropped, so the folder is created on the card as Docs.
        typeAndConfirm("Do/c:s?");
        assertTrue(phone.waitFor(() -> idle() && names().equals("[Docs, notes.txt, old.log]"), 10000));
        assertTrue(card("Docs").isDirectory());
        phone.clickText(phone.app().getString(R.string.create));
        // A second Docs brings the file-exists toast; the bottom bar must still be visible
        // afterwards.
        typeAndConfirm("Docs");
        assertTrue(phone.waitFor(() -> idle() && phone.app().getString(R.string.httpshare_file_exist)
                .equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.VISIBLE, phone.view(R.id.bottom_container).getVisibility());

        select("notes.txt");
        phone.click(R.id.imageBtn_rename);
        typeAndConfirm("todo*.txt");
        assertTrue(phone.waitFor(() -> idle() && names().equals("[Docs, old.log, todo.txt]"), 10000));
        assertTrue(card("todo.txt").isFile());

        // The empty folder Docs and the file old.log are selected together and both leave the
        // card.
        select("Docs", "old.log");
        phone.click(R.id.delete);
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(phone.waitFor(() -> idle() && names().equals("[todo.txt]"), 10000));
        assertFalse(card("Docs").exists());
        assertFalse(card("old.log").exists());
    }

    @Test
    public void aNameTheCardRefusesLeavesTheScreenUsable() {
        open();
        phone.clickText(phone.app().getString(R.string.create));
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < 150; i++) name.append('文');  // 450 bytes: longer than a card's file name
        typeAndConfirm(name.toString());
        // Only a settled state is required here: the list stays empty and Back still leaves the
        // share screen.
        assertTrue(phone.waitFor(this::idle, 10000));
        assertEquals("[]", names());
        phone.back();
        assertFalse(phone.top() instanceof HttpShareMainActivity);
    }

    /**
     * Uploads follow the folder being viewed: with Apps open, the APK and the song both land in
     * Apps.
     */
    @Test
    public void uploadedAppsAndMusicArriveInTheFolderShown() throws IOException {
        card("Apps").mkdirs();
        File notes = app("Notes", 300000);
        File song = music("Song", 40000);
        open();
        tap("Apps");
        assertTrue(phone.waitFor(() -> idle() && names().equals("[]"), 10000));
        phone.clickText("Upload");
        // text4 switches the upload page to its music tab, where the audio registered by music()
        // is the only item.
        phone.click(R.id.text4);
        phone.run(0);
        GridView music = phone.view(R.id.music_gridview);
        assertEquals(1, music.getCount());
        music.performItemClick(music.getAdapter().getView(0, null, music), 0, 0);
        // upload() stays on the upload page and adds the Notes app, so the song and the APK are
        // shared together.
        upload("Notes");
        assertTrue(phone.top() instanceof HttpShareHistoryActivity);
        assertEquals(0, page());
        assertTrue(phone.waitFor(() -> phone.app().getString(R.string.fileshare_complete)
                .equals(state(R.id.listView_history_upload, "Notes.apk")), 15000));
        // The APK arrives as its label plus ".apk", while the song keeps its media title Song with
        // no extension.
        assertArrayEquals(Files.readAllBytes(notes.toPath()), Files.readAllBytes(card("Apps/Notes.apk").toPath()));
        // The song is awaited by its length, since the Notes row may show complete before the song
        // has been written.
        assertTrue(phone.waitFor(() -> card("Apps/Song").length() == 40000, 15000));
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(card("Apps/Song").toPath()));
    }

    /** An audio file that the phone's media store lists under this title. */
    private File music(String title, int size) throws IOException {
        // Creates a temp audio file of size seeded random bytes and makes the media store list it
        // under title.
        File file = File.createTempFile(title, ".mp3");
        file.deleteOnExit();
        byte[] body = new byte[size];
        new Random(size).nextBytes(body);
        Files.write(file.toPath(), body);
        // Registers a provider for the MediaStore authority with Robolectric's resolver; its query
        // returns one row for the external audio URI and an empty cursor for any other URI.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor rows = new MatrixCursor(projection);
                if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
                    // Values are added by column name, so only the columns in the caller's
                    // projection are filled.
                    rows.newRow().add(MediaStore.Audio.Media._ID, 1).add(MediaStore.Audio.Media.TITLE, title)
                            .add(MediaStore.Audio.Media.DATA, file.getPath()).add(MediaStore.Audio.Media.SIZE, size);
                }
                return rows;
            }

            @Override
            public boolean onCreate() {
                // The other overrides complete the abstract class; insert, delete and update
                // change nothing.
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        return file;
    }

    /**
     * An app over the 1 GiB cap is refused for its size, and a smaller app is refused because it
     * exceeds the card's free space.
     */
    @Test
    public void uploadRefusesFilesOverOneGigabyteAndMoreThanTheCardHolds() throws IOException {
        // One byte over 1 GiB: 1073741824 + 1 = 1073741825.
        app("Huge", 1024L * 1024 * 1024 + 1);
        app("Mid", 100000);
        // 64 * 1024 leaves 65536 bytes free, the figure the capacity poll below waits for.
        fill(64 * 1024);
        open();
        assertTrue(phone.waitFor(() -> HTTPShareBiz.getInstance().getCachedCapacity().getSdCardFreeSize() == 65536, 10000));
        upload("Huge");
        assertEquals(phone.app().getString(R.string.file_too_large), ShadowToast.getTextOfLatestToast());
        phone.clickText(phone.app().getString(R.string.cancel));
        // Mid's 100000 bytes exceed the 65536 free, so the free-space toast shows and no file is
        // written.
        upload("Mid");
        assertEquals(phone.app().getString(R.string.file_upload_larger_than_free_space), ShadowToast.getTextOfLatestToast());
        phone.run(500);
        // Half a second later the upload page is still on top and Mid.apk is not on the card.
        assertTrue(phone.top() instanceof HttpUploadItemActivity);
        assertFalse(card("Mid.apk").exists());
    }

    /**
     * Files that fail while a queue is running fail one by one, the later ones still go, and an
     * upload fails while the card is in USB mode.
     */
    @Test
    public void uploadsThatCannotGoFailAndTheQueueGoesOn() throws IOException {
        app("Big", 200000);
        File gone = app("Gone", 20000);
        File small = app("Small", 20000);
        open();
        // All three apps are picked while the card still has room.
        pick("Big", "Gone", "Small");
        // After the app read the free space: the card fills, the user removes one app.
        fill(100000);
        gone.delete();
        phone.clickText(phone.app().getString(R.string.share));
        String failed = phone.app().getString(R.string.fileshare_failed);
        // The history redraws its rows (Gone under its uploaded name) once Small has gone.
        assertTrue(phone.waitFor(() -> phone.app().getString(R.string.fileshare_complete).equals(state(R.id.listView_history_upload, "Small.apk")), 10000));
        assertArrayEquals(Files.readAllBytes(small.toPath()), Files.readAllBytes(card("Small.apk").toPath()));
        // Big's failed row shows the label without ".apk".
        assertEquals(failed, state(R.id.listView_history_upload, "Big"));
        assertEquals(failed, state(R.id.listView_history_upload, "Gone.apk"));

        phone.device().put("sd_card_mode", "usb");  // the card is taken over by a computer
        phone.back();
        // Small is sent again; the card is now in USB mode, so this row must end as failed.
        upload("Small");
        assertTrue(phone.waitFor(() -> failed.equals(state(R.id.listView_history_upload, "Small")), 10000));
    }

    /** Leaves this many bytes free on the 8 GB card. */
    private void fill(long free) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(card("movie.mkv"), "rw")) {
            // The file takes 8 GiB minus free; for example fill(65536) sizes it to 8589934592 -
            // 65536 = 8589869056 bytes.
            f.setLength(8L * 1024 * 1024 * 1024 - free);
        }
    }

    /**
     * A selection that holds a folder is refused with a dialog; files alone download into the save
     * folder and the history opens on its download page.
     */
    @Test
    public void downloadedFilesLandInTheDownloadFolderAndTheHistoryShowsThem() throws IOException {
        byte[] notes = put("notes.txt", 20000);
        byte[] song = put("song.mp3", 30000);
        card("Music").mkdirs();
        open();
        // A folder in the selection makes Download show the refusal message and start nothing.
        select("Music", "notes.txt");
        phone.clickText("Download");
        assertEquals(phone.app().getString(R.string.file_download_contains_dir),
                ((TextView) phone.dialog().findViewById(R.id.dialog_message)).getText().toString());
        phone.back();
        tap("Music");
        // Tapping Music takes it out of the selection and tapping song.mp3 adds it, which leaves
        // notes.txt and song.mp3 selected; both are checked below.
        tap("song.mp3");
        phone.clickText("Download");
        assertTrue(phone.top() instanceof HttpShareHistoryActivity);
        assertEquals(1, page());
        // Only song.mp3 is awaited; notes.txt must be complete by then as well.
        assertTrue(phone.waitFor(() -> downloaded("song.mp3").length() == song.length
                && phone.app().getString(R.string.fileshare_complete).equals(state(R.id.listView_history_download, "song.mp3")), 15000));
        assertArrayEquals(notes, Files.readAllBytes(downloaded("notes.txt").toPath()));
        assertArrayEquals(song, Files.readAllBytes(downloaded("song.mp3").toPath()));
    }

    /**
     * Downloads run one after another with live percentages; the notification reopens the download
     * tab, a cancel lets the next file start, and a redo completes the cancelled file.
     */
    @Test
    public void historyShowsLiveProgressCancelsRedoesAndTheNotificationOpensTheDownloadTab() throws IOException {
        // The rate option 300000 is set so the 900000-byte file is still running when its row is
        // first read.
        phone.device().options.put("sd_rate", "300000");
        byte[] big = put("big.bin", 900000);
        byte[] clip = put("clip.bin", 600000);
        open();
        select("big.bin", "clip.bin");
        phone.clickText("Download");
        // The pattern accepts 1% to 99%: one nonzero digit and an optional second, so neither 0%
        // nor 100% matches.
        assertTrue(phone.waitFor(() -> String.valueOf(state(R.id.listView_history_download, "big.bin")).matches("[1-9]\\d?%"), 10000));
        // While big.bin is running, clip.bin must read as waiting.
        assertEquals(phone.app().getString(R.string.fileshare_waiting), state(R.id.listView_history_download, "clip.bin"));

        Notification shown = phone.notification(HttpShareHistoryActivity.class);
        assertNotNull(shown);
        // The notification's intent is taken first and started again after Back, to show that it
        // reopens the history on page 1.
        Intent tap = Phone.opens(shown);
        phone.back();
        phone.start(tap);
        assertTrue(phone.top() instanceof HttpShareHistoryActivity);
        assertEquals(1, page());

        ListView list = phone.view(R.id.listView_history_download);
        // Row 0 is big.bin; its cancel control is clicked and then confirmed.
        list.getChildAt(0).findViewById(R.id.item_cancel).performClick();
        phone.button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(phone.waitFor(() -> phone.app().getString(R.string.cancel).equals(state(R.id.listView_history_download, "big.bin")), 5000));
        // Once big.bin is cancelled, clip.bin must start and show progress.
        assertTrue(phone.waitFor(() -> String.valueOf(state(R.id.listView_history_download, "clip.bin")).matches("[1-9]\\d?%"), 10000));

        View cancelled = list.getChildAt(0);
        // The row is clicked before its redo control is clicked.
        list.performItemClick(cancelled, 0, 0);
        cancelled.findViewById(R.id.fail_redo_textview).performClick();
        phone.run(0);
        // The redone file is found by its contents through saved, since its saved name is not
        // asserted.
        assertTrue(phone.waitFor(() -> downloaded("clip.bin").length() == clip.length && saved(big) != null, 20000));
        assertArrayEquals(clip, Files.readAllBytes(downloaded("clip.bin").toPath()));
    }

    /** The file in the download folder holding exactly these bytes. */
    private File saved(byte[] body) {
        // Lengths are compared first so only files of the same size are read in full; an
        // IOException is rethrown unchecked because the waitFor lambda cannot throw a checked one.
        for (File f : new File(FileShareBiz.getInstance().getFileSaveDir()).listFiles()) {
            try {
                if (f.length() == body.length && java.util.Arrays.equals(body, Files.readAllBytes(f.toPath()))) return f;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

}
