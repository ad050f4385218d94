/*
 * Stand-in for the Pgyer update SDK's description of a new version (see PgyUpdateManager).
 */
package com.pgyersdk.javabean;

public class AppBean {

    private final String downloadURL;

    public AppBean(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
