/*
 * Carries one cached response, keyed by its request text, with all timing values kept as strings.
 * InitByCursor fills the bean from a database row. The three-argument constructor builds a fresh
 * entry and leaves the rule times unset until the setters fill them.
 */
package com.garneno.android.platform.http.cache;

import com.garneno.android.platform.db.CursorWapper;
import com.garneno.android.platform.db.Model;

/**
 * A row of the cache table, or a response's appCacheRule (expiredTime and detectionTime in
 * seconds, serverTimes in milliseconds).
 */
public class CacheBean implements Model {

    private String key;
    private String value;
    private String updateTime;
    private String expiredTime;
    private String detectionTime;
    /**
     * This class has no setter for it and no column for it.
     */
    private String serverTimes;

    public CacheBean() {
    }

    public CacheBean(String key, String value, String updateTime) {
        this.key = key;
        this.value = value;
        this.updateTime = updateTime;
    }

    @Override
    public void InitByCursor(CursorWapper cursor) {
        // The column names differ from the field names: the request column fills key and the
        // response column fills value.
        key = cursor.getString("request");
        value = cursor.getString("response");
        updateTime = cursor.getString("update_time");
        expiredTime = cursor.getString("expired_time");
        // serverTimes is not read here, so a bean loaded from a cursor keeps it null.
        detectionTime = cursor.getString("detection_time");
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getDetectionTime() {
        return detectionTime;
    }

    public void setDetectionTime(String detectionTime) {
        this.detectionTime = detectionTime;
    }

    public String getServerTimes() {
        return serverTimes;
    }
}
