/*
 * Extends Volley's StringRequest to carry cookies in both directions. Before each response body is
 * parsed, its set-cookie headers are handed to HttpCookieManager. Each outgoing request sends a
 * Cookie header built from every entry in the COOKIE_PREFERENCE shared preferences. Requests time
 * out after 15 seconds with no retry, and a 304 response is rejected with HttpRuntimeException.
 */
package com.garneno.android.platform.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garneno.android.platform.http.cookie.HttpCookieManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SimpleJsonRequest extends StringRequest {

    private static final int SOCKET_TIMEOUT = 15000;
    /**
     * Used by getHeaders to open the cookie preferences and by parseNetworkCookie to store
     * received cookies.
     */
    private Context context;
    private static final String TAG = SimpleJsonRequest.class.getName();
    private static final String SHARED_PREFERENCES_KEY_COOKIE = "COOKIE_PREFERENCE";

    public SimpleJsonRequest(Context context,int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.context = context;
        //设置超时时间，不重试
        setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Cookies are stored before the status check, so even a rejected 304 response updates
        // them.
        parseNetworkCookie(response);
        Response<String> ret = super.parseNetworkResponse(response);
        if (response.statusCode == 304) {
            throw new HttpRuntimeException("304 not allowed");
        }
        return ret;
    }

    private void parseNetworkCookie(NetworkResponse response) {
        Map<String,String> cookie = response.headers;
        Set<String> keySet = cookie.keySet();
        for(String key : keySet){
            if(key.equalsIgnoreCase("set-cookie")){
                // Splits the header value on newlines, so a value holding several cookies becomes
                // one array entry per cookie.
                String[] cookies = cookie.get(key).split("\n");
                HttpCookieManager.setCookies(context,cookies);
            }
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Builds a single Cookie header such as a=1;b=2 from all stored pairs, with ';' only
        // between pairs; with no stored cookies the header is empty, and a stored value that is
        // not a String makes the cast throw ClassCastException.
        Map<String, String> headers = new HashMap<String, String>();
        SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCES_KEY_COOKIE,Context.MODE_PRIVATE);
        Map<String, ?> cookieMap = preference.getAll();
        StringBuffer stringBuffer = new StringBuffer();
        String sp = "";
        for(String currentKey :cookieMap.keySet()){
            String currentValue = (String) cookieMap.get(currentKey);
            stringBuffer.append(sp).append(currentKey).append("=").append(currentValue);
            sp = ";";
        }
        headers.put("Cookie", stringBuffer.toString());
        return headers;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        Log.d(TAG,"parseNetworkError");
        return super.parseNetworkError(volleyError);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        Log.d(TAG, "getBody");
        return super.getBody();
    }

}
