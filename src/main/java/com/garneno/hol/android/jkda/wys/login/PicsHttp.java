package com.garneno.hol.android.jkda.wys.login;

import android.content.Context;

import com.garneno.android.platform.http.cookie.HttpCookieManager;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.hol.android.jkda.wys.choisePicture.PictureBean;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uploads the profile fields with the avatar or the certificate pictures as one multipart POST.
 * It blocks, so the caller runs it on a worker thread.
 */
public class PicsHttp {

    private static final String BOUNDARY = "----PicsHttpBoundary7d4a6d158c9";
    private static final String LINE = "\r\n";

    private Context context;

    public PicsHttp(Context context) {
        this.context = context;
    }

    /**
     * Sends the fields of bean (userId is the logged-in operator id) and, when isUserPic, the
     * avatar pics.get(0) as "userPhoto"; otherwise every picture without a serverURL as
     * "certificatePhoto0", "certificatePhoto1", ... The reply is parsed into a CommonRegistBean.
     */
    public CommonRegistBean uploadFile(String url, RegistUserBean bean, ArrayList<PictureBean> pics,
                                       Boolean isUserPic) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("department", bean.getDepartment());
        fields.put("departmentPhone", bean.getDepartmentPhone());
        fields.put("good", bean.getGood());
        fields.put("hospital", bean.getHospital());
        fields.put("name", bean.getName());
        fields.put("rank", bean.getRank());
        fields.put("type", bean.getType());
        fields.put("userId", Global.sharedPreferencesRead(context, "operator_id"));

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            conn.setRequestProperty("Cookie", cookies());
            OutputStream out = conn.getOutputStream();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                // A missing value is left out rather than sent as "null".
                if (field.getValue() != null) {
                    write(out, "--" + BOUNDARY + LINE + "Content-Disposition: form-data; name=\""
                            + field.getKey() + "\"" + LINE + LINE + field.getValue() + LINE);
                }
            }
            if (isUserPic) {
                writeFile(out, "userPhoto", pics.get(0).getLocalURL());
            } else {
                int n = 0;
                for (PictureBean pic : pics) {
                    if (StringUtil.isEmpty(pic.getServerURL())) {
                        writeFile(out, "certificatePhoto" + n++, pic.getLocalURL());
                    }
                }
            }
            write(out, "--" + BOUNDARY + "--" + LINE);
            out.close();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            copy(conn.getInputStream(), reply);
            return new Gson().fromJson(reply.toString("UTF-8"), CommonRegistBean.class);
        } finally {
            conn.disconnect();
        }
    }

    /** The stored session cookies as "a=1;b=2", as SimpleJsonRequest sends them. */
    private String cookies() {
        StringBuilder cookie = new StringBuilder();
        for (Map.Entry<String, ?> pair : HttpCookieManager.getCookies(context).getAll().entrySet()) {
            if (cookie.length() > 0) {
                cookie.append(";");
            }
            cookie.append(pair.getKey()).append("=").append(pair.getValue());
        }
        return cookie.toString();
    }

    private static void writeFile(OutputStream out, String name, String path) throws IOException {
        File file = new File(path);
        write(out, "--" + BOUNDARY + LINE + "Content-Disposition: form-data; name=\"" + name
                + "\"; filename=\"" + file.getName() + "\"" + LINE
                + "Content-Type: application/octet-stream" + LINE + LINE);
        copy(new FileInputStream(file), out);
        write(out, LINE);
    }

    /** Copies in to out and closes in. */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[4096];
            for (int len; (len = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }
}
