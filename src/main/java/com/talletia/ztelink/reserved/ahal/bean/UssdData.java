package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.reserved.utils.StringUtils;

/**
 * The network's USSD answer, in UCS-2 hex (four hex digits per UTF-16 unit), and whether the
 * network waits for a reply to it (ussd_reply_enabled 1).
 */
public class UssdData extends BeanBase {
    private String ussd_data = "";
    private String ussd_reply_enabled = "0";

    public String getUssd_data() {
        return ussd_data;
    }

    public void setUssd_data(String ussd_data) {
        this.ussd_data = ussd_data;
    }

    public void setUssd_reply_enabled(String ussd_reply_enabled) {
        this.ussd_reply_enabled = ussd_reply_enabled;
    }

    /**
     * The decoded text; data that is not such hex is returned as it is.
     */
    public String getData() {
        return StringUtils.decodeUcs2(ussd_data);
    }

    public boolean isReplyEnabled() {
        return "1".equals(ussd_reply_enabled);
    }
}
