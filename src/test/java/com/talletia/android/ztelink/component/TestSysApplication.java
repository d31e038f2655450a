package com.talletia.android.ztelink.component;

import com.talletia.android.ztelink.testing.Phone;

/**
 * Robolectric creates this in place of the manifest's SysApplication (its "Test" + name rule) in every
 * test: the phone's own part is done first (Phone.install), then SysApplication starts as it would.
 */
public class TestSysApplication extends SysApplication {
    @Override
    public void onCreate() {
        Phone.install(this);
        super.onCreate();
    }
}
