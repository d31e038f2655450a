/*
 * Looks up the vendor of a MAC address through a MacManufactureUtil built on the Robolectric
 * application, expecting a name from the first three bytes whatever their letter case and an empty
 * string when they match no entry.
 */
package com.talletia.android.ztelink.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MacManufactureUtilTest {
    @Test
    public void vendorComesFromTheOuiOfTheRawFile() {
        MacManufactureUtil util = new MacManufactureUtil(RuntimeEnvironment.getApplication());
        assertEquals("Apple", util.getManufacture("f0:b4:79:12:34:56"));
        assertEquals("Huawei", util.getManufacture("00:E0:FC:00:00:01"));
        assertEquals("", util.getManufacture("02:00:00:00:00:00"));
    }
}
