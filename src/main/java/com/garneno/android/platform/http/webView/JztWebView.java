package com.garneno.android.platform.http.webView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.garneno.android.platform.http.cookie.HttpCookieManager;

import java.util.Map;

/**
 * A WebView that shares the app's HTTP session with the pages it loads.
 */
public class JztWebView extends WebView {

    public JztWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands the stored session cookies to the WebView for the given host.
     */
    public void setCookieHost(String host) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are accepted from here on.
        cookieManager.setAcceptCookie(true);
        for (Map.Entry<String, ?> cookie : HttpCookieManager.getCookies(getContext()).getAll().entrySet()) {
            // Each stored pair becomes its own cookie for the host, with no path or expiry.
            cookieManager.setCookie(host, cookie.getKey() + "=" + cookie.getValue());
        }
        // flush writes the cookies to storage now instead of at the next automatic sync.
        cookieManager.flush();
    }
}
