/*
 * Carries download_size and pack_total_size, both 0 until set, unboxed to int by the getters. A
 * caller computing a fraction from them must handle a total of 0.
 */
package com.talletia.ztelink.reserved.ahal.bean;

public class UpdatePackageSizeInfo extends BeanBase {
    private Integer download_size = 0;
    private Integer pack_total_size = 0;

    public int getDownload_size() {
        return download_size;
    }

    public void setDownload_size(Integer download_size) {
        this.download_size = download_size;
    }

    public int getPack_total_size() {
        return pack_total_size;
    }

    public void setPack_total_size(Integer pack_total_size) {
        this.pack_total_size = pack_total_size;
    }
}
