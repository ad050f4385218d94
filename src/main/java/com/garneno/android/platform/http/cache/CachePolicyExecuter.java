/*
 * Runs one HTTP request under the caching strategy chosen by its task's CacheType and delivers a
 * result parsed into resultClass to the task's HttpCallback. executeRequest picks a strategy
 * method. Most of them first read the row keyed by the URL with params appended from
 * DbCachePolicy, whose getCacheBack calls back at once with the cached string or "". They then
 * decide whether to call httpExecuter.doHttp. Network bodies containing "success":1 may be written
 * back under the same key. When offline, a synthetic error bean is sent through callback.success
 * rather than fail.
 */
package com.garneno.android.platform.http.cache;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garneno.android.platform.Conv;
import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.dialog.DialogProcessor;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.HttpExecuter;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCacheCallback;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.http.task.SyncTask;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.android.platform.util.SystemUtil;

import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class CachePolicyExecuter<R> {
	/**
	 * Selects the message of the error bean built by getErrorCallBack; any other value yields the
	 * unknown-error message.
	 */
	private final static int NETWORK_ERROR=1;
	private final static int CACHE_ERROR=2;
	
	private Context context;
	private HttpCallback callback;
	private DialogProcessor dialogProcessor;
	private JztHttpMethod method;
	private String url;
	private CacheType cacheType;
	private Class <? extends R> resultClass;
	private Map<String, String> params;
	private HttpExecuter httpExecuter;
	/**
	 * Row read by executeRequest for the current key; executeSyncRequest uses its own local
	 * instead, and NO_CACHE and NETWORK_INTO_CACHE leave this field untouched.
	 */
	private CacheBean cacheBean;

	/**
	 * Copies the request description from an async task, including its dialog processor, so
	 * hideDialog can close that dialog.
	 */
	public <R>CachePolicyExecuter(AsyncTask task) {
		this.context = task.context;
		this.callback = task.httpCallback;
		this.resultClass = task.resultClass;
	    this.dialogProcessor=task.dialogProcessor;
		this.httpExecuter = HttpExecuter.getInstance();
		this.method=task.method;
		this.params=task.params;
		this.url=task.url;
	    this.cacheType=task.getCacheType();
	  
	}
	
	/**
	 * No dialog processor is taken from a SyncTask, so hideDialog does nothing.
	 */
	public <R>CachePolicyExecuter(SyncTask task) {
		this.context = task.context;
		this.callback = task.httpCallback;
		this.resultClass = task.resultClass;
	
		this.httpExecuter = HttpExecuter.getInstance();
		this.method=task.method;
		this.params=task.params;
		this.url=task.url;
	    this.cacheType=task.getCacheType();
	  
	}
	
	/**
	 * 同步请求，只根据缓存策略来判断是取缓存值还是取网络值，不进行缓存更新操作
	 * @throws DatabaseException 
	 * @throws InterruptedException 
	 * @throws ExecutionException 
	 */
	public void executeSyncRequest() throws DatabaseException, ExecutionException, InterruptedException{
		String key = null;
	    String value = null;
		// Only CACHE_FIRST and NO_CACHE are handled here; any other cache type returns without
		// calling the callback.
		switch (cacheType) {
		case CACHE_FIRST:
			key=HttpExecuter.AppendParamToUrl(url, params);
			CacheBean cacheBean = DbCachePolicy.getInstance().getCache(context, key);
				// A hit only needs a non-empty stored value; no expiry check is made, so a row of
				// any age is used.
				if(cacheBean!=null&&!StringUtil.isEmpty(cacheBean.getValue())){
					value = cacheBean.getValue();
					R resultBean=httpExecuter.parseResponse(value, resultClass);
					callback.success(resultBean);
				}else{
					try {
						// Blocks until the response arrives and does not write it to the cache;
						// ExecutionException and InterruptedException go to callback.fail instead
						// of propagating.
						value =httpExecuter.doSyncHttp(method, context, url, params);
						R resultBean=httpExecuter.parseResponse(value, resultClass);
						callback.success(resultBean);
					} catch (ExecutionException e) {
						callback.fail(e);
					} catch (InterruptedException e) {
						callback.fail(e);
					}
				}
			break;
			case NO_CACHE:
				try {
					// Always goes to the network, even if a row exists for this request.
					value =httpExecuter.doSyncHttp(method, context, url, params);
					R resultBean=httpExecuter.parseResponse(value, resultClass);
					callback.success(resultBean);
				} catch (ExecutionException e) {
					callback.fail(e);
				} catch (InterruptedException e) {
					callback.fail(e);
				}
			 break;
			default:
			 break;
		}
	}
	
	/**
	 * Dispatches asynchronously on cacheType; an unlisted type falls back to the no-cache path.
	 */
	public <R> void executeRequest() throws DatabaseException {
		String key = null;
		switch (cacheType) {
		case NO_CACHE:
			noCacheExecuter();
			break;
		case CACHE_FIRST:
			key=HttpExecuter.AppendParamToUrl(url, params);
			// The key is the URL with params appended, the same key the network callbacks write
			// under, so a cached row only matches the exact parameter set.
			cacheBean = DbCachePolicy.getInstance().getCache(context, key);
			cacheFirst(cacheBean);
			break;
		case NETWORK_INTO_CACHE:
			netWorkIntoCacheExecuter();
			break;
		case CACHE:
			key=HttpExecuter.AppendParamToUrl(url, params);
			cacheBean = DbCachePolicy.getInstance().getCache(context, key);
			cacheExecuter(cacheBean);
			break;
		case CACHE_NETWORK_BG:
			key=HttpExecuter.AppendParamToUrl(url, params);
			cacheBean = DbCachePolicy.getInstance().getCache(context, key);
			cacheNetWorkBgExecuter(cacheBean);
			break;
		case CACHE_AVAILABLE:
			key=HttpExecuter.AppendParamToUrl(url, params);
			cacheBean = DbCachePolicy.getInstance().getCache(context, key);
			cacheAvailable(cacheBean);
			break;
		default:
			noCacheExecuter();
			break;
		}
	}

	/**
	 * 返回错误处理
	 * @param <R>
	 * @param httpCallback
	 * @param resultClass
	 * @param type
	 * @throws JSONException
	 */
	private <R>void getErrorCallBack(HttpCallback<R> httpCallback, Class<R> resultClass,int type) throws JSONException {
		// Builds a body with success "0" and a message, then lets Gson map it onto resultClass so
		// the receiver gets an object of its normal type.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("success", "0");
		if (type == NETWORK_ERROR) {
			jsonObject.put("msg", "网络异常，请检查网络!");
		} else if(type == CACHE_ERROR) {
			jsonObject.put("msg", "获取数据失败!");
		}else{
			jsonObject.put("msg", "未知错误!");
		}
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		R resultBean = gson.fromJson(jsonObject.toString(), resultClass);
		hideDialog();
		// Errors are reported through success, not fail, so receivers must check the bean's
		// success field to tell them apart from real data.
		httpCallback.success(resultBean);
	}

	
	/**
	 * 无缓存处理
	 * 无缓存无网络直接进入错误回调
	 */
	private void noCacheExecuter() {
		HttpCallback httpCallback = new HttpCallback() {
			@Override
			public void success(Object result) {
				try {
					// The raw string from doHttp is parsed here; the finally block hides the
					// dialog even if parsing or the receiver throws.
					R resultBean = httpExecuter.parseResponse((String) result, resultClass);
					callback.success(resultBean);
				} finally {
					hideDialog();
				}
			}
			@Override
			public void fail(Exception e) {
				hideDialog();
				callback.fail(e);
			}
		};
		// Offline, no request is made and the network-error bean is delivered instead.
		if (SystemUtil.checkNet(context)) {
			httpExecuter.doHttp(method, context, url, params, httpCallback, resultClass);
		} else {
			try {
				getErrorCallBack(callback, resultClass,NETWORK_ERROR);
			} catch (JSONException e) {
				e.printStackTrace();
				hideDialog();
			}
		}
	}

	/**
	 * 使用缓存处理
	 */
	private void cacheExecuter(CacheBean cacheBean) {
		// getCacheBack calls this synchronously with the cached value or an empty string; only the
		// database is consulted, never the network.
		HttpCacheCallback cacheCallback = new HttpCacheCallback() {
			
			@Override
			public void success(String result) {
				try {
					if (!StringUtil.isEmpty(result)) {
					    R resultBean = httpExecuter.parseResponse(result, resultClass);
						hideDialog();
						callback.success(resultBean);
					} else {
						// A miss produces the data-failure error bean rather than a network
						// request.
						getErrorCallBack(callback, resultClass,CACHE_ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideDialog();
					callback.fail(e);
				}
			}

			@Override
			public void fail(Exception e) {
				hideDialog();
				callback.fail(e);
			}
		};
		DbCachePolicy.getInstance().getCacheBack(cacheBean, cacheCallback,
				resultClass);
	}
	
	/**
	 * 网络加入缓存处理，网络数据返回时加入数据库缓存
	 */
	private void netWorkIntoCacheExecuter() {
		HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void success(Object result) {
                try {
                	if (!StringUtil.isEmpty(result.toString())) {
    					// Only bodies containing the exact text "success":1 are stored, so a
    					// failed response does not replace a stored one; update_time is the
    					// current time in seconds.
    					if(result.toString().contains("\"success\":1")){
    						DbCachePolicy.getInstance().addCache(context, new CacheBean(HttpExecuter.AppendParamToUrl(url, params), result.toString(), Conv.NS(System.currentTimeMillis()/1000)));
    					}
    				}
    			    // Parsing and delivery happen whether or not the body was cached.
    			    R resultBean = httpExecuter.parseResponse((String) result, resultClass);
					hideDialog();
				    callback.success(resultBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    hideDialog();
                    callback.fail(e);
                }
            }

            @Override
            public void fail(Exception e) {
                hideDialog();
                callback.fail(e);
            }
        };
		if (SystemUtil.checkNet(context)) {
			httpExecuter.doHttp(method, context, url, params, httpCallback, resultClass);
		}else {
			try {
				getErrorCallBack(callback, resultClass,NETWORK_ERROR);
			} catch (JSONException e) {
				e.printStackTrace();
				hideDialog();
			}
		}
	}

	/**
	 * 缓存网络都执行处理，但是网络数据返回时必须在缓存数据之后
	 */
	private void cacheNetWorkBgExecuter(CacheBean cacheBean) {
		// Started only from cacheCallback below, so the fresh response always arrives after any
		// cached one.
		HttpCallback httpCallback = new HttpCallback() {
			@Override
			public void success(Object result) {
				try {
					if (!StringUtil.isEmpty(result.toString())) {
						if (result.toString().contains("\"success\":1")) {
							DbCachePolicy.getInstance().addCache(
									context,
									new CacheBean(HttpExecuter.AppendParamToUrl(url, params), result.toString(),
											Conv.NS(System.currentTimeMillis() / 1000)));
						}
					}
					R resultBean = httpExecuter.parseResponse((String) result, resultClass);
					hideDialog();
					callback.success(resultBean);
				} catch (Exception e) {
					e.printStackTrace();
					hideDialog();
					callback.fail(e);
				}
			}
			@Override
			public void fail(Exception e) {
				hideDialog();
				callback.fail(e);
			}
		};
		HttpCacheCallback cacheCallback = new HttpCacheCallback() {
            @Override
            public void success(String result) {
                try {
                    // Cached data, when present, is delivered at once and the network request
                    // follows, so the receiver may get success twice: cached first, then fresh.
                    if (!StringUtil.isEmpty(result)) {
                        R resultBean = httpExecuter.parseResponse(result, resultClass);
                        hideDialog();
                        callback.success(resultBean);
                    }
                    if (SystemUtil.checkNet(context)) {
						httpExecuter.doHttp(method, context, url, params, httpCallback, resultClass);
					} else {
						// result is non-empty only when the row had a value, so offline with
						// cached data the dialog is just closed; with nothing delivered yet the
						// error bean is sent.
						if (cacheBean != null && !StringUtil.isEmpty(result)) {
							hideDialog();
						} else {
							getErrorCallBack(callback, resultClass,NETWORK_ERROR);
						}
					}
                } catch (Exception e) {
                    hideDialog();
                    e.printStackTrace();
                    callback.fail(e);
                }
            }

            @Override
            public void fail(Exception e) {
                hideDialog();
                callback.fail(e);
            }
        };
		// Entry point: the cache is read first, and the network request is only started from
		// inside cacheCallback.
		DbCachePolicy.getInstance().getCacheBack(cacheBean, cacheCallback,resultClass);
	}

	/**
	 * 缓存优先处理,如果缓存没有命中才去取网络数据
	 */
	private void cacheFirst(CacheBean cacheBean) {
		HttpCallback httpCallback = new HttpCallback() {
			@Override
			public void success(Object result) {
				try {
				    // The receiver is called before the dialog is hidden, the reverse order of the
				    // other callbacks.
				    R resultBean = httpExecuter.parseResponse((String) result, resultClass);
				    callback.success(resultBean);
					hideDialog();
				} catch (Exception e) {
					e.printStackTrace();
					hideDialog();
					callback.fail(e);
				}
			}
			@Override
			public void fail(Exception e) {
				hideDialog();
				callback.fail(e);
			}
		};
		HttpCacheCallback cacheCallback = new HttpCacheCallback() {
            @Override
            public void success(String result) {
                // The network is contacted only on a cache miss, and its response is not written
                // to the cache.
                if (!StringUtil.isEmpty(result)) {
                    R resultBean = httpExecuter.parseResponse(result, resultClass);
                    hideDialog();
                    callback.success(resultBean);
                } else {
					//无缓存进入网络请求
					if (SystemUtil.checkNet(context)) {
						httpExecuter.doHttp(method, context, url, params, httpCallback, resultClass);
					} else {
						try {
							getErrorCallBack(callback, resultClass,NETWORK_ERROR);
						} catch (JSONException e) {
							e.printStackTrace();
							hideDialog();
						}
					}
                }
            }

            @Override
            public void fail(Exception e) {
                hideDialog();
                callback.fail(e);
            }
        };
		// Entry point; a miss reaches cacheCallback with "" and triggers the network branch.
		DbCachePolicy.getInstance().getCacheBack(cacheBean, cacheCallback,resultClass);
	}

	/**
	 * 可用缓存处理，缓存失效时在网络可用的情况下重新发出请求
	 */
	private void cacheAvailable(final CacheBean cacheBean) {
		HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void success(Object result) {
            	// A successful body may carry an appCacheRule string. If it does, the rule's
            	// durations become absolute times and the row is saved with them; if not, the
            	// cached row for this key is deleted. A JSONException is only logged, and the
            	// response is still delivered.
            	if(!StringUtil.isEmpty(result.toString())&&result.toString().contains("\"success\":1")){
    				try {
    					Gson gson = new Gson();
    					JSONObject resultJson=new JSONObject(result.toString());
    					String appCacheRuleStr=resultJson.optString("appCacheRule");
    					if(!StringUtil.isEmpty(appCacheRuleStr)){
    						// Gson fills the rule from the JSON; updateAppCacheRule then sets its
    						// key and value to this request and response.
    						CacheBean appCacheRule=gson.fromJson(appCacheRuleStr, CacheBean.class);
    						String key=HttpExecuter.AppendParamToUrl(url, params);
    						appCacheRule=updateAppCacheRule(appCacheRule, key, result.toString());
    						if(appCacheRule!=null){
    							DbCachePolicy.getInstance().saveOrUpdateCache(context, appCacheRule);
    						}
    					}else{
    						DbCachePolicy.getInstance().deleCacheBean(context, HttpExecuter.AppendParamToUrl(url, params));
    					}
    				} catch (JSONException e) {
    					Log.e(url, e.getMessage());
    				}
    			}
                R resultBean = httpExecuter.parseResponse((String) result, resultClass);
    			hideDialog();
    			callback.success(resultBean);
            }

            @Override
            public void fail(Exception e) {
                hideDialog();
                callback.fail(e);
            }
        };
		HttpCacheCallback cacheCallback = new HttpCacheCallback() {

            @Override
            public void success(String result) {
                try {
                    if (!StringUtil.isEmpty(result)) {
                        R resultBean = httpExecuter.parseResponse(result, resultClass);
                        hideDialog();
                        callback.success(resultBean);
                    }
                    // Revalidation runs even after a cached value was delivered: a row with no,
                    // zero or past expired_time triggers a fetch. Offline, the error bean then
                    // follows the cached result.
                    if (!DbCachePolicy.getInstance().isCacheAvailable(cacheBean)) {
						if (SystemUtil.checkNet(context)) {
							httpExecuter.doHttp(method, context, url, params, httpCallback, resultClass);
						}else {
							getErrorCallBack(callback, resultClass,NETWORK_ERROR);
						}
					}
                } catch (Exception e) {
                    hideDialog();
                    e.printStackTrace();
                    callback.fail(e);
                }
            }

            @Override
            public void fail(Exception e) {
                hideDialog();
                callback.fail(e);
            }
        };
		DbCachePolicy.getInstance().getCacheBack(cacheBean, cacheCallback,
				resultClass);
	}

	
	
	
	
	/**
	 * 更新缓存规则，失效时间和检测时间都以当前时间加上配置的时长计算
	 * @param appCacheRule 带有其他参数的缓存规则对象
	 * @param key
	 * @param value
	 * @return
	 */
	protected CacheBean updateAppCacheRule(CacheBean appCacheRule, String key,
			String value) {
		// Times are in seconds since the epoch; expired and detection values come in as durations
		// and leave as absolute instants, e.g. currentTime 1000 with expiredTime "300" gives
		// "1300", while zero or negative stays "0".
		int currentTime = (int) (System.currentTimeMillis()/1000);//当前时间
		// Without an expiry duration no rule is returned, and cacheAvailable saves nothing.
		if(StringUtil.isEmpty(appCacheRule.getExpiredTime())){
			appCacheRule = null;
		}else {
			int expiredTime = Conv.NI(appCacheRule.getExpiredTime());//失效时长
			appCacheRule.setExpiredTime(expiredTime > 0 ? Conv.NS(currentTime + expiredTime) : "0");
			int detectionTime =StringUtil.isEmpty(appCacheRule.getDetectionTime())?0:Conv.NI(appCacheRule.getDetectionTime());//检测时长
			appCacheRule.setDetectionTime(detectionTime > 0 ? Conv.NS(currentTime + detectionTime) : "0");
			// serverTimes is read in milliseconds and stored as seconds in update_time, e.g.
			// 86400000 becomes "86400"; an empty or non-positive value gives "0".
			Long serverTimes= StringUtil.isEmpty(appCacheRule.getServerTimes())?0L:Conv.NL(appCacheRule.getServerTimes());
			appCacheRule.setUpdateTime(serverTimes > 0 ? Conv.NS(serverTimes/1000) : "0");
			appCacheRule.setKey(key);
			appCacheRule.setValue(value);
		}
		return appCacheRule;
	}
	
	public void hideDialog(){
		if(dialogProcessor!=null){
			dialogProcessor.hidDialog();
		}
	}
	
	
}
