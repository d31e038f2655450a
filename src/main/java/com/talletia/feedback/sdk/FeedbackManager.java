/*
 * Opens a feedback web page, or a separate feedback app, for the host activity, and fetches the
 * count of new replies from the server. Both paths first bind an external account service, whose
 * connection callback pushes the user's account and uid into ClientInfoReader. Only then is the
 * DES-encrypted clientinfo JSON built and appended to openurl. feedback() waits for the connection
 * by re-posting itself every 500 ms, while getMyNewReplyCount sleeps in a loop; each unbinds when
 * it is done. When the app path is taken, stored error records are attached and then deleted. Call
 * destroy() to unbind and drop any pending retry.
 */
package com.talletia.feedback.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.talletia.feedback.exception.sdk.GlobalInfo;
import com.talletia.feedback.exception.sdk.db.ExceptDao;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zx.AuthComp.IMyService;

/**
 * 应用开发者在应用的内部调用其feedback()API拉起客户端发起意见反馈
 */
public class FeedbackManager {
	/**
	 * Sent as "sdkVer" inside the clientinfo JSON and also returned by getVersion.
	 */
	private static final String SDK_VERSION = "2.1.3";
    private static final String KEY_SDK_VERSION = "sdkVer";
	/**
	 * Bounds both waits: the 500 ms re-posts in feedback and the one-second sleeps in
	 * getMyNewReplyCount.
	 */
	private static final int MAX_RETRY_TIME = 3;
    /**
     * Passed to DESCodec.encrypt in getClientinfo as the key for the clientinfo string.
     */
    private static final String KEY = "feedback information";
    /**
     * Base URL used when the constructor receives null; the web page URL and the reply-count
     * request are both built by appending to it.
     */
    private final String PORTAL_URL = "https://portal.example/feedback/";

    private WeakReference<Activity> wfActivity = null;
	private IMyService myService = null;
	private ServiceConnection serviceConnection = null;
	/**
	 * Set by the connection callbacks and read by the polling loop in getMyNewReplyCount, which
	 * can run on another thread.
	 */
	private volatile boolean isConnected = false;
	private boolean isbinded = false;
	private String openurl = null;
	private int retryTime = 0;
	/**
	 * Counts how many times feedback has deferred itself while waiting for the service; reset to 0
	 * once feedback proceeds.
	 */
	private int feedbackRetry = 0;
	private Handler handler = null; 
	private Runnable runnable = null;
	private String extraData = null;
	/**
	 * Starts as true and selects launchWebFeedback in feedback; when false, the installed-app and
	 * bundled-APK paths are tried first.
	 */
	private boolean onlySupportWeb= true;
	/**
	 * Keeps the caller's browser choice across a deferred retry, since the Runnable can only call
	 * feedback(preferUmeBrowser).
	 */
	private boolean preferUmeBrowser = true;
	
	/**
	 * 构造函数
	 * 注意:参数activity不能为null
	 * */
	public FeedbackManager(Activity activity) 
	{
		this(activity, null);

	}
	/**
	 * 构造函数
	 * 注意:activity参数不能为null
	 * @param activity 用户的Activity
	 * @param openurl online server的网址
	 * */
	public FeedbackManager(Activity activity, String openurl) 
	{

		// Every method reaches the activity through get() on this reference, so the manager does
		// not keep the activity alive.
		this.wfActivity = new WeakReference<Activity>(activity);
		if (openurl == null){
			this.openurl = PORTAL_URL;
		}else{
			this.openurl = openurl;
		}
	}

