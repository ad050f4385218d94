package com.garneno.hol.android.jkda.wys.login;

import android.content.Context;

import com.garneno.android.platform.util.StringUtil;
import com.garneno.hol.android.jkda.wys.choisePicture.PictureBean;
import com.garneno.hol.android.jkda.wys.common.JztHttp;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uploads the profile fields with the avatar or the certificate pictures as one multipart POST
 * through JztHttp. It blocks, so the caller runs it on a worker thread.
 */
public class PicsHttp {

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
        // LinkedHashMap keeps insertion order, so whatever walks these maps sees the fields and
        // files in the order they are put here.
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("department", bean.getDepartment());
        fields.put("departmentPhone", bean.getDepartmentPhone());
        fields.put("good", bean.getGood());
        fields.put("hospital", bean.getHospital());
        fields.put("name", bean.getName());
        fields.put("rank", bean.getRank());
        fields.put("type", bean.getType());
        // userId is not taken from bean; it is read from shared preferences under "operator_id".
        fields.put("userId", Global.sharedPreferencesRead(context, "operator_id"));

        Map<String, File> files = new LinkedHashMap<String, File>();
        // isUserPic is a Boolean, so a null here unboxes and throws NullPointerException.
        if (isUserPic) {
            // pics must hold at least one picture, or get(0) throws IndexOutOfBoundsException.
            files.put("userPhoto", new File(pics.get(0).getLocalURL()));
        } else {
            int n = 0;
            for (PictureBean pic : pics) {
                // Pictures with a server URL are skipped, and n counts only the ones sent, so the
                // names leave no gaps. With three pictures where only the second is on the server,
                // the parts are certificatePhoto0 and certificatePhoto1.
                if (StringUtil.isEmpty(pic.getServerURL())) {
                    files.put("certificatePhoto" + n++, new File(pic.getLocalURL()));
                }
            }
        }
        return new Gson().fromJson(new JztHttp(context).upload(url, fields, files), CommonRegistBean.class);
    }
}
