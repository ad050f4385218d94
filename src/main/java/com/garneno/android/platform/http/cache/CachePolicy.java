package com.garneno.android.platform.http.cache;

import android.content.Context;

import com.garneno.android.platform.http.task.HttpCacheCallback;

/**
 * 缓存策略
 */
public interface CachePolicy {

    /**
     * 存入缓存
     * @param context 上下文
     * @param cacheBean 缓存对象
     */
     void addCache(Context context, CacheBean cacheBean);

    /**
     * 保存或者更新缓存
     * @param context 上下文
     * @param cacheBean 缓存对象
     */
     void saveOrUpdateCache(Context context, CacheBean cacheBean);

    /**
     * 通过过期时间更新缓存
     * @param context 上下文
     * @param url url
     * @param cacheExpiredTime 过期时间
     */
     Boolean updateCacheByExpiredTime(Context context,String url,String cacheExpiredTime);

    /**
     * 获取缓存对象
     *
     * @param context 上下文
     * @param url url
     * @return 缓存对象
     */
    CacheBean getCache(Context context, String url);

    /**
     * 根据url删除缓存中的对象
     * @param context 上下文
     * @param url url
     */
     Boolean deleCacheBean(Context context, String url);

    /**
     * 判断缓存是否过期或者有效
     * @param cacheBean 缓存对象
     * @return 有效或者过期
     */
     Boolean isCacheAvailable(CacheBean cacheBean);

    /**
     * 获取这个接口的缓存
     * @param cacheBean 缓存对象, 是否过期
     * @param httpCallback 回调
     * @param classModel Class
     * @param <R> Class泛型
     * @return 是否去执行个http
     */
     <R> Boolean getCacheBack(CacheBean cacheBean, HttpCacheCallback<R> httpCallback, Class<R> classModel);
}
