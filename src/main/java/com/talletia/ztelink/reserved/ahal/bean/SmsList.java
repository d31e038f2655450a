/*
 * Container for the parsed sms_list entries; the getter returns the live list, not a copy.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import java.util.ArrayList;
import java.util.List;

public class SmsList extends BeanBase {
    private List<SmsItem> sms_list = new ArrayList<SmsItem>();

    public List<SmsItem> getSms_list() {
        return sms_list;
    }
}
