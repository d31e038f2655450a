/*
 * Holds an RD string and two version strings, and derives a token by hashing the two version
 * strings with StringUtils.getMD5. All three fields start as "". The token is not stored; it is
 * recomputed from the current fields on each call, so it follows later setter calls.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.reserved.utils.StringUtils;

public class TokenInfo extends BeanBase {
    private String RD;
    private String wa_inner_version;
    private String cr_version;

    public TokenInfo() {
        this.RD = "";
        this.wa_inner_version = "";
        this.cr_version = "";
    }

    public String getRD() {
        return RD;
    }

    public void setRD(String RD) {
        this.RD = RD;
    }

    public String getToken() {
        // Concatenation order matters: wa_inner_version comes first and cr_version second, with no
        // separator. This means "ab"+"c" and "a"+"bc" give the same token.
        return StringUtils.getMD5(wa_inner_version + cr_version);
    }

    public String getWa_inner_version() {
        return wa_inner_version;
    }

    public void setWa_inner_version(String wa_inner_version) {
        this.wa_inner_version = wa_inner_version;
    }

    public String getCr_version() {
        return cr_version;
    }

    public void setCr_version(String cr_version) {
        this.cr_version = cr_version;
    }
}
