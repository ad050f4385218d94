package com.garneno.hol.android.jkda.wys;

import com.garneno.hol.android.jkda.wys.utils.ConfigUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The backend stand-in (stubs/server), which the test command starts: waits for it, and plays the
 * parts the app doesn't (patients, the operators, the SMS a doctor reads) through its /stub/ paths.
 */
public class Backend {

    /**
     * Suffix counter for newPhone; it keeps numbers distinct within one JVM.
     */
    private static final AtomicInteger count = new AtomicInteger();

    /** Waits until the server accepts connections. */
    public static void await() {
        String[] hostPort = ConfigUtils.HOST.split(":");
        // Gives the server up to 60 s to start listening, polling every 200 ms.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                // A connect is all the check needs; the socket is closed at once.
                new Socket(hostPort[0], Integer.parseInt(hostPort[1])).close();
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("backend stand-in not listening on " + ConfigUtils.HOST, e);
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw new IllegalStateException(interrupted);
                }
            }
        }
    }

    /** POSTs the form (name, value, name, value, ...) and returns the body; fails on an HTTP error. */
    public static String call(String path, String... form) {
        // Every call waits for the server first, so no test needs a separate setup step.
        await();
        try {
            StringBuilder body = new StringBuilder();
            // The form is read in name/value pairs. An odd length throws
            // ArrayIndexOutOfBoundsException at form[i + 1], and only the values are URL-encoded.
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + ConfigUtils.HOST + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // For status 400 and above the body is read from the error stream. getInputStream
            // would throw instead, and the error stream may be null, which the loop below allows.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            if (status >= 400) {
                throw new IllegalStateException(path + ": " + status + " " + text.toString("UTF-8"));
            }
            return text.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A phone number no test has used yet in this server's life. */
    public static String newPhone() {
        // Seconds mod 10000 plus the counter; e.g. 1700000123456 ms → 0123, fifth call → 0005,
        // giving "13901230005". Past 9999 calls the number grows beyond 11 digits.
        return String.format("139%04d%04d", (System.currentTimeMillis() / 1000) % 10000, count.incrementAndGet());
    }

    /** The last SMS code the server sent to the phone. */
    public static String lastCode(String phone) {
        return call("/stub/lastCode", "telephone", phone).trim();
    }

    /** The operators approve the doctor. */
    public static void approve(String phone) {
        call("/stub/approve", "telephone", phone);
    }

    /** A doctor (internal medicine, 主治医师) registered through the server's own API; returns the phone. */
    public static String registeredDoctor(String password) {
        return registeredDoctor(password, "");
    }

    /** The same, good at the given specialty. */
    public static String registeredDoctor(String password, String good) {
        String phone = newPhone();
        // The order is fixed: request a code, validate it with the code the stub recorded, then
        // register.
        call("/mobile/doctorthree/getCodeThree.json", "userId", phone, "userType", "1");
        call("/mobile/doctorthree/codeValidateThree.json", "userId", phone, "verificationCode", lastCode(phone), "userType", "1");
        call("/mobile/doctorthree/docRegistered.json", "userId", phone, "password", password, "type", "1", "name", "张医生",
                "hospital", "人民医院", "department", "101", "rank", "3", "departmentPhone", "", "brief", "", "good", good);
        return phone;
    }

    /** An approved doctor; returns the phone. */
    public static String approvedDoctor(String password) {
        String phone = registeredDoctor(password);
        approve(phone);
        return phone;
    }

    /** A patient asks a question (form as for /stub/ask); returns its id. */
    public static int ask(String... form) {
        // The stub answers with the id as plain text; any other body throws NumberFormatException.
        return Integer.parseInt(call("/stub/ask", form).trim());
    }
}
