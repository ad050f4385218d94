/*
 * Stores HTTP responses in the cache database table, one row per request key, through
 * DbFoundation, and decides whether a stored row may still be used. A single shared instance is
 * reached through getInstance. Each write wraps one parameterized statement in a list for
 * DbFoundation.excute. Database failures are swallowed, printed or turned into a false or null
 * result rather than thrown.
 */
package com.garneno.android.platform.http.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garneno.android.platform.Conv;
import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.db.DbCommand;
import com.garneno.android.platform.db.DbFoundation;
import com.garneno.android.platform.http.task.HttpCacheCallback;
import com.garneno.android.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * http缓存进行db保存缓存的操作
 */
public class DbCachePolicy implements CachePolicy {

	public final static int CACHE_TIME = 300;

	private static final DbCachePolicy instance = new DbCachePolicy();

	public static CachePolicy getInstance() {
		return instance;
	}

	@Override
	public void addCache(Context context, CacheBean cacheBean) {
		try {
			DbCommand dbCommand = new DbCommand();
			// Writes only request, response and update_time; saveOrUpdateCache also writes
			// expired_time and detection_time, which isCacheAvailable reads.
			dbCommand.setSql("replace into cache(request, response, update_time) values(?,?,?)");
			dbCommand.setParams(new Object[] { cacheBean.getKey(), cacheBean.getValue(), cacheBean.getUpdateTime() });
			List<DbCommand> listCommand = new ArrayList<DbCommand>(1);
			listCommand.add(dbCommand);
			DbFoundation.excute(context, listCommand);
		} catch (DatabaseException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void saveOrUpdateCache(Context context, CacheBean cacheBean) {
		try {
			DbCommand dbCommand = new DbCommand();
			dbCommand
					.setSql("replace into cache(request, response, update_time,expired_time,detection_time) values(?,?,?,?,?)");
			dbCommand.setParams(new Object[] { cacheBean.getKey(), cacheBean.getValue(), cacheBean.getUpdateTime(),
					cacheBean.getExpiredTime(), cacheBean.getDetectionTime() });
			List<DbCommand> listCommand = new ArrayList<DbCommand>(1);
			listCommand.add(dbCommand);
			DbFoundation.excute(context, listCommand);
		} catch (DatabaseException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public CacheBean getCache(Context context, String key) {
		// Returns null both when no row matches and when the query fails, so callers cannot tell
		// the two apart.
		CacheBean bean = null;
		try {
			DbCommand cmd = new DbCommand();
			cmd.setSql("select * from cache where request = ?");
			cmd.setParams(new Object[] { key });
			bean = DbFoundation.queryOne(context, cmd, CacheBean.class);
		} catch (DatabaseException ex) {
		}
		return bean;
	}

	@Override
	public <R> Boolean getCacheBack(CacheBean cacheBean,
			HttpCacheCallback<R> httpCacheCallback, Class<R> resultClass) {
		Boolean b = false;
		// The callback runs synchronously before this returns, with the stored value, or with ""
		// on a miss. The value is first parsed with Gson, so a value Gson cannot parse throws
		// before the callback runs.
		if (cacheBean != null && !StringUtil.isEmpty(cacheBean.getValue())) {
			Gson gson = new GsonBuilder()
					.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			gson.fromJson(cacheBean.getValue(), resultClass);
			httpCacheCallback.success(cacheBean.getValue());
			b = true;
		} else {
			httpCacheCallback.success("");
		}
		return b;
	}

	@Override
	public Boolean isCacheAvailable(CacheBean bean) {
		Boolean b = false;
		// An empty or "0" expired_time means the row never counts as available. Otherwise
		// expired_time is an absolute time in seconds: with expired_time 1300 the row is available
		// at 1300 and expired from 1301.
		if (bean != null && !StringUtil.isEmpty(bean.getExpiredTime())
				&& !"0".equals(bean.getExpiredTime())) {
			int currentTime = (int) (System.currentTimeMillis() / 1000);// 当前时间
			int expiredTime = Conv.NI(bean.getExpiredTime());// 失效时间
			b = currentTime > expiredTime ? false : true;
		} else {
			b = false;
		}
		return b;
	}

	@Override
	public Boolean deleCacheBean(Context context, String key) {
		Boolean b;
		try {
			DbCommand dbCommand = new DbCommand();
			dbCommand.setSql("delete from cache where request = ? ");
			dbCommand.setParams(new Object[] { key });
			List<DbCommand> listCommand = new ArrayList<DbCommand>(1);
			listCommand.add(dbCommand);
			DbFoundation.excute(context, listCommand);
			// true means the statement ran without a DatabaseException, even if no row matched.
			b = true;
		} catch (DatabaseException ex) {
			b = false;
		}
		return b;
	}

	@Override
	public Boolean updateCacheByExpiredTime(Context context, String key,
			String expiredTime) {
		Boolean b;
		try {
			DbCommand dbCommand = new DbCommand();
			// Changes only expired_time, leaving the stored response and other times in place.
			dbCommand.setSql("update cache set expired_time = ? where request = ? ");
			dbCommand.setParams(new Object[] { expiredTime, key });
			List<DbCommand> listCommand = new ArrayList<DbCommand>(1);
			listCommand.add(dbCommand);
			DbFoundation.excute(context, listCommand);
			b = true;
		} catch (DatabaseException ex) {
			b = false;
		}
		return b;
	}

}
