/*
 * Stand-in for the Pgyer update SDK's listener (see PgyUpdateManager). An update is described by
 * JSON with its "downloadURL"; the download opens that address.
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    public static AppBean getAppBeanFromString(String result) {
        try {
            return new AppBean(new JSONObject(result).optString("downloadURL"));
        } catch (JSONException e) {
            return new AppBean("");
        }
    }

    public static void startDownloadTask(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
