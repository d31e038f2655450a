/*
 * Holds the raw support-flag string from its setter. The setter logs each value at info level, and
 * the field stays null until it is first set.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import android.util.Log;

public class SupportSha256Status extends BeanBase {

    private String web_attr_if_support_sha256;

    public String getWeb_attr_if_support_sha256() {
        return web_attr_if_support_sha256;
    }

    public void setWeb_attr_if_support_sha256(String web_attr_if_support_sha256) {
        Log.i("SupportSha256Status", "zxllog web_attr_if_support_sha256 = " + web_attr_if_support_sha256);
        this.web_attr_if_support_sha256 = web_attr_if_support_sha256;
    }
}
