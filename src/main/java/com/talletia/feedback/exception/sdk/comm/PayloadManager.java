/*
 * Uploads stored exception records on a background thread and reports a result map keyed by record
 * type. ensureRunning, guarded by the instance lock and the volatile running flag, allows one
 * upload at a time. A second caller gets BUSY for every record type at once, while the first
 * starts run on a new thread. run walks the record types, processing only EXCEPTION: it reads each
 * stored record by id, posts it with send and deletes it on success. It then hands resultMap to
 * the receiver saved by ensureRunning.
 */
package com.talletia.feedback.exception.sdk.comm;

import com.talletia.feedback.exception.sdk.ExceptionSendResult;
import com.talletia.feedback.exception.sdk.GlobalInfo;
import com.talletia.feedback.exception.sdk.Log;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine.RESULT;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine.RecordType;
import com.talletia.feedback.exception.sdk.db.ExcepDDM;
import com.talletia.feedback.exception.sdk.db.ExceptDao;
import com.talletia.feedback.exception.sdk.db.ProviderDao;
import com.talletia.feedback.sdk.GeneralUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayloadManager implements Runnable {

    private static PayloadManager instance;

    /**
     * Reused across runs and cleared at the start of each. After a run it holds only the EXCEPTION
     * entry, and the receiver gets this same map object, which the next run clears.
     */
    private Map<RecordType, RESULT> resultMap = new HashMap<RecordType, RESULT>();

    /**
     * Static and set only when ensureRunning starts a new upload. A running upload reports its
     * final map to the receiver that started it.
     */
    private static ExceptionSendResult sendResult = null;
    private static volatile boolean running = false;

    public static synchronized PayloadManager getInstance() {

        if (instance == null) {
            instance = new PayloadManager();
        }
        return instance;
    }

    private PayloadManager() {

    }

    public synchronized void ensureRunning(ExceptionSendResult _sendResult) {

        Log.w("ensureRunning = " + running);

        // With a null context, the call only logs and the receiver is never called back.
        if (GlobalInfo.context == null || _sendResult == null) {
            Log.w("ensureRunning context or param is null ");

        } else if (running) {
            // A fresh map is built here so the busy reply doesn't touch the running upload's
            // resultMap.
            Map<RecordType, RESULT> resultMap = new HashMap<RecordType, RESULT>();
            for (RecordType type : RecordType.values()) {
                resultMap.put(type, RESULT.BUSY);
            }
            _sendResult.result(resultMap);

        } else {
            // Set before the thread starts, so a call arriving in between already sees the upload
            // as running.
            running = true;
            sendResult = _sendResult;
            new Thread(this).start();
        }

    }

    private String genEffectivePayLoad(RecordType type) {

        switch (type) {

        default:
            break;
        }
        return "";
    }

    private String deleteRecord(RecordType type) {

        switch (type) {

        default:
            break;
        }
        return "";
    }

    @Override
    public void run() {

        resultMap.clear();

        try {
            for (RecordType type : RecordType.values()) {

                if (type.equals(RecordType.EXCEPTION)) {
                    if (type.equals(RecordType.EXCEPTION)) {
                        exceptType(type);
                    }
                }

            }
            // Not reached if exceptType throws; the receiver then gets no callback, but finally
            // still clears running so the next ensureRunning can start.
            sendResult.result(resultMap);

        } catch (Exception e) {
            Log.e(e.getMessage());
        } finally {
            running = false;
        }
        Log.w("run() running = " + running);
    }

    /**
     * No stored ids yields EMP. Otherwise every id is tried, even after a failure: sent records
     * are deleted and failed ones stay for the next run. One failure is enough to make the result
     * ERR. For example, with three ids where the second fails, one record is left and ERR is
     * reported.
     */
    private void exceptType(RecordType type) {

        ExcepDDM excepDB;
        if (GeneralUtils.isInstallByread("com.talletia.feedback")) {
            excepDB = new ProviderDao();
        } else {
            excepDB = new ExceptDao();
        }

        ArrayList<Integer> idList = excepDB.getExceptionCount();

        if (idList.size() == 0) {
            resultMap.put(type, RESULT.EMP);
        } else {
            boolean isSucceed = true;

            for (Integer id : idList) {

                String payLoad = excepDB.getJsonString(id);

                if (send(payLoad, type)) {
                    excepDB.deleteRecord(id);

                } else {
                    isSucceed = false;

                }
            }

            if (isSucceed) {
                resultMap.put(type, RESULT.OK);

            } else {
                resultMap.put(type, RESULT.ERR);

            }
        }
    }

    private void comType(RecordType type) {

        String payLoad = genEffectivePayLoad(type);

        if (payLoad.length() > 0) {

            if (send(payLoad, type)) {
                deleteRecord(type);
                resultMap.put(type, RESULT.OK);

            } else {
                resultMap.put(type, RESULT.ERR);

            }
        } else {

            resultMap.put(type, RESULT.EMP);
        }
    }

    /**
     * 2xx → true. 403 or 404 → false. Any other 4xx code, e.g. 400 → true, so the record is
     * deleted. Anything else, e.g. 302 or 500 → false.
     */
    private boolean send(String jsonStr, RecordType type) {

        ZTEHttpClient httpClient = new ZTEHttpClient();
        int responesCode = httpClient.postJSON(jsonStr);

        // Starts true, so the 2xx branch needs no body and only the cases named in the doc comment
        // clear it.
        boolean result = true;

        Log.i("http type = " + type.getTypeValue() + ", result =" + responesCode);

        // http res code: 200≤x<300
        if (responesCode >= 200 && responesCode < 300) {

        } else {

            // http res code: 400≤x<500
            if (responesCode >= 400 && responesCode < 500) {

                if (responesCode == 403 || responesCode == 404) {
                    result = false;
                } else {
                    Log.i("Server error " + "403,404");
                }
                // others
            } else {
                Log.d("Unable to send JSON.");
                result = false;

            }
        }
        return result;
    }
}