	/**
	 * Unbinds the account service and removes any pending delayed feedback retry, so no callback
	 * fires after the owner is gone.
	 */
	public void destroy(){
		unBindAccountService();
		cancelHandler();
		
	}
	private void initServiceConnection()
	{
		this.serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				LogHelper.i("account onServiceDisconnected ");
				FeedbackManager.this.myService = null;
				isConnected = false;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				LogHelper.i("account onServiceConnected ");
				// setAccount runs before isConnected is set, so a caller that sees isConnected
				// true already finds the account in ClientInfoReader.
				FeedbackManager.this.myService = IMyService.Stub.asInterface(service);
				setAccount();
				isConnected = true;
			}
		};

	}
	private void bindAccountService()
	{
		initServiceConnection();
		Intent intent = new Intent("org.zx.AuthComp.IMyService");
		intent.setPackage("org.zx.AuthComp");
		// A false result means the service could not be bound; feedback then skips waiting,
		// because its retry condition needs isbinded to be true.
		isbinded = this.wfActivity.get().bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
		LogHelper.i("bindAccountService success? " + isbinded);


	}
	private void unBindAccountService()
	{
		// A null connection means it is already unbound, so repeated calls from feedback,
		// getMyNewReplyCount and destroy do no harm.
		if(null == this.serviceConnection)
		{
			return;
		}

		LogHelper.i("unBindAccountService");
		try{
			this.wfActivity.get().unbindService(this.serviceConnection);
		}catch(Exception e)
		{
			LogHelper.i("unBindAccountService exception:" + e);
		}
		// Clearing every flag makes the next feedback or count request bind afresh.
		this.serviceConnection = null;
		this.myService = null;
		isConnected = false;
		isbinded = false;
	}
	
	public String getFeedbackUrl()
	{
		// If getClientinfo fails and returns null, string concatenation puts the text "null" into
		// the query.
		String url = this.openurl + "?clientinfo=" + getClientinfo();
		LogHelper.i("fullUrl:" + url);
		return url;
	}
	public void feedback(String extradata)
	{
		// The extra data stays in the field and is sent again by later feedback calls until it is
		// replaced.
		this.extraData = extradata;
		feedback();
	}
	public void feedback()
	{
		feedback(true);
	}
	public void feedback(boolean isPreferUmeBrowser)
	{

		if(false == isbinded)
		{
			bindAccountService();
		}
		// With feedbackRetry at 0, 1 and 2 the call is re-posted; on the fourth pass the test 3 <
		// 3 fails and feedback proceeds. That gives at most about 1.5 s of waiting.
		if(isbinded && false == isConnected && feedbackRetry++ < MAX_RETRY_TIME)
		{
			LogHelper.i("feedback() account service isn't connected! 2");
			preferUmeBrowser = isPreferUmeBrowser;
			delayFeedback();
			return;
		}
		feedbackRetry = 0;
		if (onlySupportWeb) {
			launchWebFeedback(isPreferUmeBrowser);
  		} else {
  			// Launches the installed feedback app if there is one; otherwise it offers to install
  			// the APK bundled in assets, or falls back to the web page.
  			if(GeneralUtils.isInstallByread("com.talletia.feedback")) {
  				launchApk();
  			}else if(isBindApk()){
  				// Saves clientinfo, app name, app id and error logs before the install dialog, so
  				// they can be retrieved once the app is installed.
  				saveInfoToLocal();
  				File mFileRoot = this.wfActivity.get().getFilesDir();
  				String path = mFileRoot.getAbsolutePath() + "/FeedbackClient.apk";
  				GeneralUtils.retrieveApkFromAssets(this.wfActivity.get(), 
  						"FeedbackClient.apk", path);
  				GeneralUtils.showInstallConfirmDialog(this.wfActivity.get(), path, this);
  				
  			}else{
  				launchWebFeedback(isPreferUmeBrowser);
  			}
  		}
		// Runs after every launch path, so each feedback call binds, uses and releases the
		// service.
		unBindAccountService();
	}
	
	private void saveInfoToLocal() {
		ExStorageManager manager = new ExStorageManager();
		manager.putData("clientinfo", getClientinfo());
		manager.putData("appname", getApplicationName());
		manager.putData("appid", getAppid());
		manager.putData("afterinstall", "yes");
		ArrayList<CharSequence> message = getErrorLog();
		if (message != null) {
			String encodeData = encodeToJson(message);
			manager.putData("errorlog", encodeData);
		}
	}

	/**
	 * Reverses encodeToJson; for example ["a","b"] gives [a, b]. On malformed JSON it returns the
	 * items read before the error, possibly none.
	 */
	private ArrayList<CharSequence> decodeErrorJson(String encoded) {
		ArrayList<CharSequence> result = new ArrayList<CharSequence>();
		try {
			JSONArray jsonArray = new JSONArray(encoded);
			for(int i = 0;i<jsonArray.length();i++) {
				result.add(jsonArray.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	private String encodeToJson(ArrayList<CharSequence> message) {
		if (message != null) {
			JSONArray errorLogArray = new JSONArray();
			for (CharSequence e : message) {
				errorLogArray.put(e);
			}
			return errorLogArray.toString();
		}
		return null;
	}
	private String getAppid() {
		String appid = null;
		Context context = this.wfActivity.get();
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Reads the "appuid" meta-data of the host app; if the meta-data or key is missing,
			// the exception is logged and null is returned.
			appid = ai.metaData.getString("appuid");
		} catch (Exception e) {
			LogHelper.i("read appuid failed! exception:" + e);
		}
		return appid;
	}
	protected void launchApk() {
		ComponentName comp = new ComponentName("com.talletia.feedback", 
				"com.talletia.feedback.MainTabActivity");   
		Intent intent = new Intent();
		intent.putExtra("clientinfo", getClientinfo());
		intent.putExtra("appname", getApplicationName());
		intent.putExtra("appid", getAppid());
		intent.setComponent(comp);
		// Errors are only attached when getErrorLog returns a list, so the "errorlog" extra is
		// absent when there is nothing to report.
		ArrayList<CharSequence> message = getErrorLog();
		if (message != null ) {
			intent.putCharSequenceArrayListExtra("errorlog", message);
		}
        this.wfActivity.get().startActivity(intent);   
          
	}
	private ArrayList<CharSequence> getErrorLog() {
		// GlobalInfo.context is assigned before the DAO is constructed.
		GlobalInfo.context=this.wfActivity.get();
		ExceptDao exceptdao = new ExceptDao();
		ArrayList<Integer> exceptTimeList = exceptdao.getExceptionCount();
		ArrayList<CharSequence> message = null;
		// Database records take priority; the copy saved by saveInfoToLocal is read only when the
		// database holds none.
		if (exceptTimeList.size() != 0 ) {
			message = new ArrayList<CharSequence>();
			for (Integer element : exceptTimeList) {
				message.add(exceptdao.getJsonString(element));
				// Each record is deleted right after it is read, so every error is reported only
				// once.
				exceptdao.deleteRecord(element);
			}
		}else{
			ExStorageManager manager = new ExStorageManager();
			String teperadata = (String) manager.getData("errorlog");
			if (teperadata != null) {
				message = decodeErrorJson(teperadata);
				// The storage file is removed after reading, so saved logs are consumed only once
				// as well.
				manager.deleteFile();
			}
		}
		return message;
	}
	private class MyReceiver extends BroadcastReceiver{    


        @Override
		public void onReceive(Context context, Intent intent) {    
            String action = intent.getAction();   

            if (action.equals("android.intent.action.PACKAGE_ADDED")){//安装 
                // The data string of a package broadcast has the form "package:<name>", so
                // dropping the first eight characters leaves the package name.
                String packageName =intent.getDataString().substring(8); 
                if (packageName.equals("com.talletia.feedback")) {
                	launchApk();
                }
                Log.e(intent.getDataString()+"====", packageName);

    
            } 
            
        }
	}

	private String getApplicationName() {
		ApplicationInfo applicationInfo = null;
		PackageManager packageManager = null;
 
		try {
			packageManager = wfActivity.get()
					.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					wfActivity.get().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}


	/**
	 * True only if the "FeedbackClient.apk" asset can be opened; the stream is closed right away.
	 */
	private boolean isBindApk() {

		boolean isExist = false;
		InputStream ins = null;
		try {
			ins = wfActivity.get().getAssets().open("FeedbackClient.apk");
			if (ins != null) {
				isExist = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			if(null != ins)
			{
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return isExist;
	
	}

	protected void launchWebFeedback(boolean isPreferUmeBrowser) {
		  
			String fullUrl = this.openurl + "?clientinfo=" + getClientinfo();
			LogHelper.i("fullUrl:" + fullUrl);
			Uri uri = Uri.parse(fullUrl);
			// Tries the named browser package first, then any app that handles VIEW for the URL;
			// the toast is shown only when every attempt throws.
			if(isPreferUmeBrowser){  
                try {  
					startUmbBrowser(uri);
                }catch (Exception e1) {  
                	LogHelper.i("start ume browser to view the web page failed.",e1);
					try {
						startOthersBrowser(uri);
					}catch (Exception e2){
						LogHelper.i("start any browser to view the web page failed.",e2);
						displayToast();
					}
				}  
            }else{
				try {
					startOthersBrowser(uri);
				}catch (Exception e){
					LogHelper.i("start any browser to view the web page failed.",e);
					displayToast();
				}
			}

	}

	private void displayToast(){
		// The message is in Chinese only when the default locale's language is "zh"; otherwise it
		// is in English.
		boolean isChineseLanguage = Locale.getDefault().getLanguage().equals("zh");
		String noBrowserInfo = isChineseLanguage ? "对不起，意见反馈失败，请安装或启用浏览器后重试。"
				: "Sorry,feedback failed,please installed or enabled browser app and try again!";
		Toast toast = Toast.makeText(wfActivity.get(), noBrowserInfo, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Setting the package limits the VIEW intent to that browser, so startActivity throws if it is
	 * not installed.
	 */
	private void startUmbBrowser(Uri uri) throws Exception{
		Intent intent = new Intent();
		intent.setPackage("com.ume.browser");
		intent.setAction("android.intent.action.VIEW");
		intent.setData(uri);
		wfActivity.get().startActivity(intent);
	}
	private void startOthersBrowser(Uri uri) throws Exception{
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(uri);
		wfActivity.get().startActivity(intent);
	}

	public String getClientinfo()
	{
		String clientinfo = null;
		try {		
			ClientInfoReader reader = new ClientInfoReader(this.wfActivity.get());
			String str = reader.toJSONString();
			JSONObject jsObj = new JSONObject(str);
			// sdkVer is written before the extra data, so an extra-data key named sdkVer would
			// overwrite it.
			jsObj.put(KEY_SDK_VERSION, SDK_VERSION);
			addExtraData(jsObj);
			str = jsObj.toString();
		    LogHelper.i("before encrypt str = " + str);
			// Any failure in reading, parsing or encrypting is caught and logged, and null is
			// returned.
			clientinfo = DESCodec.encrypt(str, KEY);
		} catch (Exception e) {
			LogHelper.i("clientinfo==null exception:" + e);
		}		
		return clientinfo;
		
	}
	

	private void addExtraData(JSONObject object){
		try {
			JSONObject extObj = new JSONObject(extraData);
			Iterator<String> keys = extObj.keys();
			while (keys.hasNext()) {
				String next = keys.next();
				object.put(next, extObj.get(next));
			}
		} catch(Exception e) {
			// extraData is not a JSON object; it is still added as a whole below
		} finally {
			try {
				object.put("extraData", extraData);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	private void setAccount(){
		try {
			String user = myService.getUser();
			if (user != null) {
				try {
					JSONObject json = new JSONObject(user);
					String mobile = json.has("mobile") ? json.getString("mobile") : null;
					String emailStr = json.has("email") ? json.getString("email") : null;
					String uid = json.has("uid") ? json.getString("uid") : null;
					// Mobile takes priority over email: {"email":"a@b","uid":"7"} sets account
					// "a@b" and uid "7", while adding "mobile" would replace the email.
					ClientInfoReader.setAccount(null == mobile ? emailStr : mobile);
					ClientInfoReader.setUid(uid);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			} else {
				// A null user clears the account to "" but leaves the uid as it was; a JSON error
				// above leaves both unchanged.
				ClientInfoReader.setAccount("");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取我的反馈新消息的数目
	 * 注意：当返回值为-1时表示发生异常
	 * @return 返回新消息数
	 * */
	public int getMyNewReplyCount()
	{
		
		if(false == isbinded)
		{
			bindAccountService();
		}
		// wait up to MAX_RETRY_TIME seconds for the account service to connect
		while(true == isbinded && false == isConnected)
		{
			// retryTime counts sleeps of 1000 ms, so a service that never connects adds about 3 s
			// before the request is sent.
			if(MAX_RETRY_TIME <= retryTime)
			{
				break;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			retryTime++;		
		}
		retryTime = 0;
		
		int count = -1;
		// With the default base URL ending in "/", this resolves to
		// ".../feedback/do?action=getMyNewReplyCount&clientinfo=...".
		String actualUrl = this.openurl + "do?action=getMyNewReplyCount&clientinfo=" + getClientinfo();
		LogHelper.i("getNewMessageCount() actualUrl:" + actualUrl);
		
		URL url = null;
		HttpURLConnection conn = null;
		String Entity = null;
		try
		{
			url = new URL(actualUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-type","application/x-www-form-urlencoded;charset=UTF-8");
			conn.setRequestMethod("GET");
			
			conn.connect();
	
			int repCode = conn.getResponseCode();
			LogHelper.i("getNewMessageCount() repCode" + repCode);
			
			if(200 == repCode)
			{
				Entity = getInput(conn);
				LogHelper.i("getNewMessageCount() Entity:" + Entity);
				// A body of "3" gives 3; an empty body gives null, and Integer.valueOf then
				// throws, is caught, and leaves count at -1.
				count = Integer.valueOf(Entity);
			}
				
		}catch(Exception e)
		{
			e.printStackTrace();
			LogHelper.i("getNewMessageCount() exception:" + e);
		}
		finally
		{
			if(null != conn)
			{
				conn.disconnect();
			}
			
		}
		// Unbinds whether or not the request succeeded, matching feedback's bind-use-release
		// pattern.
		unBindAccountService();
		
		return count;
		
	}
	private String getInput(HttpURLConnection conn) {
		String retStr = null;
		InputStreamReader inputStreamReader = null;
		InputStream inputStream = null;
		BufferedReader reader = null;
		StringBuffer resultBuffer = null;
		try {
			inputStream = conn.getInputStream();
			inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
			reader = new BufferedReader(inputStreamReader);
			resultBuffer = new StringBuffer(512);
			String tempLine = null;
			// Lines are joined without separators, so a multi-line body arrives as one string.
			while ((tempLine = reader.readLine()) != null) {
				resultBuffer.append(tempLine);
			}
			inputStream.close();
			inputStreamReader.close();
			reader.close();
		} catch (Exception e) {
			LogHelper.i("getInput() exception:" + e);
			try {
				inputStream.close();
				inputStreamReader.close();
				reader.close();
			} catch (Exception e1) {

			}
		}

		// An empty body returns null rather than "".
		if (null != resultBuffer && resultBuffer.length() > 0) {
			retStr = resultBuffer.toString();
		}
		return retStr;
	}
	
	private void cancelHandler()
	{
		if(null != handler)
		{
			handler.removeCallbacks(runnable);
			handler = null;
			runnable = null;
		}
	}
	
	private void delayFeedback() {
		cancelHandler();
		// The Handler is tied to the calling thread's looper, so the retry runs on that thread.
		handler = new Handler();
		runnable = new Runnable(){

			@Override
			public void run() {
				// Clears the handler before re-entering feedback, so a new delayFeedback call
				// starts from an empty state.
				cancelHandler();
				feedback(preferUmeBrowser);
			}
		};
		
		handler.postDelayed(runnable, 500);
		
	}

	/**
	 * 获取SDK的版本
	 */
	public String getVersion() {
		return SDK_VERSION;
	}
}
