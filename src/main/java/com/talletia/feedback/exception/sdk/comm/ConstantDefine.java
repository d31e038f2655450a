/*
 * Shared constants: the fallback device id and upload URL read by ZTEException and GlobalInfo, the
 * record types an upload walks through, and the outcome codes reported to ExceptionSendResult
 * receivers.
 */
package com.talletia.feedback.exception.sdk.comm;

public final class ConstantDefine {

    public static String defualtIMEI = "999999999999999";
    public static String defualtUrl = "https://feedback.example/feedback/"; 

    /**
     * Each constant's string is what send logs as the "http type".
     */
    public enum RecordType { // 上传接口的类型及参数
        DEVICE("device"),
        PAGEVIEW("pv"),
        LAUNCH("launch"),
        EVENT("event"),
        EXCEPTION("exception");

        private final String mTypeValue;

        private RecordType(String _mTypeValue) {

            this.mTypeValue = _mTypeValue;
        }

        public String getTypeValue() {

            return this.mTypeValue;
        }

    }

    // 上传返回的结果
    public enum RESULT {
        OK(1), ERR(-1), EMP(0), BUSY(9);

        private final int result;

        private RESULT(int result) {

            this.result = result;
        }

        public int getResultValue() {

            return this.result;
        }
    }
}
