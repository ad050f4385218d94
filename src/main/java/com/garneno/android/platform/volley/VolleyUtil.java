package com.garneno.android.platform.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole application, made on first use.
 */
public class VolleyUtil {

    private static final VolleyUtil instance = new VolleyUtil();
    private RequestQueue queue;

    public static VolleyUtil getInstance() {
        return instance;
    }

    /**
     * Synchronized, so two threads calling at once cannot make two queues.
     */
    public synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            // The application context keeps the queue from holding an activity alive. Only the
            // first caller's context is used.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
