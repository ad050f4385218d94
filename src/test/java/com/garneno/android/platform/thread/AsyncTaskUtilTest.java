/*
 * Checks AsyncTaskUtil with a JztAsyncTask whose background step waits on a latch and joins its
 * first two params, and whose post step stores the result in posted. One test lets the task run
 * and waits on the looper for the joined string. The other cancels the context's tasks while the
 * step is held at the latch, then releases it and checks that nothing is posted.
 */
package com.garneno.android.platform.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garneno.android.platform.Looping;
import com.garneno.android.platform.thread.callback.DoCallback;
import com.garneno.android.platform.thread.callback.PostCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AtomicReference<String> posted = new AtomicReference<String>();

    private JztAsyncTask<String, Void, String> task(final CountDownLatch gate, String... params) {
        JztAsyncTask<String, Void, String> task = new JztAsyncTask<String, Void, String>(params);
        task.setDoCallback(new DoCallback<String, String>() {
            @Override
            public String doInBackground(String... values) {
                try {
                    // A latch of count 0 lets the step through at once; count 1 holds it until
                    // countDown or until 5 seconds pass.
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // An interrupt ends the step with a fixed string instead of throwing.
                    return "interrupted";
                }
                return values[0] + values[1];
            }
        });
        task.setPostCallback(new PostCallback<String>() {
            @Override
            public void onPostExecute(String result) {
                posted.set(result);
            }
        });
        return task;
    }

    @Test
    public void anAddedTaskRunsInTheBackgroundAndPostsItsResult() throws Exception {
        AsyncTaskUtil.addTask(context, task(new CountDownLatch(0), "a", "b"));
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return posted.get() != null;
            }
        });
        assertEquals("ab", posted.get());
    }

    @Test
    public void cancelAllStopsTheContextsTasksBeforeTheyPost() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        final JztAsyncTask<String, Void, String> task = task(gate, "a", "b");
        AsyncTaskUtil.addTask(context, task);
        // cancelAll runs while the background step is still blocked, before the gate opens.
        AsyncTaskUtil.cancelAll(context);
        gate.countDown();
        assertTrue(task.isCancelled());
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An AsyncTask reaches FINISHED even when cancelled, so the wait ends; posted
                // stays null because the post step never ran.
                return task.getStatus() == android.os.AsyncTask.Status.FINISHED;
            }
        });
        assertEquals(null, posted.get());
    }
}
