/*
 * Routes every HTTP call through the HttpHelper singleton. A query builds its cmd list from the
 * bean type the response handler is declared with. A request to the set-command path first runs
 * such a query for a TokenInfo, and once that answers, it signs the request and sends it from the
 * callback.
 */
package com.talletia.ztelink.reserved.ahal.base;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.talletia.ztelink.reserved.ahal.bean.BeanBase;
import com.talletia.ztelink.reserved.ahal.bean.TokenInfo;
import com.talletia.ztelink.reserved.httptransfer.HttpHelper;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;
import com.talletia.ztelink.reserved.utils.StringUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * HTTP接口基类。查询时根据回调的泛型Bean类型自动生成cmd和multi_data参数；
 * 设置请求发送前先获取token，并附加AD校验参数。
 */
public abstract class AbstractHttpApiBase {
    protected RequestHandle doHttpQuery(RespHandler respHandler) {
        return doHttpQuery(new RequestParams(), respHandler);
    }

    protected RequestHandle doHttpQuery(RequestParams requestParams, RespHandler respHandler){
        // Reads the type argument of the handler's direct superclass, so the handler must be a
        // subclass such as new RespHandler<Foo>(){...} naming a concrete class; a raw or
        // generically typed handler fails here with ClassCastException.
        Type type = ((ParameterizedType)respHandler.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Class _class = (Class)type;

        requestParams.add("cmd", BeanBase.getCommaDelimitedFiledsForHttpQuery(_class));
        // Only a bean with two or more query fields gets multi_data=1.
        if(BeanBase.getFiledsCountForHttpQuery(_class) > 1)
            requestParams.add("multi_data", "1");
        return sendRequest("/goform/goform_get_cmd_process", requestParams, respHandler);
    }

    protected RequestHandle sendRequest(final String type, final RequestParams requestParams,
                                        final ResponseHandlerInterface responseHandler){
        if("/goform/goform_set_cmd_process".equals(type)){
            // This nested token query goes to the get path, so it re-enters sendRequest on the
            // else branch and cannot recurse further.
            doHttpQuery(new RespHandler<TokenInfo>() {
                @Override
                public void onSuccess(TokenInfo tokenInfo) {
                    // With an empty RD the request goes out without an AD parameter.
                    if(!tokenInfo.getRD().isEmpty()) {
                        requestParams.add("AD", StringUtils.getMD5(tokenInfo.getToken()+tokenInfo.getRD()));
                    }
                    HttpHelper.getInstance().sendRequest(type, requestParams, responseHandler);
                }

                @Override
                public void onFailure(int reason) {
                    // Without a token the set request is not sent; its handler gets the failure.
                    responseHandler.sendFailureMessage(reason, null, null, null);
                }
            });

            // The real request is sent later from the token callback, so a set request gives the
            // caller no handle to cancel it.
            return null;
        }
        else{
            return HttpHelper.getInstance().sendRequest(type, requestParams, responseHandler);
        }
    }


    protected RequestHandle httpGetWithoutParam(String urlpath, final ResponseHandlerInterface responseHandler){
        return HttpHelper.getInstance().httpGetWithoutParam(urlpath, responseHandler);
    }

    protected RequestHandle sendDownloadRequest(final String url, final RequestParams params, final ResponseHandlerInterface responseHandler) {
        return HttpHelper.getInstance().sendDownloadRequest(url, params, responseHandler);
    }

    protected RequestHandle sendUploadRequest(final HttpHelper.CustomUploadRequestParams requestParams, final ResponseHandlerInterface responseHandler) {
        return HttpHelper.getInstance().sendUploadRequest(requestParams, responseHandler);
    }
}
