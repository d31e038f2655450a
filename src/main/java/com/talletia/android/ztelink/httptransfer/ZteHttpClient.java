package com.talletia.android.ztelink.httptransfer;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.talletia.android.ztelink.activity.about.feedback.bean.FeedbackInfo;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.component.SysApplication;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;

/**
 * The Class ZteHttpClient.
 */
public class ZteHttpClient {
    private static ZteHttpClient _instance;

    /**
     * Read on each feedback request, so switching it affects only requests made afterwards.
     */
    private boolean isTest = false;
    
    private AsyncHttpClient httpsClient = null;

    private AsyncHttpClient client = null;

    /**
     * Milliseconds, passed to setTimeout on both clients.
     */
    private final int TIME_OUT = 30 * 1000;

    public final static String FEEDBACK_IP_HTTPS = "203.0.113.10:443/api/feedback";

    public final static String TEST_FEEDBACK_IP_HTTPS = "192.168.0.153:8443/api/feedback";

    public final static String FEEDBACK_IP_HTTPS_GET_CHAT = "203.0.113.10:443/api/feedback/getfeedback";

    public final static String TEST_FEEDBACK_IP_HTTPS_GET_CHAT = "192.168.0.153:8443/api/feedback/getfeedback";

    public final static String FEEDBACK_IP_HTTPS_SET_CHAT_READ = "203.0.113.10:443/api/feedback/setread";

    public final static String TEST_FEEDBACK_IP_HTTPS_SET_CHAT_READ = "192.168.0.153:8443/api/feedback/setread";

    
    public final static String IMPROVE_IP_HTTPS = "203.0.113.10:443/api/improveue";

    /**
     * Instantiates a new zte http client.
     */
    private ZteHttpClient() {
        // The plain client is created before the try, so it exists even when the HTTPS setup below
        // fails.
        client = new AsyncHttpClient();
        client.setTimeout(TIME_OUT);
        
        try {
            InputStream ins = SysApplication.getInstance().getAssets()
                .open("client_key.cer");
            Certificate cer;
            // The stream is closed in finally, whether or not the certificate parses.
            try {
                // 将证书数据转换成输入流（InputStream）
                CertificateFactory cerFactory = CertificateFactory
                    .getInstance("X.509");
                cer = cerFactory.generateCertificate(ins);
            } finally {
                ins.close();
            }
            // Certificate:公开密钥认证 ,
            // 为密钥对中的公开密钥指定接收人。
            // （用于服务器 验证,即对双方的身份进行鉴别核实。）
            KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
            // 获取一个密钥库
            keyStore.load(null, null);
            // The key store, left empty by load(null, null), gets the asset certificate as its
            // single entry under the alias trust, and SSLSocketFactoryEx is built from it.
            keyStore.setCertificateEntry("trust", cer);

            // The https scheme is registered with this socket factory, while plain http on port 80
            // uses the standard factory.
            SSLSocketFactoryEx sf = new SSLSocketFactoryEx(keyStore);
            // 将证书认证交给 sf 来管理
            SchemeRegistry registry = new SchemeRegistry();
            // 组织HTTP协议请求
            registry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
            // 调用注册方法
            registry.register(new Scheme("https", sf, 443));
            registry.register(new Scheme("https", sf, 8443));
            httpsClient = new AsyncHttpClient(registry);
            httpsClient.setTimeout(TIME_OUT);

        } catch (Exception e) {

            // Any failure above, from a missing asset to an unparseable certificate or an
            // unavailable provider, leaves a client built from ports 80 and 443; the exception is
            // only logged, and this client gets no setTimeout call.
            httpsClient = new AsyncHttpClient(false, 80, 443);

            Log.v("feedback_test", e.toString() + "");
        }

    }

    /**
     * Gets the single instance of ZteHttpClient.
     *
     * @return single instance of ZteHttpClient
     */
    public static synchronized ZteHttpClient getInstance() {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (_instance == null) {
            _instance = new ZteHttpClient();
        }
        return _instance;
    }

    /**
     * Switch testing.
     *
     * @param flag true|false
     */
    public void setIsTest(boolean flag) {
        isTest = flag;
    }
    
