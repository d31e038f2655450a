/*
 * Checks four rules of the SDK's internal types without any device: the query keys BeanBase
 * derives from a bean class, how DataParse fills a bean from a JSON answer, how ApnSetting turns
 * its numbered slot strings into an ApnProfile, and that a DeviceManager facade call reaches the
 * implementing method with its arguments. Each test builds its input inline and reads the outcome
 * straight from the returned objects or from the callback.
 */
package com.talletia.ztelink.reserved;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.ppp.APNConfigItem;
import com.talletia.ztelink.bean.ppp.ApnProfile;
import com.talletia.ztelink.bean.ppp.data.ApnAuthMode;
import com.talletia.ztelink.bean.ppp.data.ApnModeType;
import com.talletia.ztelink.bean.ppp.data.PdpType;
import com.talletia.ztelink.reserved.ahal.bean.ApnSetting;
import com.talletia.ztelink.reserved.ahal.bean.BasicDeviceInfo;
import com.talletia.ztelink.reserved.ahal.bean.BeanBase;
import com.talletia.ztelink.reserved.ahal.bean.ConnectedDeviceList;
import com.talletia.ztelink.reserved.ahal.bean.DeviceConnectedDuration;
import com.talletia.ztelink.reserved.ahal.bean.StationItem;
import com.talletia.ztelink.reserved.httptransfer.DataParse;
import com.talletia.ztelink.reserved.manager.DeviceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rules the SDK's internal types carry: query keys, answer parsing, facade dispatch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkRulesTest {

    @Test
    public void queryAsksForTheBeansOwnFieldsInOrder() {
        // The key string joins the bean's instance field names with commas in declaration order,
        // and the count below agrees with it: three names, three keys.
        assertEquals("manufacturer,model_name,product_type", BeanBase.getCommaDelimitedFiledsForHttpQuery(BasicDeviceInfo.class));
        assertEquals(3, BeanBase.getFiledsCountForHttpQuery(BasicDeviceInfo.class));
        // a static constant is no key
        assertEquals("ResponseList", BeanBase.getCommaDelimitedFiledsForHttpQuery(DeviceConnectedDuration.class));
        // Count and string stay in step: the single key counted here is the one name in the string
        // above.
        assertEquals(1, BeanBase.getFiledsCountForHttpQuery(DeviceConnectedDuration.class));
    }

    @Test
    public void answerFillsListOfStations() {
        // JSON keys meet bean fields of the same names, and the station_list array becomes a list
        // of StationItem in array order.
        ConnectedDeviceList list = (ConnectedDeviceList) DataParse.string2Object("{\"station_list\":["
                + "{\"mac_addr\":\"AA:BB:CC:00:00:01\",\"hostname\":\"pc\",\"ip_addr\":\"192.168.0.100\"},"
                + "{\"mac_addr\":\"AA:BB:CC:00:00:02\",\"hostname\":\"\",\"ip_addr\":\"192.168.0.101\"}]}",
                ConnectedDeviceList.class);
        assertEquals(2, list.getStation_list().size());
        StationItem first = list.getStation_list().get(0);
        assertEquals("AA:BB:CC:00:00:01", first.getMac_addr());
        assertEquals("pc", first.getHostname());
        assertEquals("192.168.0.100", first.getIp_addr());
        // An empty hostname in the answer stays an empty string.
        assertEquals("", list.getStation_list().get(1).getHostname());
    }

    @Test
    public void apnSlotsBecomeManualListInSlotOrder() {
        // Each slot value splits on "($)" into name, APN, auth mode, user, password, PDP type and
        // further fields. For slot 1 that gives Mine, web, chap, u, p and IPv4v6, while
        // ipv6_APN_config1 supplies the IPv6 side, web6 and pap.
        ApnSetting setting = (ApnSetting) DataParse.string2Object("{\"APN_config0\":\"Std($)internet($)none($)($)($)IP($)auto($)($)\","
                + "\"APN_config1\":\"Mine($)web($)chap($)u($)p($)IPv4v6($)auto($)($)\","
                + "\"ipv6_APN_config1\":\"Mine($)web6($)pap($)u6($)p6($)IPv4v6($)auto($)($)\","
                + "\"APN_config2\":\"\",\"apn_mode\":\"manual\",\"Current_index\":\"1\","
                + "\"apn_auto_config\":\"Auto($)auto.apn($)none($)($)($)IP($)auto($)($)\"}", ApnSetting.class);
        ApnProfile profile = setting.toApnConfigInformation();
        assertEquals(ApnModeType.MANUAL, profile.getApnMode());
        assertEquals("1", profile.getCurrentIndex());
        // There are two manual entries because slots 0 and 1 hold values and APN_config2 is empty,
        // so it yields no entry.
        assertEquals(2, profile.getApnManualProfileList().size());
        // List position 1 holds slot 1, whose index stays the string "1".
        APNConfigItem mine = profile.getApnManualProfileList().get(1);
        assertEquals("1", mine.getIndex());
        assertEquals("Mine", mine.getProfileName());
        assertEquals(PdpType.IPv4v6, mine.getPdpType());
        assertEquals("web", mine.getIpv4WanApn());
        assertEquals(ApnAuthMode.CHAP, mine.getIpv4PppAuthMode());
        assertEquals("p", mine.getIpv4PppPassword());
        assertEquals("web6", mine.getIpv6WanApn());
        assertEquals(ApnAuthMode.PAP, mine.getIpv6PppAuthMode());
        // apn_auto_config fills a separate auto list, whose first entry carries auto.apn.
        assertEquals("auto.apn", profile.getApnAutoProfileList().get(0).getIpv4WanApn());
    }

    @Test
    public void facadeCallRunsTheImplementWithItsArguments() {
        // Collects every error code the callback reports; success callbacks are ignored.
        final List<Integer> failures = new ArrayList<>();
        CallbackInterface callback = new CallbackInterface() {
            @Override
            public void operateSuccess(Object o) {
            }

            @Override
            public void operateFailure(int errorCode) {
                failures.add(errorCode);
            }
        };
        // a boxed boolean reaches enablePin(String, boolean, cb); the PIN is checked there (-14)
        DeviceManager.getInstance().enablePin("12", true, callback);
        // There is exactly one failure call, carrying the code the implementing method gave.
        assertEquals(Arrays.asList(-14), failures);
    }
}
