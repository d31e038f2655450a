/*
 * Drives the SMS, phonebook, USSD, SD card, GPS, FM and Bluetooth managers against a DeviceStandIn
 * started with its default settings. Before each test the SDK is initialised, given time to read
 * the web config and logged in as admin, so every manager call runs in a logged-in session; after
 * each test the device is stopped. Every call hands a Wait as its callback and reads the answer
 * through get(). Most tests check a change by reading it back through the same manager, or by
 * asking the device directly through device.get.
 */
package com.talletia.ztelink.reserved.manager;

import static standin.device.SdkSession.idle;
import static standin.device.SdkSession.startAsGateway;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.bluetooth.BluetoothInfo;
import com.talletia.ztelink.bean.device.LoginResult;
import com.talletia.ztelink.bean.fm.FmSettingInfo;
import com.talletia.ztelink.bean.gps.GpsInfo;
import com.talletia.ztelink.bean.gps.GpsTimerData;
import com.talletia.ztelink.bean.gps.data.GpsWorkType;
import com.talletia.ztelink.bean.phonebook.Phonebook;
import com.talletia.ztelink.bean.phonebook.data.MarkNumberType;
import com.talletia.ztelink.bean.sdcard.SdCardFileInfoList;
import com.talletia.ztelink.bean.sdcard.SdCardInfo;
import com.talletia.ztelink.bean.sdcard.data.SdCardFileStatus;
import com.talletia.ztelink.bean.sdcard.data.SdCardState;
import com.talletia.ztelink.bean.sms.SmsCapacityInfo;
import com.talletia.ztelink.bean.sms.SmsContent;
import com.talletia.ztelink.bean.sms.SmsContent.SmsTag;
import com.talletia.ztelink.bean.ussd.UssdDataInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.device.DeviceStandIn;
import standin.device.SdkSession.Wait;

