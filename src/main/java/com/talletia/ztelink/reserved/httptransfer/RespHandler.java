/*
 * Base response handler that turns a JSON reply into an object of its type argument and reports
 * the outcome through an optional callback. The type argument is read by reflection at
 * construction and handed to DataParse in parseResponse. A non-null result goes to the abstract
 * onSuccess(T). A null result or any HTTP failure becomes an integer reason for onFailure(int),
 * which by default calls the callback's operateFailure.
 */
package com.talletia.ztelink.reserved.httptransfer;

import android.util.Log;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.common.HandlerInterface;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * @param <T> 需处理的json类型数据
 */
public abstract class RespHandler<T> extends BaseJsonHttpResponseHandler<T> {

    public static final int ERROR_CODE_NO_SERVICE = -5;
    /** reason 为USSD请求需稍后重试 */
    public static final int ERROR_CODE_USSD_RETRY = -6;
    /** reason 为网关不支持USSD请求处理 */
    public static final int ERROR_CODE_USSD_UNSUPPORT = -7;
    /** reason 为USSD请求时需等待后续查询信息 */
    public static final int ERROR_CODE_USSD_INFO = -8;
    /** reason 为用户的操作被取消，请求不予处理 */
    public static final int ERROR_CODE_USER_CANCEL = -9;
    /**
     * reason 为未登录，拒绝处理
     */
    public static final int ERROR_CODE_NOLOGIN = -2;

    public static final int ERROR_CODE_TIMEOUT = -1;

    public static final int ERROR_CODE_CONVERT = -3;

    public static final int ERROR_CODE_UNKNOW = -100;

    public static final int ERROR_CODE_NETWORK = -4;

    public static final int SUCCESS = 0;

    private static final String TAG = "ResponseHandler";

    private int workId = 1;//work id

    private Object workLock = new Object();

    private Class clazz;

    private HandlerInterface nextAction;

    private CallbackInterface callback;

    public RespHandler() {
        // Subclasses must bind T concretely, as in new RespHandler<CommonResult>(cb){...}, or
        // construction fails in getActualTypeArguments.
        this.clazz = getActualTypeArguments();
    }


    public RespHandler(CallbackInterface callback) {
        this();
        this.callback = callback;
    }

    public static RespHandler<CommonResult> resultHandler(final CallbackInterface callback) {
        return new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult commonResult) {
                if (callback != null) {
                    // Reduces the parsed CommonResult to its success flag; failures reach the same
                    // callback through the default onFailure.
                    callback.operateSuccess(new Result(commonResult.isSuccess()));
                }
            }
        };
    }

    public void setNextAction(HandlerInterface action) {
        this.nextAction = action;
    }

    /**
     * Does nothing unless a next action has been set.
     */
    public void doNext(Object res) {
        if (null != this.nextAction) {
            this.nextAction.doNext(res);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {

        // A null parse result, for example unparsable JSON or a setter that cannot be found, is
        // reported as ERROR_CODE_CONVERT (-3).
        if (null != response) {
            onSuccess(response);
        } else {
            onFailure(ERROR_CODE_CONVERT);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T response) {
        Log.e(TAG, "onFailure  reason=" + statusCode);

        // Status 0 is reported as ERROR_CODE_NETWORK (-4); other codes, including HTTP statuses
        // and the -8 and -11 sent by HttpHelper, pass through unchanged.
        onFailure(statusCode == 0 ? ERROR_CODE_NETWORK : statusCode);
    }

    public abstract void onSuccess(T res);

    public void onFailure(int reason) {
        if (null != callback) {
            callback.operateFailure(reason);
        }
    }

    @Override
    protected T parseResponse(String responseBody, boolean isFailure) throws Throwable {
        // Failure bodies are not parsed, so the response given to onFailure is always null.
        if (!isFailure) {
            T res = (T) DataParse.string2Object(responseBody, clazz);
            return res;
        }
        return null;
    }

    private Class getActualTypeArguments() {
        // For new RespHandler<Foo>(){} the direct superclass carries <Foo>; for a subclass of such
        // a class the lookup moves up one level. A deeper chain, or a type argument that is not a
        // plain class, fails with a ClassCastException.
        Type superClass = getClass().getGenericSuperclass();
        if (!(superClass instanceof ParameterizedType)) {
            superClass = this.getClass().getSuperclass().getGenericSuperclass();
        }
        ParameterizedType type = (ParameterizedType) superClass;
        Class clazz = (Class) type.getActualTypeArguments()[0];
        return clazz;
    }


}
