package com.garneno.android.platform.http.cache;

/**
 * 请求的缓存类型
 */
public enum CacheType {
	/**
	 * 无缓存
	 */
	NO_CACHE,
	/**
	 * 从缓存取值，缓存没有值则返回获取数据失败
	 */
	CACHE,
	/**
	 * 网络加入缓存处理，网络数据返回时加入数据库缓存
	 */
	NETWORK_INTO_CACHE,
	/**
	 * 缓存网络都执行处理，但是网络数据返回时必须在缓存数据之后
	 */
	CACHE_NETWORK_BG,
	/**
	 * 缓存优先处理,如果缓存没有命中才去取网络数据
	 */
	CACHE_FIRST,
	/**
	 * 可用缓存处理，缓存失效时在网络可用的情况下重新发出请求
	 */
	CACHE_AVAILABLE
}
