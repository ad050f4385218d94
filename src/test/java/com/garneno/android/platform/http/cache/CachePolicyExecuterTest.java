/*
 * Runs AsyncTask and SyncTask requests through each CacheType against a LocalServer, and reads the
 * stored row back through DbCachePolicy. The server puts net and its request count in the body, so
 * a value tells which network answer a result came from. The rule field lets a test add an
 * appCacheRule to that body. run waits until the shared list holds the total number of answers
 * since the test began. A cache miss or an offline request is expected through success with
 * success 0, never through fail.
 */
package com.garneno.android.platform.http.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.garneno.android.platform.Looping;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.LocalServer;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.http.task.SyncTask;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CachePolicyExecuterTest {

    /**
     * Target of the parsed body; its fields match the JSON keys that the server and the failure
     * answers carry.
     */
    public static class Result {
        int success;
        String msg;
        String v;
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final LocalServer server = new LocalServer();
    private final List<Result> results = new CopyOnWriteArrayList<Result>();
    /** Each test asks its own address, as the cache table outlives a test. */
    private final String path = "/data" + System.nanoTime();
    private String rule = "";
    /**
     * fail throws an AssertionError, so an error path reaching the callback breaks the test
     * instead of adding a result.
     */
    private final HttpCallback<Result> callback = new HttpCallback<Result>() {
        @Override
        public void success(Result result) {
            results.add(result);
        }

        @Override
        public void fail(Exception e) {
            throw new AssertionError(e);
        }
    };

    public CachePolicyExecuterTest() throws Exception {
        server.on(path, 200, new LocalServer.Answer() {
            @Override
            public String answer(HttpExchange exchange, String body) {
                // requests is incremented before the answer is built, so the first request answers
                // net1 and the second net2.
                return "{\"success\":1,\"v\":\"net" + server.requests.get() + "\"" + rule + "}";
            }
        });
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * answers counts everything since the test began: a run after one earlier answer waits for 2.
     */
    private void run(CacheType type, final int answers) throws Exception {
        AsyncTask<Result> task = new AsyncTask<Result>(context, callback, Result.class);
        task.method = JztHttpMethod.POST;
        task.url = server.url(path);
        task.params.put("page", "1");
        task.setCacheType(type);
        task.run();
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.size() >= answers;
            }
        });
    }

    private CacheBean cached() {
        // Rows are looked up by the url with the one param that run sends appended as ?page=1.
        return DbCachePolicy.getInstance().getCache(context, server.url(path) + "?page=1");
    }

    private String last() {
        return results.get(results.size() - 1).v;
    }

    @Test
    public void noCacheAsksTheNetworkAndStoresNothing() throws Exception {
        run(CacheType.NO_CACHE, 1);
        assertEquals("net1", last());
        assertNull(cached());
    }

    @Test
    public void cacheAnswersOnlyFromTheCache() throws Exception {
        run(CacheType.CACHE, 1);
        // With nothing stored, CACHE still answers once, with success 0 and a failure message.
        assertEquals(0, results.get(0).success);
        assertEquals("获取数据失败!", results.get(0).msg);
        run(CacheType.NETWORK_INTO_CACHE, 2);
        run(CacheType.CACHE, 3);
        assertEquals("net1", last());
        // One request in all: neither CACHE run reached the server.
        assertEquals(1, server.requests.get());
    }

    @Test
    public void networkIntoCacheStoresTheSuccessfulBody() throws Exception {
        run(CacheType.NETWORK_INTO_CACHE, 1);
        assertEquals("net1", last());
        assertEquals("{\"success\":1,\"v\":\"net1\"}", cached().getValue());
    }

    @Test
    public void cacheNetworkBackgroundAnswersTwiceCacheFirst() throws Exception {
        run(CacheType.NETWORK_INTO_CACHE, 1);
        // Waits for 3 results: two answers from this run after the one before, the stored net1
        // first and then a fresh net2, which also replaces the stored body.
        run(CacheType.CACHE_NETWORK_BG, 3);
        assertEquals("net1", results.get(1).v);
        assertEquals("net2", results.get(2).v);
        assertEquals("{\"success\":1,\"v\":\"net2\"}", cached().getValue());
    }

    @Test
    public void cacheFirstGoesToTheNetworkOnlyOnAMiss() throws Exception {
        run(CacheType.CACHE_FIRST, 1);
        run(CacheType.NETWORK_INTO_CACHE, 2);
        // The first CACHE_FIRST missed and asked the network for net1, and NETWORK_INTO_CACHE
        // stored net2. This call answers net2 from the row, so no third request is made.
        run(CacheType.CACHE_FIRST, 3);
        assertEquals("net2", last());
        assertEquals(2, server.requests.get());
    }

    @Test
    public void cacheAvailableKeepsARowForTheRulesLifetime() throws Exception {
        // The asserts show the rule turned into a row: expiredTime 600 becomes an expiry 600
        // seconds after now, and serverTimes 5000000 is stored as 5000, a division by 1000.
        rule = ",\"appCacheRule\":{\"expiredTime\":\"600\",\"detectionTime\":\"60\",\"serverTimes\":\"5000000\"}";
        run(CacheType.CACHE_AVAILABLE, 1);
        CacheBean row = cached();
        long now = System.currentTimeMillis() / 1000;
        // The delta of 2 allows for the seconds that pass between the request and this read.
        assertEquals(now + 600, Long.parseLong(row.getExpiredTime()), 2);
        assertEquals("5000", row.getUpdateTime());
        // Before expiry the second call answers from the row: still one request and still net1.
        run(CacheType.CACHE_AVAILABLE, 2);
        assertEquals(1, server.requests.get());
        assertEquals("net1", last());

        // An expiry of 0 makes the row stale, so the next run waits for two more answers, the last
        // of them from the network.
        DbCachePolicy.getInstance().updateCacheByExpiredTime(context, row.getKey(), "0");
        rule = "";
        run(CacheType.CACHE_AVAILABLE, 4);
        assertEquals("net2", last());
        assertNull("a body without a rule drops the row", cached());
    }

    @Test
    public void syncRequestAnswersTheTasksCallback() throws Exception {
        final SyncTask task = new SyncTask(context, callback, Result.class);
        task.method = JztHttpMethod.POST;
        task.url = server.url(path);
        final List<Throwable> errors = new CopyOnWriteArrayList<Throwable>();
        // executeSyncRequest runs on its own thread while this thread keeps the main looper going,
        // so work posted to the main thread can be delivered. Anything thrown is collected for the
        // assert.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new CachePolicyExecuter<Result>(task).executeSyncRequest();
                } catch (Throwable e) {
                    errors.add(e);
                }
            }
        }).start();
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.size() + errors.size() > 0;
            }
        });
        // Comparing the list's text puts any thrown error into the failure message.
        assertEquals("[]", errors.toString());
        assertEquals("net1", last());
    }

    @Test
    public void offlineTheCallerGetsTheNetworkErrorBody() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the task must answer through success, with success 0 and the
        // network-error message.
        shadowOf(manager).setActiveNetworkInfo(null);
        run(CacheType.NO_CACHE, 1);
        assertEquals(0, results.get(0).success);
        assertEquals("网络异常，请检查网络!", results.get(0).msg);
        // Compared with 1, the count a sent request would have given.
        assertNotEquals(1, server.requests.get());
    }
}
