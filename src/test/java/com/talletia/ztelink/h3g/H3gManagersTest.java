/*
 * Drives the h3g facades end to end against a device started as the WiFi gateway: the SDK is
 * initialised, the session logs in, basic device info is read, then the first access point is
 * renamed and read back. Each asynchronous call is handed a fresh Wait as its callback, and the
 * test takes the delivered value from get() before making the next call, so the calls run strictly
 * in order. The device is started inside the test and stopped by the @After method.
 */
package com.talletia.ztelink.h3g;

import static standin.device.SdkSession.idle;
import static standin.device.SdkSession.startAsGateway;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.device.DeviceBasicInfo;
import com.talletia.ztelink.bean.device.LoginResult;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.device.DeviceStandIn;
import standin.device.SdkSession.Wait;

/** The h3g/ facades used as a caller would, against the device stand-in as the WiFi gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H3gManagersTest {
    private DeviceStandIn device;

    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void logsInReadsTheDeviceAndRenamesTheHotspot() throws Exception {
        device = startAsGateway(null);
        Context context = RuntimeEnvironment.getApplication();

        H3gSdkManager.getInstance().initSdk(context);
        // initSdk takes no callback here, so the loop calls idle() between checks of isSdkInited,
        // at most 200 times; the assertion that follows fails if initialisation never completes in
        // that time.
        for (int i = 0; i < 200 && !H3gSdkManager.getInstance().isSdkInited(); i++) idle();
        assertTrue(H3gSdkManager.getInstance().isSdkInited());
        Wait<LoginResult> login = new Wait<>();
        H3gDeviceManager.getInstance().login("admin", login);
        assertEquals(0, login.get().getResult());
        Wait<DeviceBasicInfo> info = new Wait<>();
        H3gDeviceManager.getInstance().getDeviceBasicInfo(info);
        assertEquals("SI-MF1", info.get().getDeviceName());

        Wait<List<AccessPointInfo>> before = new Wait<>();
        H3gHotspotManager.getInstance().getAccessPointList(before);
        // Entry 0 of the list is the one renamed; only its SSID is changed on the object as read,
        // so setAccessPointInfo sends every other field back as the device reported it.
        AccessPointInfo main = before.get().get(0);
        main.getSsidInfo().setSsid("Renamed-2.4G");
        Wait<Result> set = new Wait<>();
        H3gHotspotManager.getInstance().setAccessPointInfo(main, set);
        assertTrue(set.get().isSuccess());
        Wait<List<AccessPointInfo>> after = new Wait<>();
        H3gHotspotManager.getInstance().getAccessPointList(after);
        assertEquals("Renamed-2.4G", after.get().get(0).getSsidInfo().getSSID());
    }
}