/** The SMS, phonebook, USSD, SD card, GPS, FM and Bluetooth managers against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceManagersTest {
    /**
     * Started in start() and stopped in stop(), so each test gets a fresh device.
     */
    private DeviceStandIn device;

    @Before
    public void start() throws Exception {
        // A null map leaves the device on its default settings.
        device = startAsGateway(null);
        Context context = RuntimeEnvironment.getApplication();
        Wait<Result> init = new Wait<>();
        SdkManager.getInstance().initSdk(context, init);
        assertTrue(init.get().isSuccess());
        // Waits at most 200 idle rounds for WEB_ATTR_IF_SUPPORT_SHA256 to be filled, so the login
        // below runs once the web config has been read.
        for (int i = 0; i < 200 && DeviceManager.getInstance().getWebConfigValue("WEB_ATTR_IF_SUPPORT_SHA256").isEmpty(); i++) idle();
        Wait<LoginResult> login = new Wait<>();
        DeviceManager.getInstance().login("admin", login);
        assertEquals(0, login.get().getResult());
    }

    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void smsSentToOwnNumberIsStoredAsSentAndComesBackAsNewUnread() throws Exception {
        Wait<List<SmsContent>> all = new Wait<>();
        SmsManager.getInstance().getAllSmsData(all);
        // This is the id of the last stored message, and the new messages must carry larger ids;
        // the list must not be empty here.
        long lastId = all.get().get(all.get().size() - 1).getId();

        Wait<Result> sent = new Wait<>();
        // Sending to the device's own msisdn makes it both keep the sent copy and receive the
        // message.
        SmsManager.getInstance().sendSms(Collections.singletonList(device.get("msisdn")), "ping", sent);
        assertTrue(sent.get().isSuccess());
        // The device's unread counter shows the one received copy.
        assertEquals("1", device.get("sms_unread_num"));

        Wait<List<SmsContent>> fresh = new Wait<>();
        SmsManager.getInstance().getNewSmsData(fresh);
        List<SmsContent> news = fresh.get();
        // Only the two new messages come back: the sent copy first, then the received one, with
        // rising ids.
        assertEquals(2, news.size());
        assertEquals(SmsTag.SMS_SEND_SUCCESS, news.get(0).getTag());
        assertEquals(SmsTag.SMS_RECEIVE_UNREAD, news.get(1).getTag());
        assertEquals("ping", news.get(1).getContent());
        assertTrue(news.get(0).getId() > lastId && news.get(1).getId() > news.get(0).getId());

        Wait<SmsCapacityInfo> capacity = new Wait<>();
        SmsManager.getInstance().getSmsCapacityInfo(capacity);
        assertEquals(2, capacity.get().getDeviceSmsTotal());
    }

    @Test
    public void phonebookComesFromTheDeviceAndMarkNumbersMoveBetweenLists() throws Exception {
        Wait<List<Phonebook>> books = new Wait<>();
        PhonebookManager.getInstance().getPhonebooks(books);
        assertEquals("0041006C0069006300650020004D0061007200740069006E", books.get().get(0).getName());  // "Alice Martin"

        Wait<Result> block1 = new Wait<>();
        // Adding 100 first to the block list and then to the notify list moves it, so afterwards
        // it sits only on the notify list.
        PhonebookManager.getInstance().addMarkNumber(MarkNumberType.Block, "100", block1);
        assertTrue(block1.get().isSuccess());
        Wait<Result> notify1 = new Wait<>();
        PhonebookManager.getInstance().addMarkNumber(MarkNumberType.Notify, "100", notify1);
        assertTrue(notify1.get().isSuccess());
        Wait<List<String>> block = new Wait<>();
        PhonebookManager.getInstance().getMarkNumber(MarkNumberType.Block, block);
        Wait<List<String>> notify = new Wait<>();
        PhonebookManager.getInstance().getMarkNumber(MarkNumberType.Notify, notify);
        assertTrue(block.get().isEmpty());
        assertEquals(Collections.singletonList("100"), notify.get());
    }

    @Test
    public void ussdMenuTakesAReplyThatSpendsTheBalance() throws Exception {
        Wait<UssdDataInfo> menu = new Wait<>(15);
        UssdManager.getInstance().sendUssdNumber("*101#", menu);
        // The first answer holds the menu text and has enabled set, unlike the final answer that
        // follows the reply.
        assertTrue(menu.get().getData().contains("Buy 1 GB"));
        assertTrue(menu.get().getEnabled());

        Wait<UssdDataInfo> bought = new Wait<>(15);
        // Replying 2 to the open menu returns the purchase text with the new balance.
        UssdManager.getInstance().replyUssdNumber("2", bought);
        assertEquals("1 GB bought. Balance 15.00.", bought.get().getData());
        assertFalse(bought.get().getEnabled());

        Wait<Result> cancel = new Wait<>(15);
        // Cancelling still succeeds after the exchange has ended.
        UssdManager.getInstance().cancelUssdNumber(cancel);
        assertTrue(cancel.get().isSuccess());
    }

    @Test
    public void sdCardUploadListsDownloadsAndDeletes() throws Exception {
        Wait<SdCardInfo> info = new Wait<>();
        SdCardManager.getInstance().getSdCardInfo(info);
        // The card must be available before any folder or file call.
        assertEquals(SdCardState.SD_CARD_AVAILABLE, info.get().getSdCardState());
        Wait<Result> folder = new Wait<>();
        SdCardManager.getInstance().createFolder("/docs", folder);
        assertTrue(folder.get().isSuccess());
        Wait<SdCardFileInfoList> empty = new Wait<>();
        SdCardManager.getInstance().getSdCardFileListByPageIndex("/docs/", 1, empty);
        // The new folder's first page holds no records.
        assertEquals(0, empty.get().getTotalRecord());

        byte[] data = "card data".getBytes(StandardCharsets.UTF_8);
        File local = File.createTempFile("upload", ".txt");
        Files.write(local.toPath(), data);
        Transfer up = new Transfer();
        // Only the name a.txt is given as target, yet the next listing finds the file under
        // /docs/.
        SdCardManager.getInstance().uploadSdCardFile(local, "a.txt", up);
        assertTrue(up.get().isSuccess());
        // At least one progress report arrived during the upload.
        assertTrue(up.progress > 0);

        Wait<SdCardFileInfoList> list = new Wait<>();
        SdCardManager.getInstance().getSdCardFileListByPageIndex("/docs/", 1, list);
        assertEquals("a.txt", list.get().getFileInfo().get(0).getFileName());
        // The stored size is the 9 bytes of "card data".
        assertEquals(data.length, list.get().getFileInfo().get(0).getSize());

        File back = File.createTempFile("down", ".txt");
        Transfer down = new Transfer();
        SdCardManager.getInstance().downloadSdCardFile("/docs/a.txt", back, down);
        assertTrue(down.get().isSuccess());
        // The downloaded bytes equal the uploaded ones.
        assertArrayEquals(data, Files.readAllBytes(back.toPath()));

        Wait<Result> deleted = new Wait<>();
        // The name pattern and the folder go in as separate arguments.
        SdCardManager.getInstance().deleteFiles("a.txt*", "/docs/", deleted);
        assertTrue(deleted.get().isSuccess());
        Wait<SdCardFileStatus> gone = new Wait<>();
        SdCardManager.getInstance().checkFileExists("/docs/a.txt", gone);
        // The file no longer exists after the delete.
        assertEquals(SdCardFileStatus.FILE_NOT_EXIST, gone.get());
    }

    @Test
    public void gpsSwitchedOnInPeriodicModeReportsAFixUntilCleared() throws Exception {
        Wait<Result> type = new Wait<>();
        // The work type is set before GPS is switched on, and getGpsInfo then reports PERIODIC.
        GpsManager.getInstance().setGpsWorkType(GpsWorkType.PERIODIC, type);
        assertTrue(type.get().isSuccess());
        Wait<Result> on = new Wait<>();
        GpsManager.getInstance().switchGps(true, on);
        assertTrue(on.get().isSuccess());
        Wait<GpsInfo> info = new Wait<>();
        GpsManager.getInstance().getGpsInfo(info);
        assertEquals(GpsWorkType.PERIODIC, info.get().getWorkType());

        // Lets the device move on before a fix is asked for; the timer data then shows it working,
        // with a latitude.
        device.pass(3);
        Wait<GpsTimerData> fix = new Wait<>();
        GpsManager.getInstance().getGpsTimerData(fix);
        assertTrue(fix.get().isWorking());
        assertEquals("51.477928", fix.get().getLatitude());

        Wait<Result> clear = new Wait<>();
        GpsManager.getInstance().clearGpsResult(clear);
        assertTrue(clear.get().isSuccess());
        Wait<GpsTimerData> cleared = new Wait<>();
        GpsManager.getInstance().getGpsTimerData(cleared);
        // After clearing, the latitude reads as an empty string, not null.
        assertEquals("", cleared.get().getLatitude());
    }

    @Test
    public void fmSettingIsReadBackAndAFrequencyOutOfBandRefused() throws Exception {
        Wait<Result> set = new Wait<>();
        FmManager.getInstance().setFmSettingInfo(true, 101.3f, set);
        assertTrue(set.get().isSuccess());
        Wait<Result> refused = new Wait<>();
        // 120 is refused, while 101.3 was accepted.
        FmManager.getInstance().setFmSettingInfo(true, 120f, refused);
        assertFalse(refused.get().isSuccess());
        Wait<FmSettingInfo> read = new Wait<>();
        FmManager.getInstance().getFmSettingInfo(read);
        assertTrue(read.get().getEnabled());
        // The refused set left the earlier setting in place; the float compare allows 0.001 of
        // drift.
        assertEquals(101.3f, read.get().getFreq(), 0.001f);
    }

    @Test
    public void bluetoothSearchPairAndConnect() throws Exception {
        Wait<Result> on = new Wait<>();
        // Bluetooth is switched on first and then searched, so the unpaired list has a device to
        // pick.
        BluetoothManager.getInstance().enableBluetooth(true, on);
        assertTrue(on.get().isSuccess());
        Wait<Result> search = new Wait<>();
        BluetoothManager.getInstance().searchBluetoothDevice(search);
        assertTrue(search.get().isSuccess());
        Wait<BluetoothInfo> found = new Wait<>();
        BluetoothManager.getInstance().getBluetoothInfo(found);
        // The first unpaired device is paired and then connected.
        String mac = found.get().getUnpairedList().get(0).getMac();

        Wait<Result> pair = new Wait<>();
        BluetoothManager.getInstance().pairBluetoothDevice(mac, true, pair);
        assertTrue(pair.get().isSuccess());
        Wait<Result> connect = new Wait<>();
        BluetoothManager.getInstance().connectBluetoothDevice(mac, true, connect);
        assertTrue(connect.get().isSuccess());
        Wait<BluetoothInfo> after = new Wait<>();
        BluetoothManager.getInstance().getBluetoothInfo(after);
        assertEquals(mac, after.get().getPairedList().get(0).getMac());
        assertTrue(after.get().getPairedList().get(0).isConnected());
        // Pairing moves the device from the unpaired list to the paired one, so the unpaired list
        // shrinks by exactly one.
        assertEquals(found.get().getUnpairedList().size() - 1, after.get().getUnpairedList().size());
    }

    /**
     * A Wait that also records upload and download progress.
     */
    static class Transfer extends Wait<Result> {
        long progress;

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // Keeps the highest bytesWritten seen, so a lower later report never lowers it; the
            // tests check only that it rose above zero.
            progress = Math.max(progress, bytesWritten);
        }
    }
}
