/*
 * Tests JztHttp against a LocalServer on which each test registers its paths, stopped after every
 * test. post runs on a worker thread while the main looper is idled, and hands back its result or
 * its exception. uploadFile is called directly. Failures surface differently: post yields an
 * ExecutionException on a 500, and uploadFile throws IOException on a 404.
 */
package com.garneno.hol.android.jkda.wys.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.garneno.android.platform.Looping;
import com.garneno.android.platform.http.LocalServer;
import com.garneno.android.platform.http.cookie.HttpCookieManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class JztHttpTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LocalServer server = new LocalServer();
    private final JztHttp http = new JztHttp(context);

    /**
     * The empty constructor declares IOException so that the field initializers may throw it.
     */
    public JztHttpTest() throws IOException {
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs post on a worker thread, as LockQuestionBackground does, idling the main looper meanwhile. */
    private Object postOffMain(final String path, final Map<String, String> params) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        // post is called off the main thread, as the app calls it from a background task. Any
        // exception is stored as the result, so the wait below still ends.
        new Thread(() -> {
            try {
                result.set(http.post(server.url(path), params));
            } catch (Exception e) {
                result.set(e);
            }
        }).start();
        Looping.until(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void postSendsTheFormAndParsesTheCommonResult() throws Exception {
        // The handler echoes the received body into msg, so the assertion below sees exactly the
        // form the client encoded: the single pair questionId=17 followed by a trailing '&'.
        server.on("/keepLocking.json", 200, (exchange, body) ->
                "{\"success\":2,\"msg\":\"" + body + "\",\"num\":3}");
        Map<String, String> params = new HashMap<String, String>();
        params.put("questionId", "17");
        HttpBackResult result = (HttpBackResult) postOffMain("/keepLocking.json", params);
        assertEquals(2, result.getSuccess());
        assertEquals("questionId=17&", result.getMsg());
        assertEquals(3, result.getNum());

        server.on("/broken", 500, (exchange, body) -> "{}");
        assertTrue(postOffMain("/broken", params) instanceof ExecutionException);
    }

    @Test
    public void uploadFileSendsFieldsFilesAndTheSessionCookie() throws Exception {
        // The cookie stored here must come back in the upload's Cookie header, which the handler
        // records as the first line.
        HttpCookieManager.setCookies(context, new String[]{"JSESSIONID=u7; Path=/"});
        final AtomicReference<String> request = new AtomicReference<String>();
        server.on("/sendReply.json", 200, (exchange, body) -> {
            request.set(exchange.getRequestHeaders().getFirst("Cookie") + "\n" + body);
            return "{\"success\":1,\"msg\":\"发送成功\"}";
        }).on("/gone", 404, (exchange, body) -> "{}");
        // A temporary file with known text lets the test find its bytes between the part headers'
        // blank line and the closing CRLF.
        File voice = File.createTempFile("voice", ".amr");
        FileWriter writer = new FileWriter(voice);
        writer.write("AMR-bytes");
        writer.close();
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("content", "好的");
        Map<String, File> files = new LinkedHashMap<String, File>();
        files.put(voice.getName(), voice);

        HttpBackResult result = http.uploadFile(server.url("/sendReply.json"), params, files);
        assertEquals(1, result.getSuccess());
        assertEquals("发送成功", result.getMsg());
        String sent = request.get();
        assertTrue(sent, sent.startsWith("JSESSIONID=u7\n"));
        assertTrue(sent, sent.contains("name=\"content\"\r\n\r\n好的\r\n"));
        // A file part uses the map key as its field name and the file's name as filename; here
        // both are the temp file's name.
        assertTrue(sent, sent.contains("name=\"" + voice.getName() + "\"; filename=\"" + voice.getName() + "\""));
        assertTrue(sent, sent.contains("\r\n\r\nAMR-bytes\r\n"));

        try {
            http.uploadFile(server.url("/gone"), params, files);
            fail("a 404 must throw");
        } catch (IOException expected) {
        }
    }
}
