/*
 * Keeps a static map from a Context to the tasks started for it, so the tasks launched through
 * addTask for one context can be cancelled together. addTask records a task and then executes it
 * with its stored params, and cancelAll cancels each recorded task and drops that context's entry.
 */
package com.garneno.android.platform.thread;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsyncTaskUtil {
	private static final String TAG = AsyncTaskUtil.class.getName();
	// async队列
	private static Map<Object, List<JztAsyncTask>> taskQueue = new HashMap<Object, List<JztAsyncTask>>();

	/**
	 * 增加一个线程任务
	 * 
	 * @param context
	 * @param task
	 */
	public static void addTask(Context context, JztAsyncTask task) {
		List<JztAsyncTask> list = taskQueue.get(context);
		if (list == null) {
			list = new ArrayList<JztAsyncTask>();
		}
		list.add(task);
		// The put is needed on first use, because a newly created list is not yet in the map.
		taskQueue.put(context, list);
		task.execute(task.getParams());
	}

	/**
	 * 释放一些对象所在的线程任务
	 * @param context
	 */
	public static synchronized void cancelAll(Context context) {
		List<JztAsyncTask> list = taskQueue.get(context);
		if (list != null) {
			List<JztAsyncTask> removeList = new ArrayList<JztAsyncTask>();
			for (JztAsyncTask t : list) {
				// Passing true lets the task's worker thread be interrupted if it is already
				// running.
				t.cancel(true);
				removeList.add(t);
			}
			list.removeAll(removeList);
		}
		taskQueue.remove(context);
	}
}
