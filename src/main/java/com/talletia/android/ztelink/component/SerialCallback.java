package com.talletia.android.ztelink.component;

import java.io.Serializable;

/**
 * 可序列化的回调.
 */
@SuppressWarnings("serial")
public class SerialCallback implements Serializable {
    /**
     * 数据回调.
     */
    public void onCallback() {
    }

}
