/*
 * Drives the lib facades end to end against a device started as the WiFi gateway: initialise, log
 * in, read basic device info, rename the first access point and read it back, then change the
 * login password and log in with the new one. Unlike the h3g flow, initSdk reports completion
 * through its own Wait, so no polling is needed. Every call waits on its Wait before the next, so
 * each step sees the state the previous one left on the device. The device is stopped by the
 * @After method.
 */
package com.talletia.ztelink.lib;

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

/** The lib/ facades used as a caller would, against the device stand-in as the WiFi gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZteManagersTest {
    private DeviceStandIn device;

    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void logsInReadsTheDeviceRenamesTheHotspotAndChangesThePassword() throws Exception {
        device = startAsGateway(null);
        Context context = RuntimeEnvironment.getApplication();

        Wait<Result> init = new Wait<>();
        ZteSdkManager.getInstance().initSdk(context, init);
        assertTrue(init.get().isSuccess());
        Wait<LoginResult> login = new Wait<>();
        ZteDeviceManager.getInstance().login("admin", login);
        assertEquals(0, login.get().getResult());
        Wait<DeviceBasicInfo> info = new Wait<>();
        ZteDeviceManager.getInstance().getDeviceBasicInfo(info);
        assertEquals("SI-MF1", info.get().getDeviceName());

        Wait<List<AccessPointInfo>> before = new Wait<>();
        ZteHotspotManager.getInstance().getAccessPointList(before);
        // The SSID is edited on the object read from the list and the whole object is written
        // back, so the later read of entry 0 shows whether the device kept the change.
        AccessPointInfo main = before.get().get(0);
        main.getSsidInfo().setSsid("Renamed-2.4G");
        Wait<Result> set = new Wait<>();
        ZteHotspotManager.getInstance().setAccessPointInfo(main, set);
        assertTrue(set.get().isSuccess());
        Wait<List<AccessPointInfo>> after = new Wait<>();
        ZteHotspotManager.getInstance().getAccessPointList(after);
        assertEquals("Renamed-2.4G", after.get().get(0).getSsidInfo().getSSID());

        // (old, new) as ZteDeviceManager declares them; the device then takes the new one
        Wait<Result> change = new Wait<>();
        ZteDeviceManager.getInstance().modifyLoginPassword("admin", "new-admin", change);
        assertTrue(change.get().isSuccess());
        Wait<LoginResult> again = new Wait<>();
        // The login is retried with the new password to show that the change took effect on the
        // device, not just that the call reported success.
        ZteDeviceManager.getInstance().login("new-admin", again);
        assertEquals(0, again.get().getResult());

        // a set request whose token can't be read fails with the token query's error
        device.onGet("RD", q -> {
            throw new IllegalStateException("token unreadable");
        });
        Wait<Result> refused = new Wait<>();
        // The old password passed here is new-admin because the earlier change succeeded; the
        // attempt to switch back fails before any change is made, since the RD handler now throws.
        ZteDeviceManager.getInstance().modifyLoginPassword("new-admin", "admin", refused);
        // failure() yields the error code of a failed call instead of a result; 500 is the code
        // expected when the token query throws.
        assertEquals(500, refused.failure());
    }
}
