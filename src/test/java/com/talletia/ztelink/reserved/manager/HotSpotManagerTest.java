package com.talletia.ztelink.reserved.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.device.LoginResult;
import com.talletia.ztelink.bean.extra.PollingData;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.hotspot.SsidInfo;
import com.talletia.ztelink.bean.hotspot.data.AuthMode;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.device.DeviceStandIn;

/** HotSpotManager against the device stand-in, with the work variant the device's poll selects. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotSpotManagerTest {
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
        assertEquals(1, list.get(3).getChipIndex());
    }

    private List<AccessPointInfo> saveMainSsidAndReadBack(String wifiNvApiVersion) throws Exception {
        device = new DeviceStandIn(Files.createTempDirectory("standin").toFile(),
                Collections.singletonMap("wifi_nv_api_version", wifiNvApiVersion));
        device.start("127.0.0.1", 80);
        Context context = RuntimeEnvironment.getApplication();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F;  // 127.0.0.1
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);

        Wait<Result> init = new Wait<>();
        SdkManager.getInstance().initSdk(context, init);
        assertTrue(init.get().isSuccess());
        for (int i = 0; i < 200 && DeviceManager.getInstance().getWebConfigValue("WEB_ATTR_IF_SUPPORT_SHA256").isEmpty(); i++) idle();
        Wait<LoginResult> login = new Wait<>();
        DeviceManager.getInstance().login("admin", login);
        assertEquals(0, login.get().getResult());
        // the poll hands the device's wifi_nv_api_version to HotSpotManagerImplement.register
        Wait<PollingData> poll = new Wait<>();
        ExtraManager.getInstance().getPollingData(poll);
        poll.get();

        Wait<List<AccessPointInfo>> before = new Wait<>();
        HotSpotManager.getInstance().getAccessPointList(before);
        AccessPointInfo main = before.get().get(0);
        assertEquals("Standin-2.4G", main.getSsidInfo().getSSID());

        SsidInfo ssid = new SsidInfo().setSsid("Renamed-2.4G").setPassword("new-password")
                .setAuthMode(AuthMode.WPA2PSK).setMaxConnectedCount(8);
        Wait<Result> set = new Wait<>();
        HotSpotManager.getInstance().setAccessPointInfo(main.clone().setSsidInfo(ssid), set);
        assertTrue(set.get().isSuccess());

        Wait<List<AccessPointInfo>> after = new Wait<>();
        HotSpotManager.getInstance().getAccessPointList(after);
        SsidInfo read = after.get().get(0).getSsidInfo();
        assertEquals("Renamed-2.4G", read.getSSID());
        assertEquals("new-password", read.getPassword());
        assertEquals(8, read.getMaxConnectedCount());
        return after.get();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    /** A callback whose answer the test waits for, running the main looper meanwhile. */
    static class Wait<T> extends SdkCallback<T> {
        private T value;
        private Integer error;

        @Override
        public void onSuccess(T t) {
            value = t;
        }

        @Override
        public void onFailure(int errorCode) {
            error = errorCode;
        }

        T get() throws InterruptedException {
            for (int i = 0; i < 500 && value == null && error == null; i++) idle();
            assertEquals(null, error);
            assertNotNull(value);
            return value;
        }
    }
}
