/*
 * Runs the SDK's own managers against a DeviceStandIn started as gateway with sha256 set to "1".
 * The single test follows the order the SDK needs: init, a wait for the web config, a poll before
 * login, a wrong and a right login, a poll after it, and then a data roaming set read back through
 * PppManager.
 */
package standin.device;

import static standin.device.SdkSession.idle;
import static standin.device.SdkSession.startAsGateway;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.device.LoginResult;
import com.talletia.ztelink.bean.extra.PollingData;
import com.talletia.ztelink.bean.extra.data.SwitchStatus;
import com.talletia.ztelink.bean.ppp.DataRoamSwitchStatus;
import com.talletia.ztelink.reserved.manager.DeviceManager;
import com.talletia.ztelink.reserved.manager.ExtraManager;
import com.talletia.ztelink.reserved.manager.PppManager;
import com.talletia.ztelink.reserved.manager.SdkManager;

import java.util.Collections;

import standin.device.SdkSession.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK's own managers against the device stand-in, reached as the phone's WiFi gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceStandInSdkTest {
    private DeviceStandIn device;

    @Before
    public void start() throws Exception {
        // Each test gets a fresh device, and stop() ends it.
        device = startAsGateway(Collections.singletonMap("sha256", "1"));
    }

    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void sdkLogsInPollsAndReadsBackASet() throws Exception {
        Wait<Result> init = new Wait<>();
        SdkManager.getInstance().initSdk(RuntimeEnvironment.getApplication(), init);
        assertTrue(init.get().isSuccess());
        // Runs up to 200 idle rounds until WEB_ATTR_IF_SUPPORT_SHA256 has a value; isSdkInited is
        // checked after this wait.
        for (int i = 0; i < 200 && DeviceManager.getInstance().getWebConfigValue("WEB_ATTR_IF_SUPPORT_SHA256").isEmpty(); i++) idle();
        assertTrue(SdkManager.getInstance().isSdkInited());

        Wait<PollingData> before = new Wait<>();
        ExtraManager.getInstance().getPollingData(before);
        // Before login the poll still answers, and it reports the session as not logged in.
        assertFalse(before.get().getDeviceInfo().isLogined());

        Wait<LoginResult> wrong = new Wait<>();
        DeviceManager.getInstance().login("wrong-password", wrong);
        // A wrong password gives result 3, and the right one gives 0.
        assertEquals(3, wrong.get().getResult());
        Wait<LoginResult> right = new Wait<>();
        DeviceManager.getInstance().login("admin", right);
        assertEquals(0, right.get().getResult());

        Wait<PollingData> after = new Wait<>();
        ExtraManager.getInstance().getPollingData(after);
        PollingData data = after.get();
        assertTrue(data.getDeviceInfo().isLogined());
        assertEquals("LTE", data.getPppInfo().getNetworkType());
        // The SDK's battery percent may differ from the device's by one: a device value of 57
        // passes with 56 or 58, but not with 55.
        assertTrue(Math.abs(device.num("battery_vol_percent") - data.getBatteryInfo().getBatteryPercent()) <= 1);

        Wait<Result> set = new Wait<>();
        PppManager.getInstance().setDataRoamSwitch(SwitchStatus.SWITCH_ON, set);
        // The roaming switch is set and then read back through the same manager.
        assertTrue(set.get().isSuccess());
        Wait<DataRoamSwitchStatus> read = new Wait<>();
        PppManager.getInstance().getDataRoamSwitch(read);
        assertTrue(read.get().isDataRoamSwitchOn());
    }
}
