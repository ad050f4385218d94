/*
 * Sends Volley string requests in two ways: asynchronously through callbacks, or synchronously by
 * blocking on a RequestFuture. It also turns parameters into URLs or POST form fields. doHttp and
 * doSyncHttp switch on JztHttpMethod to pick the matching send method. Each send method builds a
 * SimpleJsonRequest, tags it with the context, and adds it to the queue that VolleyUtil returns
 * for that context. Asynchronous responses go through decodeInfo before they reach
 * HttpCallback.success, while synchronous calls return the raw body. Separately, parseResponse
 * maps a body string onto a model class with Gson.
 */
package com.garneno.android.platform.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.volley.VolleyUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http 执行器
 */
public class HttpExecuter {

    /**
     * Created eagerly when the class loads; the class holds no fields, so this shared instance
     * only gives access to the instance methods.
     */
    private static final HttpExecuter instance = new HttpExecuter();

    public static HttpExecuter getInstance() {
        return instance;
    }

    /**
     * Hands off to sendGet or sendPost and returns as soon as the request is queued; the outcome
     * arrives later through httpCallback.
     */
    public <R> void doHttp(JztHttpMethod method,
                           final Context context,
                           String url,
                           final Map<String, String> params,
                           final HttpCallback<R> httpCallback,
                           final Class resultClass) {
        switch (method) {
            case GET:
                sendGet(context, url, params, httpCallback, resultClass);
                break;
            case POST:
                sendPost(context, url, params, httpCallback, resultClass);
                break;
        }
    }

    /**
     * 同步执行 HTTP请求
     * @param method http方法
     * @param context 上下文
     * @param url url
     * @param params http参数
     * @param <R> 结果范型
     * @return 返回的字符串
     * @throws java.util.concurrent.ExecutionException 异常
     * @throws InterruptedException 异常
     */
    public <R> String doSyncHttp(JztHttpMethod method,
                                 Context context,
                                 String url,
                                 Map<String, String> params) throws ExecutionException, InterruptedException {
        String result = null;
        // Both branches block the calling thread until the request finishes; a Volley error
        // surfaces from future.get() as an ExecutionException.
        switch (method) {
            case GET:
                result = sendSyncGet(context, url, params);
                break;
            case POST:
                result = sendSyncPost(context, url, params);
                break;
        }
        return result;
    }

    /**
     * 取消所有的http请求
     * @param context 取消任务的tag
     */
    public void cancelAll(Context context){
        // Removes queued or running requests whose tag is this context, which covers every request
        // added by the send methods here, since each sets the context as its tag.
        VolleyUtil.getInstance().getQueue(context).cancelAll(context);
    }

    /**
     * 取消所有http请求
     * @param context 上下文
     * @param tag 给请求加的标签
     */
    public void cancelAll(Context context, String tag){
        // Cancels only requests tagged with this string, not requests tagged with a context.
        VolleyUtil.getInstance().getQueue(context).cancelAll(tag);
    }

    /**
     * Returns the body unchanged when String is requested; otherwise Gson maps the JSON onto
     * classModel, reading Date fields in the year-month-day hour:minute:second pattern, and
     * malformed JSON propagates as Gson's JsonSyntaxException.
     */
    public <R> R parseResponse(String response, Class<? extends R> classModel) {
        Object result = response;
        if (String.class.equals(classModel)){
            result = response;
        }else{
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            result = gson.fromJson(response, classModel);
        }
        return (R) result;
    }

