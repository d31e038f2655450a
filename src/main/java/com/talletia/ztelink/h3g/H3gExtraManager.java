/*
 * Gives one shared instance, created lazily under a lock, whose getPollingData passes the callback
 * straight to the shared ExtraManager; the private constructor leaves getInstance as the only way
 * to obtain it.
 */
package com.talletia.ztelink.h3g;

import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.extra.PollingData;
import com.talletia.ztelink.reserved.manager.ExtraManager;

public final class H3gExtraManager {
	
	private H3gExtraManager()
	{
		
	}
	
	private static H3gExtraManager _instance;
	public static synchronized H3gExtraManager getInstance() {
		if (_instance == null) {
			_instance = new H3gExtraManager();
		}
		return _instance;
	}
	
	 /**
	 * 接口：获取轮询数据
	 * 
	 * @param callback 回调：获取轮询数据返回的实例{@link com.talletia.ztelink.bean.extra.PollingData}
	 */
	public void getPollingData(SdkCallback<PollingData> callback)
	{
		ExtraManager.getInstance().getPollingData(callback);
	}
}
