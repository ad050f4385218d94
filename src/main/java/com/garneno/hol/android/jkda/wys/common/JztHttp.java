package com.garneno.hol.android.jkda.wys.common;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.HttpExecuter;
import com.garneno.android.platform.http.SimpleJsonRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Synchronous requests for worker threads; both answer the server's common result. Never call
 * them on the main thread.
 */
public class JztHttp {

    /**
     * The boundary must not appear inside any part's content.
     */
    private static final String BOUNDARY = "----JztHttpBoundary";
    private static final String LINE_END = "\r\n";
    /**
     * Same timeout as the Volley requests.
     */
    private static final int TIMEOUT = 15000;

    private Context context;

    public JztHttp(Context context) {
        this.context = context;
    }

    /**
     * Form POST through HttpExecuter's synchronous request (session cookies included); a Volley
     * error arrives as an ExecutionException.
     */
    public HttpBackResult post(String url, Map<String, String> params) throws ExecutionException, InterruptedException {
        HttpExecuter executer = HttpExecuter.getInstance();
        // Blocks until Volley answers.
        String response = executer.doSyncHttp(JztHttpMethod.POST, context, url, params);
        return executer.parseResponse(response, HttpBackResult.class);
    }

    /**
     * Multipart POST of the form fields and the files (see upload), answering the server's common
     * result.
     */
    public HttpBackResult uploadFile(String url, Map<String, String> params, Map<String, File> files) throws IOException {
        return HttpExecuter.getInstance().parseResponse(upload(url, params, files), HttpBackResult.class);
    }

    /**
     * Multipart POST of the form fields (a null value is left out) and the files, each file sent
     * under its key with its own name, with the session cookies; answers the body. An answer other
     * than 200 throws IOException.
     */
    public String upload(String url, Map<String, String> params, Map<String, File> files) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Charset", "UTF-8");
        // Sent so that the upload runs in the same session as the Volley requests.
        conn.setRequestProperty("Cookie", cookieHeader(url));
        // The boundary named here must match the one written between the parts.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        try {
            OutputStream out = conn.getOutputStream();
            // params and files must not be null; pass empty maps when there are none.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    // Keys and values are written as given, in UTF-8, into the part header and
                    // body.
                    out.write(("--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END
                            + LINE_END + param.getValue() + LINE_END).getBytes("UTF-8"));
                }
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                out.write(("--" + BOUNDARY + LINE_END
                        + "Content-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\"" + file.getValue().getName() + "\"" + LINE_END
                        + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                // copy closes the file stream, even when the write fails.
                copy(new FileInputStream(file.getValue()), out);
                // The CRLF ends the file's part before the next boundary.
                out.write(LINE_END.getBytes("UTF-8"));
            }
            // The closing boundary carries the trailing "--".
            out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();
            // The body of an answer other than 200 is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("upload answered " + conn.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(conn.getInputStream(), body);
            // Decoded as UTF-8, whatever charset the response declares.
            return body.toString("UTF-8");
        } finally {
            // Runs on both success and exception, so the connection is released either way.
            conn.disconnect();
        }
    }

    /**
     * The Cookie header the Volley requests send, built from the stored session cookies.
     */
    private String cookieHeader(String url) throws IOException {
        try {
            // A request with no params or listener, made only to build the same Cookie header as
            // the Volley path.
            return new SimpleJsonRequest(context, Request.Method.POST, url, null, null).getHeaders().get("Cookie");
        } catch (AuthFailureError e) {
            throw new IOException(e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Only the input is closed; out is left to the caller.
            in.close();
        }
    }
}