    /**
     * get请求
     * @param context 上下文
     * @param url 请求的url
     * @param param url参数
     * @param httpCallback http回调
     * @param <R> 返回的结果
     */
    public static<R> void sendGet(final Context context, final String url, final Map<String,String> param, final HttpCallback<R> httpCallback, final Class classModel) {
        // The body goes through decodeInfo and reaches success as a String; the raw HttpCallback
        // cast lets that String through whatever R the callback declares.
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ((HttpCallback) httpCallback).success(decodeInfo(response));
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                httpCallback.fail(error);
            }
        };
        String urls = AppendParamToUrl(url, param);
        urls = AppendRandomToUrl(urls);
        SimpleJsonRequest jsonObjectRequest = new SimpleJsonRequest(context, Request.Method.GET, urls, listener, errorListener);
        jsonObjectRequest.setTag(context);
        VolleyUtil.getInstance().getQueue(context).add(jsonObjectRequest);
    }

    /**
     * post请求
     *
     * @param context     上下文
     * @param url         请求的url
     * @param params      请求参数
     * @param httpCallback http回调
     * @param <R>         返回的结果
     */
    public static <R> void sendPost(final Context context, final String url, final Map<String, String> params, final HttpCallback<R> httpCallback, final Class classModel) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ((HttpCallback) httpCallback).success(decodeInfo(response));
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                httpCallback.fail(error);
            }
        };

        // For POST the params travel as form fields returned from getParams, which Volley encodes
        // into the request body; only the random parameter goes on the URL.
        SimpleJsonRequest jsonRequest = new SimpleJsonRequest(context, Request.Method.POST, AppendRandomToUrl(url), listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        jsonRequest.setTag(context);
        VolleyUtil.getInstance().getQueue(context).add(jsonRequest);
    }

    /**
     * 同步get请求
     * @param context 上下文
     * @param url 请求的url
     * @param params url参数
     * @return URL获取的字符串
     */
    public String sendSyncGet(final Context context, final String url, final Map<String, String> params) throws ExecutionException, InterruptedException {
        // Unlike sendGet, no random parameter is added, so the URL depends only on url and params.
        String urls = AppendParamToUrl(url,params);
        // The future serves as both the listener and the error listener; get() blocks until one of
        // them fires and returns the body without passing it through decodeInfo.
        RequestFuture<String> future = RequestFuture.newFuture();
        SimpleJsonRequest jsonRequest = new SimpleJsonRequest(context, Request.Method.GET, urls, future, future);
        jsonRequest.setTag(context);
        VolleyUtil.getInstance().getQueue(context).add(jsonRequest);
        return future.get();
    }

    public static String AppendRandomToUrl(String url) {
        // Picks the joiner that keeps the URL well formed: no '?' adds "?random=", a trailing '?'
        // adds "random=", and an existing query adds "&random=", each followed by
        // System.currentTimeMillis().
        if(url.contains("?")){
            if(url.endsWith("?")){
                url += "random=" + System.currentTimeMillis();
            }else {
                url += "&random=" + System.currentTimeMillis();
            }
        }else {
            url += "?random=" + System.currentTimeMillis();
        }
        return url;
    }

    /**
     * 同步Post请求
     * @param context 上下文
     * @param url url
     * @param params url参数
     * @param <R> 返回的结果类型
     * @return 返回的结果
     */
    public <R> String sendSyncPost(final Context context, final String url, final Map<String, String> params) throws ExecutionException, InterruptedException {
        RequestFuture<String> future = RequestFuture.newFuture();
        // Params go in the POST body through getParams, and the URL is used exactly as given, with
        // no random parameter.
        SimpleJsonRequest jsonRequest = new SimpleJsonRequest(context,Request.Method.POST,url,future,future){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        jsonRequest.setTag(context);
        VolleyUtil.getInstance().getQueue(context).add(jsonRequest);
        // Blocks the calling thread; errors arrive as an ExecutionException.
        return future.get();
    }

    public static String AppendParamToUrl(String url, Map<String, String> param) {
        String paramsStr = getParamString(param);
        if(url.contains("?")){
            if(url.endsWith("?")){
                url += paramsStr;
            }else {
                url  += "&" + paramsStr;
            }
        }else {
            url  += "?" + paramsStr;
        }
        return url;
    }

    /**
     * 参数转字符串
     *
     * @param params 参数集合
     * @return 参数字符串
     */
    private static String getParamString(Map<String, String> params) {
        String result = "";
        // Only values are URL-encoded as UTF-8, and keys are appended as they are; pairs follow
        // the map's key iteration order, so {q=a b} gives q=a+b.
        if (params != null && params.size() != 0) {
            StringBuffer param = new StringBuffer();
            for (String key : params.keySet()) {
                try{
                    param.append(key).append("=").append(URLEncoder.encode(params.get(key),"UTF-8"));
                    param.append("&");
                }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }
            }
            // Cuts at the last '&' to drop the separator left after the final pair, so a=1&b=2&
            // becomes a=1&b=2.
            result = param.substring(0,param.lastIndexOf("&")).toString();
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Returns the response unchanged unless it parses as a JSON object with an "encrypt" field; in
     * that case it returns SecurityUtil.decodeInfo applied to that field, and any JSONException
     * falls back to the original text.
     */
    private static  String decodeInfo(String response) {
        String encrypt;
        String decodeStr = response;
        try {
            JSONObject responseObj = new JSONObject(response);
            encrypt = responseObj.getString("encrypt");
            decodeStr = SecurityUtil.decodeInfo(encrypt);
        } catch (JSONException jsonException) {
            return decodeStr;
        }
        return decodeStr;
    }

}
