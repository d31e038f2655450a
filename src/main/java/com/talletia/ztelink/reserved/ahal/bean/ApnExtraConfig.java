/*
 * Collects the device's APN limit keys through setters and converts them in one step into an
 * ApnConfigExtraParameter. The IPv6 support text goes through ApnSupportType.fromStringValue, the
 * three sizes pass on as they are, and the forbidden-auto flag becomes a boolean.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.ppp.ApnConfigExtraParameter;
import com.talletia.ztelink.bean.ppp.data.ApnSupportType;

/**
 * APN limits of the device. Missing sizes default to the app's own fallbacks (0 built-in
 * entries, 10 entries, 30 characters); apn_attr_forbidden_auto_apn is "1" when auto APN is off.
 */
public class ApnExtraConfig extends BeanBase {
    /**
     * Empty by default, so fromStringValue receives "" when the device omits the key.
     */
    private String pppd_attr_ipv6_support = "";
    private Integer apn_attr_default_apn_size = 0;
    private Integer apn_attr_max_apn_size = 10;
    private Integer apn_profile_name_max_length = 30;
    private String apn_attr_forbidden_auto_apn = "";

    public void setPppd_attr_ipv6_support(String pppd_attr_ipv6_support) {
        this.pppd_attr_ipv6_support = pppd_attr_ipv6_support;
    }

    public void setApn_attr_default_apn_size(Integer apn_attr_default_apn_size) {
        this.apn_attr_default_apn_size = apn_attr_default_apn_size;
    }

    public void setApn_attr_max_apn_size(Integer apn_attr_max_apn_size) {
        this.apn_attr_max_apn_size = apn_attr_max_apn_size;
    }

    public void setApn_profile_name_max_length(Integer apn_profile_name_max_length) {
        this.apn_profile_name_max_length = apn_profile_name_max_length;
    }

    public void setApn_attr_forbidden_auto_apn(String apn_attr_forbidden_auto_apn) {
        this.apn_attr_forbidden_auto_apn = apn_attr_forbidden_auto_apn;
    }

    public ApnConfigExtraParameter toApnConfigExtraParameter() {
        // Only the exact string "1" sets the auto-APN-forbidden flag; "", "0" or " 1" give false,
        // and so does null, because equals is called on the literal.
        return new ApnConfigExtraParameter(ApnSupportType.fromStringValue(pppd_attr_ipv6_support),
                apn_attr_default_apn_size, apn_attr_max_apn_size, apn_profile_name_max_length,
                "1".equals(apn_attr_forbidden_auto_apn));
    }
}