    /**
     * The address with its host:port replaced by the feedback server setting, when one is stored.
     */
    private String atServer(String domin) {
        String server = ApplicationConfiguration.get_feedbackServer();
        // With an empty setting the address is kept; otherwise everything before the first '/' is
        // replaced, so a stored server:9000 and h:8443/api/feedback give server:9000/api/feedback.
        // An address without '/' would make indexOf return -1 and substring throw.
        return server.isEmpty() ? domin : server + domin.substring(domin.indexOf('/'));
    }

    /**
     * Send test baidu network info.
     *
     * @param handler the handler
     * @return the request handle
     */
    public com.loopj.android.http.RequestHandle sendTestBaiduNetworkInfo(
        ResponseHandlerInterface handler) {
        // Uses the plain client and a fixed http address with no parameters; the Referer header
        // stays on the plain client for later calls.
        client.addHeader("Referer", "http://" + "202.108.22.5" + "/");
        return client.post("http://" + "202.108.22.5" + "/", handler);
    }

    /**
     * Send feedback info.
     *
     * @param info the info
     * @param handler the handler
     * @return the request handle
     */
    public com.loopj.android.http.RequestHandle sendFeedbackInfo(
            FeedbackInfo info, ResponseHandlerInterface handler) {

        String domin = "";

        if (isTest) {
            domin = TEST_FEEDBACK_IP_HTTPS;
        } else {
            domin = FEEDBACK_IP_HTTPS;
        }

        // atServer runs before the URL and the Referer header are built, so both use the
        // configured server when one is set.
        domin = atServer(domin);
        String url = "https://" + domin;

        httpsClient.addHeader("Referer", "https://" + domin + "/");

        RequestParams params = new RequestParams();

        // Seven fields from info are sent as query parameters of a GET request.
        params.put("appid", info.getAppid());

        params.put("usermail", info.getUsermail());

        params.put("respcontent", info.getRespcontent());

        params.put("devicefwversion", info.getDevicefwversion());

        params.put("osversion", info.getOsversion());

        params.put("appversion", info.getAppversion());

        params.put("phonemodel", info.getPhonemodel());

        Log.v("feedback_test", "client:url:" + url + " params:"
            + params.toString());
        return httpsClient.get(url, params, handler);

    }

    
    /**
     * Gets the feedback information.
     *
     * @param username the username
     * @param password the password
     * @param appid the appid
     * @param handler the handler
     * @return the request handle
     */
    public com.loopj.android.http.RequestHandle getFeedbackChatInfo(
            String username, String password, String appid, ResponseHandlerInterface handler) {
        
        String domin = "";
        
        if (isTest) {
            domin = TEST_FEEDBACK_IP_HTTPS_GET_CHAT;
        } else {
            domin = FEEDBACK_IP_HTTPS_GET_CHAT;
        }
        
        domin = atServer(domin);
        String url = "https://" + domin;
        
        httpsClient.addHeader("Referer", "https://" + domin + "/");
        
        RequestParams params = new RequestParams();
        
        // The appid is the only parameter sent, as a GET like sendFeedbackInfo.
        params.put("appid", appid);
  
        Log.v("feedback_test", "client:url:" + url + " params:"
            + params.toString());
        return httpsClient.get(url, params, handler);
        
      }
    
    
    
    /**
     * Clear feedback chat not read flag.
     *
     * @param username the username
     * @param password the password
     * @param appid the appid
     * @param handler the handler
     * @return the request handle
     */
    public com.loopj.android.http.RequestHandle clearFeedbackChatNotReadFlag(
            String username, String password, String appid, ResponseHandlerInterface handler) {
        
        String domin = "";
        
        if (isTest) {
            domin = TEST_FEEDBACK_IP_HTTPS_SET_CHAT_READ;
        } else {
            domin = FEEDBACK_IP_HTTPS_SET_CHAT_READ;
        }
        
        domin = atServer(domin);
        String url = "https://" + domin;
        
        httpsClient.addHeader("Referer", "https://" + domin + "/");
        
        RequestParams params = new RequestParams();
        
        params.put("appid", appid);
 
        Log.v("feedback_test", "client:url:" + url + " params:"
            + params.toString());
        // Same address handling as the other feedback calls, but sent as a POST with appid as the
        // only parameter.
        return httpsClient.post(url, params, handler);
        
      }
    
    

}
