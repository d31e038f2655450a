/*
 * Builds the JSON body for one exception report. The constructor hands the exception record type
 * to Payload, then writes device attributes and app attributes read from GlobalInfo, followed by
 * the caller's type, the current offset time and the exception text. GlobalInfo is read once,
 * here, so values it gets later never reach an existing payload.
 */
package com.talletia.feedback.exception.sdk.jsonstr;

import com.talletia.feedback.exception.sdk.GlobalInfo;
import com.talletia.feedback.exception.sdk.Log;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine;
import com.talletia.feedback.exception.sdk.util.Constants;
import com.talletia.feedback.exception.sdk.util.Util;

import org.json.JSONException;

/** 
* @ClassName: ExceptionPayload 
* @Description: construct the exception json body 
*/
public class ExceptionPayload extends Payload {

	public ExceptionPayload(String type, String exceptString) {
		super(ConstantDefine.RecordType.EXCEPTION);
		try {
			// All of these calls share one try block, so a JSONException from any of them skips
			// every call after it and leaves the payload partly filled.
			setString(GlobalInfo.did, Constants.DEVICE,Constants.DID);
			setString(GlobalInfo.model, Constants.DEVICE, Constants.MODEL);
			setString(GlobalInfo.networkType, Constants.DEVICE, Constants.F_NETWORK_TYPE);
			setString(GlobalInfo.os_version, Constants.DEVICE, Constants.OSVERSION);
			setString(GlobalInfo.manufacturer, Constants.DEVICE, Constants.MANUFACTURER);
			setString(GlobalInfo.brand, Constants.DEVICE, Constants.BRAND);
			setString(GlobalInfo.device, Constants.DEVICE, Constants.F_DEVICE);
			setString(GlobalInfo.currentCarrier, Constants.DEVICE, Constants.CARRIER);
			setString(GlobalInfo.build, Constants.DEVICE, Constants.F_BUILD);
			
			
			// The second argument switches from Constants.DEVICE to Constants.EXCEPTION, splitting
			// the device attributes from the report's own fields.
			setString(GlobalInfo.appid, Constants.EXCEPTION, Constants.F_APPID);
			setString(GlobalInfo.versionCode, Constants.EXCEPTION,Constants.APPVERSION);
			setString(GlobalInfo.versionName, Constants.EXCEPTION, Constants.APPVERNAME);
			setString(type, Constants.EXCEPTION, Constants.TYPE);
			setString(Util.offsetTime(), Constants.EXCEPTION, Constants.TIME);
			// The exception text goes under the literal key "info", which has no entry in
			// Constants.
			setString(exceptString, Constants.EXCEPTION, "info");
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
	}

}
