package com.garneno.android.platform.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Returns appropriate message which is to be displayed to the user
 * against the specified {@code error}.
 */

public class VolleyErrorHelper {

    /**
     * Returns a user-facing message for the given error
     */
    public static String getMessage(Object error, Context context) {
        // TimeoutError is tested first, and anything that is neither a server nor a network error
        // falls through to the generic unknown-error message.
        if (error instanceof TimeoutError) {
            return "连接超时";
        }
        // The server check runs before the network check, so AuthFailureError is handled by status
        // code.
        if (isServerProblem(error)) {
            return handleServerError(error, context);
        }
        if (isNetworkProblem(error)) {
            return "没有网络";
        }
        return "未知异常";
    }

    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkProblem(Object error) {
        // NoConnectionError is a subclass of NetworkError in Volley, so the second test adds
        // nothing.
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }
    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }
    /**
     * Handles the server error, tries to determine whether to show a stock message or to
     * show a message retrieved from the server.
     */
    private static String handleServerError(Object err, Context context) {
        // Only reached for ServerError or AuthFailureError, both VolleyError, so this cast cannot
        // fail.
        VolleyError error = (VolleyError) err;

        String result = null;
        NetworkResponse response = error.networkResponse;

        if (response != null) {
            switch (response.statusCode) {
                case 404:
                    result = "网页不存在, 404";
                    break;
                case 422:
                case 401:
                    try {
                        // Decoded with the platform default charset; the body is expected to be a
                        // flat JSON object of string values.
                        String json = new String(response.data);
                        Gson gson = new Gson();
                        Map<String, String> responseJson = gson.fromJson(json, new TypeToken<Map<String, String>>(){}.getType());

                        // Uses the server's "error" field when present, otherwise falls back to
                        // the Volley message, which may be null.
                        if (responseJson != null && responseJson.containsKey("error")) {
                            result = responseJson.get("error");
                        } else {
                            result = error.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = error.getMessage();
                    }
                    break;
                case 403:
                    result = "拒绝访问, 403";
                    break;
                case 408:
                    result = "连接服务器超时, 408";
                    break;
                default:
                    result = "未知异常, " + response.statusCode;
                    break;
            }
        } else {
            // An error with no network response carries no status code, so only the generic
            // message is possible.
            result = "未知异常";
        }

        return result;
    }
}
