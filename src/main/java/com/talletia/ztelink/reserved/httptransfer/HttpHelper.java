package com.talletia.ztelink.reserved.httptransfer;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.talletia.ztelink.reserved.common.CustomMultipartEntity;
import com.talletia.ztelink.reserved.utils.SDKLog;
import com.talletia.ztelink.reserved.utils.StringUtils;
import com.talletia.ztelink.reserved.utils.WifiManagerUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;

public class HttpHelper {

    //超时时间设置毫秒计算
    private static final int Default_Req_Timeout = 30 * 1000;
    private static final int Default_Upload_Download_Timeout = 30 * 1000;

    private static final String TAG = "HttpHelper";

    private static HttpHelper m_instance = null;

    private Context context;

    private AsyncHttpClient client = null;

    public static final String GET_CMD = "/goform/goform_get_cmd_process";
    public static final String SET_CMD = "/goform/goform_set_cmd_process";

    /**
     * Synchronized so that concurrent first calls create only one instance and one shared client.
     */
    public static synchronized HttpHelper getInstance() {
        if (m_instance == null) {
            m_instance = new HttpHelper();
        }
        return m_instance;
    }


    public void init(Context context) {
        this.context = context;
    }


    private HttpHelper() {
        // This shared client serves sendRequest and httpGetWithoutParam; its 30 second timeout and
        // user agent apply only to those calls.
        client = new AsyncHttpClient();
        client.setTimeout(Default_Req_Timeout);
        client.setUserAgent(StringUtils.getAgentInfo());
    }

    public void cancelAllRequests(final boolean mayInterruptIfRunning) {

        // Cancelling on a new thread keeps the caller from waiting for this object's lock, which
        // sendRequest also holds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cancelAll(mayInterruptIfRunning);
            }
        }).start();
    }

    private synchronized void cancelAll(boolean mayInterruptIfRunning) {
        try {
            // Only requests on the shared client are cancelled; downloads and uploads run on their
            // own clients and are not reached here.
            client.cancelAllRequests(mayInterruptIfRunning);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Synchronized so the Referer header and the request it belongs to are set together on the
     * shared client.
     */
    public synchronized RequestHandle sendRequest(String cmd, RequestParams params, ResponseHandlerInterface responseHandler) {
        if (!checkHandlerModeSafe(responseHandler)) {
            return null;
        }

        String gateway = WifiManagerUtil.getGatewayAddr(context);
        if (!checkGateway(gateway, responseHandler)) {
            return null;
        }
        String url = "http://" + gateway + cmd;
        // The header stays on the shared client, so later requests such as httpGetWithoutParam
        // also carry it.
        client.addHeader("Referer", "http://" + gateway + "/");
        // 参数中可能包含密码，不写入日志
        SDKLog.v("SDK Log", "url:" + url);
        // Only SET_CMD is posted; every other path, GET_CMD included, is sent as a GET with params
        // in the query string.
        if (SET_CMD.equals(cmd)) {
            return client.post(context, url, params, responseHandler);
        }
        return client.get(context, url, params, responseHandler);
    }

    public RequestHandle sendDownloadRequest(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        if (!checkHandlerModeSafe(responseHandler)) {
            return null;
        }
        // A fresh client per download, so its timeout and Referer do not touch the shared client;
        // no user agent is set on it.
        AsyncHttpClient localClient = new AsyncHttpClient();
        localClient.setTimeout(Default_Upload_Download_Timeout);
        String gateway = WifiManagerUtil.getGatewayAddr(context);
        if (!checkGateway(gateway, responseHandler)) {
            return null;
        }

        url = "http://" + gateway + url;
        localClient.addHeader("Referer", "http://" + gateway + "/");
        return localClient.get(context, url, params, responseHandler);
    }

    public RequestHandle sendUploadRequest(CustomUploadRequestParams params, ResponseHandlerInterface responseHandler) {
        if (!checkHandlerModeSafe(responseHandler)) {
            return null;
        }
        AsyncHttpClient localClient = new AsyncHttpClient();
        localClient.setTimeout(Default_Upload_Download_Timeout);
        String gateway = WifiManagerUtil.getGatewayAddr(context);
        if (!checkGateway(gateway, responseHandler)) {
            return null;
        }
        // Uploads always go to the gateway's /cgi-bin/ path; the content type is passed as null,
        // leaving it to the multipart entity.
        String url = "http://" + gateway + "/cgi-bin/";
        localClient.addHeader("Referer", "http://" + gateway + "/");
        return localClient.post(context, url, getUpLoadEntity(params, responseHandler), null, responseHandler);
    }

    public RequestHandle httpGetWithoutParam(String cmd, ResponseHandlerInterface responseHandler) {
        if (!checkHandlerModeSafe(responseHandler)) {
            return null;
        }

        String gateway = WifiManagerUtil.getGatewayAddr(context);
        if (!checkGateway(gateway, responseHandler)) {
            return null;
        }
        String url = "http://" + gateway + cmd;
        // A plain GET with no parameters on the shared client; no Referer is added here.
        return client.get(context, url, responseHandler);
    }

    private HttpEntity getUpLoadEntity(CustomUploadRequestParams params, ResponseHandlerInterface responseHandler) {
        if (!checkHandlerModeSafe(responseHandler)) {
            return null;
        }

        CustomMultipartEntity entity = new CustomMultipartEntity(responseHandler);
        entity.setIsRepeatable(params.getIsRepeatable());

        // Text fields are added as parts first, then each file becomes a part under its key, and
        // every file part uses the same uploadFileName.
        for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
            entity.addPartWithoutContentAndCharset(entry.getKey(), entry.getValue(), params.getContentEncoding());
        }

        for (Map.Entry<String, RequestParams.FileWrapper> entry : params.getFileParams().entrySet()) {
            RequestParams.FileWrapper file = entry.getValue();
            entity.addPart(entry.getKey(), file.file, file.contentType, params.getUploadFileName());
        }
        return entity;
    }

    private boolean checkHandlerModeSafe(ResponseHandlerInterface responseHandler) {
        // Handlers in synchronous mode are refused with code -8; a RespHandler forwards any
        // non-zero code unchanged as its failure reason.
        if (responseHandler.getUseSynchronousMode()) {
            responseHandler.sendFailureMessage(-8, null, null, null);
            return false;
        }
        return true;
    }

    private boolean checkGateway(String gateway, ResponseHandlerInterface responseHandler) {
        if (gateway == null) {
            responseHandler.sendFailureMessage(-11, null, null, null);
            return false;
        }
        if (gateway.equals("0.0.0.0")) {
            responseHandler.sendFailureMessage(-11, null, null, null);
            return false;
        }
        return true;
    }

    /**
     * Exposes protected state of RequestParams so getUpLoadEntity can build its own multipart
     * entity; the getters return the underlying maps themselves.
     */
    public static class CustomUploadRequestParams extends RequestParams {
        private String uploadFileName;

        public void setUploadFileName(String fileName) {
            uploadFileName = fileName;
        }

        public String getUploadFileName() {
            return uploadFileName;
        }

        public boolean getIsRepeatable() {
            return isRepeatable;
        }

        public ConcurrentHashMap<String, String> getUrlParams() {
            return urlParams;
        }

        public String getContentEncoding() {
            return contentEncoding;
        }

        public ConcurrentHashMap<String, FileWrapper> getFileParams() {
            return fileParams;
        }
    }


}
