/*
 * Runs HotSpotManager against a local DeviceStandIn whose wifi_nv_api_version is chosen per test.
 * Both tests share one path through saveMainSsidAndReadBack: start the device, init the SDK, wait
 * for the web config, log in, poll, read the access point list, rename the first SSID and read it
 * back. The poll must come before the list query, since the poll is what passes the version on.
 * With "1" the list has two entries, with "2" it has four, and the second test also runs a channel
 * scan.
 */
package com.talletia.ztelink.reserved.manager;

import static standin.device.SdkSession.idle;
import static standin.device.SdkSession.startAsGateway;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.device.LoginResult;
import com.talletia.ztelink.bean.extra.PollingData;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.hotspot.ApChannelInfo;
import com.talletia.ztelink.bean.hotspot.SsidInfo;
import com.talletia.ztelink.bean.hotspot.data.AuthMode;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.device.DeviceStandIn;
import standin.device.SdkSession.Wait;

/** HotSpotManager against the device stand-in, with the work variant the device's poll selects. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotSpotManagerTest {
    /**
     * Assigned only inside saveMainSsidAndReadBack, so each test has to call that helper for
     * stop() to find a running device.
     */
    private DeviceStandIn device;

    @After
    public void stop() {
        device.stop();
    }

    /** Classic keys: chip 0 with its main and second SSID only. */
    @Test
    public void work10ListsAndSetsTheSsidsOfChip0() throws Exception {
        List<AccessPointInfo> list = saveMainSsidAndReadBack("1");
        assertEquals(2, list.size());
    }

    /** Query/set commands: the access points of both chips. */
    @Test
    public void work20ListsAndSetsTheAccessPointsOfEveryChip() throws Exception {
        List<AccessPointInfo> list = saveMainSsidAndReadBack("2");
        assertEquals(4, list.size());
        // The fourth entry belongs to chip 1, so the later entries in the list come from the
        // second chip.
        assertEquals(1, list.get(3).getChipIndex());

        // a channel scan: its status is polled until done, then its result lists what chip 0 heard
        Wait<List<ApChannelInfo>> scan = new Wait<>();
        HotSpotManager.getInstance().scanWifiChannel(0, scan);
        // Any scan result counts; the test checks only that chip 0 reported something.
        assertFalse(scan.get().isEmpty());
    }

    private List<AccessPointInfo> saveMainSsidAndReadBack(String wifiNvApiVersion) throws Exception {
        device = startAsGateway(Collections.singletonMap("wifi_nv_api_version", wifiNvApiVersion));
        Context context = RuntimeEnvironment.getApplication();

        Wait<Result> init = new Wait<>();
        SdkManager.getInstance().initSdk(context, init);
        assertTrue(init.get().isSuccess());
        // Runs up to 200 idle rounds and ends early once WEB_ATTR_IF_SUPPORT_SHA256 has a value,
        // so login runs after the web config has been read.
        for (int i = 0; i < 200 && DeviceManager.getInstance().getWebConfigValue("WEB_ATTR_IF_SUPPORT_SHA256").isEmpty(); i++) idle();
        Wait<LoginResult> login = new Wait<>();
        DeviceManager.getInstance().login("admin", login);
        assertEquals(0, login.get().getResult());
        // the poll hands the device's wifi_nv_api_version to HotSpotManagerImplement.register
        Wait<PollingData> poll = new Wait<>();
        ExtraManager.getInstance().getPollingData(poll);
        // The poll's value is unused; reading it only keeps the access point query after the poll
        // has finished.
        poll.get();

        Wait<List<AccessPointInfo>> before = new Wait<>();
        HotSpotManager.getInstance().getAccessPointList(before);
        AccessPointInfo main = before.get().get(0);
        // The first entry is the main SSID, still under the device's initial name.
        assertEquals("Standin-2.4G", main.getSsidInfo().getSSID());

        SsidInfo ssid = new SsidInfo().setSsid("Renamed-2.4G").setPassword("new-password")
                .setAuthMode(AuthMode.WPA2PSK).setMaxConnectedCount(8);
        Wait<Result> set = new Wait<>();
        // The rest of the entry is taken from the one just read; only its SsidInfo is replaced.
        HotSpotManager.getInstance().setAccessPointInfo(main.clone().setSsidInfo(ssid), set);
        assertTrue(set.get().isSuccess());

        Wait<List<AccessPointInfo>> after = new Wait<>();
        HotSpotManager.getInstance().getAccessPointList(after);
        SsidInfo read = after.get().get(0).getSsidInfo();
        assertEquals("Renamed-2.4G", read.getSSID());
        assertEquals("new-password", read.getPassword());
        // A fresh list read shows the new name, the new password and the limit of 8 stored on the
        // device.
        assertEquals(8, read.getMaxConnectedCount());
        return after.get();
    }
}
