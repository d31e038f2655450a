/*
 * Adapts the JSON response handler of the loopj async HTTP library to two abstract callbacks,
 * onSuccess(T) and onFailure(int). parseResponse turns the raw JSON into T through DataParse,
 * using the class that a subclass binds to T. The library's full onSuccess and onFailure then
 * forward only the parsed object or the status code.
 */
package com.talletia.android.ztelink.httptransfer;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.talletia.ztelink.reserved.httptransfer.DataParse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * http handler 类.
 *
 * @param <T> the generic type
 */
public abstract class HttpHandler<T> extends BaseJsonHttpResponseHandler<T>
{
    
    /* (non-Javadoc)
     * @see com.loopj.android.http.BaseJsonHttpResponseHandler#onSuccess(int, org.apache.http.Header[], java.lang.String, java.lang.Object)
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers,
        String rawJsonResponse, T response)
    {
        onSuccess(response);
        
    }
    
    /* (non-Javadoc)
     * @see com.loopj.android.http.BaseJsonHttpResponseHandler#onFailure(int, org.apache.http.Header[], java.lang.Throwable, java.lang.String, java.lang.Object)
     */
    @Override
    public void onFailure(int statusCode, Header[] headers,
        Throwable throwable, String rawJsonData, T errorResponse)
    {
        onFailure(statusCode);
        
    }
    
    /* (non-Javadoc)
     * @see com.loopj.android.http.BaseJsonHttpResponseHandler#parseResponse(java.lang.String, boolean)
     */
    @Override
    protected T parseResponse(String rawJsonData, boolean isFailure)
        throws Throwable
    {
        // On failure no parsing is attempted, so the errorResponse passed to onFailure is null and
        // only the status code reaches subclasses.
        if (isFailure)
        {
            return null;
        }
        return (T)DataParse.string2Object(rawJsonData, getActualTypeArguments());
    }
    
    /**
     * 获取实际类型参数
     *
     * @return 实际类型参数 实际类型参数
     */
    private Class getActualTypeArguments()
    {
        // Reads T from the concrete subclass's declaration, so the handler must be a subclass that
        // fixes T; an anonymous new HttpHandler<User>(){} has HttpHandler<User> as its generic
        // superclass and yields User.class, and a class one level further down is handled by
        // checking its parent's generic superclass.
        Type superclass = getClass().getGenericSuperclass();
        
        if (!(superclass instanceof ParameterizedType))
        {
            superclass = getClass().getSuperclass().getGenericSuperclass();
        }
        
        // 将Type类型转换成ParameterizedType类型
        ParameterizedType parameterized = (ParameterizedType)superclass;
        
        // 获取实体类型
        return (Class)parameterized.getActualTypeArguments()[0];
    }
    
    /**
     * 成功回调
     * 
     * @param t 泛型类
     */
    public abstract void onSuccess(T t);
    
    /**
     * 失败回调
     * 
     * @param statusCode 状态码
     */
    public abstract void onFailure(int statusCode);
    
}
