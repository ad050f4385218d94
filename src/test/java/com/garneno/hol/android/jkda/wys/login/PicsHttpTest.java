/*
 * Checks the multipart certificate upload in PicsHttp.uploadFile against a LocalServer. The server
 * records the request's Cookie header, Content-Type and body, and answers a fixed JSON reply; the
 * test then checks both the parsed result and the recorded request. A second test checks
 * CharsType.isNumber on phone numbers.
 */
package com.garneno.hol.android.jkda.wys.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garneno.android.platform.http.LocalServer;
import com.garneno.android.platform.http.cookie.HttpCookieManager;
import com.garneno.hol.android.jkda.wys.choisePicture.PictureBean;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.sun.net.httpserver.HttpExchange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PicsHttpTest {

    private static PictureBean pic(String localURL, String serverURL) {
        PictureBean pb = new PictureBean();
        pb.setLocalURL(localURL);
        pb.setServerURL(serverURL);
        return pb;
    }

    /** Certificates: text fields, the operator id as userId, only new pictures, the cookies. */
    @Test
    public void uploadsFieldsAndNewPicturesAsMultipart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The stored operator id is expected in the userId field.
        Global.sharedPreferencesSaveOrUpdate(context, "operator_id", "77");
        // The cookie set here is expected back in the request's Cookie header.
        HttpCookieManager.setCookies(context, new String[]{"SID=abc; Path=/"});
        // The temp file holds JPEGDATA, which is searched for in the body later.
        File file = File.createTempFile("cert", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write("JPEGDATA".getBytes("UTF-8"));
        out.close();
        final AtomicReference<String> seen = new AtomicReference<String>();
        LocalServer server = new LocalServer().on("/up", 200, new LocalServer.Answer() {
            @Override
            public String answer(HttpExchange exchange, String body) {
                // Joins cookie, content type and body with |, so one string carries all three for
                // the checks below.
                seen.set(exchange.getRequestHeaders().getFirst("Cookie") + "|"
                        + exchange.getRequestHeaders().getFirst("Content-Type") + "|" + body);
                // A failure reply: success 0 and verifyType 3 must still be parsed into the
                // result.
                return "{\"success\":0,\"msg\":\"bad\",\"data\":{\"verifyType\":\"3\"}}";
            }
        });
        RegistUserBean bean = new RegistUserBean("13800000000", null);
        bean.setName("张三");
        bean.setType("1");
        ArrayList<PictureBean> pics = new ArrayList<PictureBean>();
        // Having a server URL marks this picture as already uploaded, so it must not be sent.
        pics.add(pic("/old.jpg", "/s/old.jpg"));
        // A local-only picture, the one new file, expected as certificatePhoto0.
        pics.add(pic(file.getPath(), null));
        try {
            CommonRegistBean result = new PicsHttp(context).uploadFile(server.url("/up"), bean, pics, false);
            assertEquals(0, result.getSuccess());
            assertEquals("3", result.getData().getVerifyType());
        } finally {
            // Stops the server even when the call or an assertion throws.
            server.stop();
        }
        String got = seen.get();
        assertTrue(got, got.startsWith("SID=abc|multipart/form-data; boundary="));
        assertTrue(got, got.contains("name=\"name\"\r\n\r\n张三\r\n"));
        assertTrue(got, got.contains("name=\"userId\"\r\n\r\n77\r\n"));
        assertTrue(got, got.contains("name=\"certificatePhoto0\"; filename=\"" + file.getName()));
        assertTrue(got, got.contains("JPEGDATA"));
        // Only one file part is numbered, and the unset hospital sends no field.
        assertFalse(got, got.contains("certificatePhoto1") || got.contains("name=\"hospital\""));
    }

    @Test
    public void phoneNumberIsDigitsOnly() {
        assertTrue(CharsType.isNumber("13800000000"));
        assertFalse(CharsType.isNumber("1380000000a"));
        // Full-width digits are rejected, so only ASCII digits pass.
        assertFalse(CharsType.isNumber("１３８"));
    }
}
