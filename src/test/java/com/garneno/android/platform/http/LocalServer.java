/*
 * Starts a JDK HttpServer in the constructor and serves each registered path on it. on installs a
 * handler that counts the request, reads the whole body as UTF-8 and passes it to the Answer. The
 * handler then sends the returned text as UTF-8 JSON with the status given. on returns the server,
 * so registrations chain.
 */
package com.garneno.android.platform.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A server on a free local port for the HTTP tests: each path answers with what its handler
 * returns, and the requests are counted.
 */
public class LocalServer {

    public interface Answer {
        /** Sets status and headers on the exchange if needed and returns the body. */
        String answer(HttpExchange exchange, String body) throws IOException;
    }

    public final AtomicInteger requests = new AtomicInteger();
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port; url reads the bound one back from getAddress.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.start();
    }

    public LocalServer on(String path, final int status, final Answer answer) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // The whole request body is buffered before the answer is called.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                // The Answer runs before sendResponseHeaders, so it can still add headers such as
                // Set-Cookie.
                byte[] out = answer.answer(exchange, body.toString("UTF-8")).getBytes(Charset.forName("UTF-8"));
                exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                // The length is the byte count of the UTF-8 body, so non-ASCII text is sent whole.
                exchange.sendResponseHeaders(status, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        return this;
    }

    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }
}
