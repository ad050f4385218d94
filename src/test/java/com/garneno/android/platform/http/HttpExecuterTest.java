/*
 * Drives HttpExecuter against a LocalServer on localhost and runs the main looper until each
 * callback arrives. The callback puts either the body or the exception into result, and await
 * takes it out and clears it, so each send must be awaited before the next. The checks cover query
 * and form encoding, the session cookie carried from one call to the next, and the decoding of an
 * encrypted body. They also cover the messages VolleyErrorHelper makes of error statuses and of a
 * refused connection.
 */
package com.garneno.android.platform.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.garneno.android.platform.Looping;
import com.garneno.android.platform.http.task.HttpCallback;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpExecuterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LocalServer server = new LocalServer();
    private final AtomicReference<Object> result = new AtomicReference<Object>();

    /**
     * The constructor exists to declare the IOException that the server field's initializer can
     * throw.
     */
    public HttpExecuterTest() throws Exception {
    }

    @After
    public void stop() {
        server.stop();
    }

    private HttpCallback<String> callback() {
        return new HttpCallback<String>() {
            @Override
            public void success(String value) {
                result.set(value);
            }

            @Override
            public void fail(Exception e) {
                result.set(e);
            }
        };
    }

    /**
     * Runs the looper until result is set, then takes the value and leaves null behind, so the
     * next send is not read as answered.
     */
    private Object await() throws Exception {
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        Object value = result.getAndSet(null);
        return value;
    }

    private static Map<String, String> params(String key, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        return params;
    }

    @Test
    public void getAndPostKeepTheSessionCookieBetweenCalls() throws Exception {
        server.on("/login", 200, new LocalServer.Answer() {
            @Override
            public String answer(HttpExchange exchange, String body) {
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s42; Path=/");
                // Returns only the first query pair; getQuery gives it decoded, so the assert can
                // expect the non-ASCII name as written.
                return "{\"query\":\"" + exchange.getRequestURI().getQuery().split("&")[0] + "\"}";
            }
        }).on("/echo", 200, new LocalServer.Answer() {
            @Override
            public String answer(HttpExchange exchange, String body) {
                // Reports the Cookie header the client sent and the raw form body it posted.
                return "{\"cookie\":\"" + exchange.getRequestHeaders().getFirst("Cookie") + "\",\"body\":\"" + body + "\"}";
            }
        });

        HttpExecuter.sendGet(context, server.url("/login"), params("name", "李"), callback(), String.class);
        assertEquals("{\"query\":\"name=李\"}", await());
        HttpExecuter.sendPost(context, server.url("/echo"), params("text", "a b"), callback(), String.class);
        // The cookie that /login set is sent to /echo, and the form body shows the space encoded
        // as + and a trailing & after the pair.
        assertEquals("{\"cookie\":\"JSESSIONID=s42\",\"body\":\"text=a+b&\"}", await());
    }

    @Test
    public void anEncryptedBodyReachesTheCallbackDecoded() throws Exception {
        final String json = "{\"success\":1,\"msg\":\"好\"}";
        server.on("/secret", 200, new LocalServer.Answer() {
            @Override
            public String answer(HttpExchange exchange, String body) {
                // Wraps the JSON as Base64 without line breaks in an encrypt field; the callback
                // must receive the JSON as it was.
                return "{\"encrypt\":\"" + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP) + "\"}";
            }
        });
        HttpExecuter.getInstance().doHttp(com.garneno.android.platform.enums.JztHttpMethod.POST, context,
                server.url("/secret"), params("a", "1"), callback(), String.class);
        assertEquals(json, await());
    }

    @Test
    public void volleyErrorsBecomeTheUsersMessages() throws Exception {
        server.on("/missing", 404, answer("{}"))
                .on("/denied", 401, answer("{\"error\":\"请重新登录\"}"))
                .on("/broken", 500, answer("{}"));
        // Each path is paired with its expected message: 404 and 500 give a fixed text with the
        // status, and 401 gives the body's error field.
        String[][] cases = {{"/missing", "网页不存在, 404"}, {"/denied", "请重新登录"}, {"/broken", "未知异常, 500"}};
        for (String[] c : cases) {
            HttpExecuter.sendGet(context, server.url(c[0]), null, callback(), String.class);
            assertEquals(c[1], VolleyErrorHelper.getMessage(await(), context));
        }
        // With the server stopped the connection is refused, and the failure must reach fail as an
        // Exception mapped to the no-network message.
        server.stop();
        HttpExecuter.sendGet(context, server.url("/missing"), null, callback(), String.class);
        Object error = await();
        assertTrue(error instanceof Exception);
        assertEquals("没有网络", VolleyErrorHelper.getMessage(error, context));
    }

    /**
     * An answer that ignores the request and always returns the same body.
     */
    private static LocalServer.Answer answer(final String body) {
        return new LocalServer.Answer() {
            @Override
            public String answer(HttpExchange exchange, String request) {
                return body;
            }
        };
    }
}
