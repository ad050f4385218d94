package com.garneno.hol.android.jkda.wys.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garneno.android.platform.Looping;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.Backend;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.login.CommonRegistBean;
import com.garneno.hol.android.jkda.wys.login.LoginAsyncTask;
import com.garneno.hol.android.jkda.wys.main.detail.QuestionDetailActivity;
import com.garneno.hol.android.jkda.wys.utils.ConfigUtils;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.refreshlistview.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * The question screens' test helper: an approved doctor logged in through the app's own login task
 * (the session cookie lands in COOKIE_PREFERENCE, the prefs are those the login screen writes), the
 * patients' questions, a question's detail screen, and a finger pulling a list.
 */
public class Doctor {

    /**
     * Every test doctor is created with this password and logged in with it, so both login
     * overloads depend on the two matching.
     */
    public static final String PSW = "abc123";

    /** An approved doctor (internal medicine), logged in; returns the phone. */
    public static String login() throws Exception {
        return login(Backend.approvedDoctor(PSW));
    }

    /** Logs the approved doctor of that phone in (password PSW); returns the phone. */
    public static String login(String phone) throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // A final holder lets the callback set the result and the wait below read it.
        final AtomicReference<CommonRegistBean> got = new AtomicReference<CommonRegistBean>();
        LoginAsyncTask task = new LoginAsyncTask(context, new HttpCallback<CommonRegistBean>() {
            @Override
            public void success(CommonRegistBean result) {
                got.set(result);
            }

            @Override
            public void fail(Exception e) {
                // A failed request becomes an error instead of a result, so got stays empty.
                throw new IllegalStateException(e);
            }
        }, CommonRegistBean.class);
        task.setTelephone(phone);
        task.setPassword(PSW);
        task.run();
        Looping.until(() -> got.get() != null);
        // The server's msg is the failure message, so a refused login says why; success must be 1.
        assertEquals(got.get().getMsg(), 1, got.get().getSuccess());
        // These are the prefs the login screen writes. isExit "false" matters: with "true" the
        // detail screen sends the user to LoginActivity.
        Global.sharedPreferencesSaveOrUpdate(context, "userPhone", phone);
        Global.sharedPreferencesSaveOrUpdate(context, "type", got.get().getData().getUserType());
        Global.sharedPreferencesSaveOrUpdate(context, "isExit", "false");
        return phone;
    }

    /**
     * A patient asks (fields as /stub/ask; healthAccount and text given) with the number of pictures
     * (PNGs, each a size of its own); returns the question id.
     */
    public static int ask(String text, int pictures, String... form) throws IOException {
        // Two fixed name, value pairs go ahead of form. form must hold whole pairs: {"doctor",
        // phone} gives six fields, and an odd length makes multipart read past the end.
        String[] fields = new String[form.length + 4];
        fields[0] = "healthAccount";
        // A new phone per question gives each one a patient account of its own.
        fields[1] = "p" + Backend.newPhone();
        fields[2] = "text";
        fields[3] = text;
        System.arraycopy(form, 0, fields, 4, form.length);
        String[] names = new String[pictures];
        for (int i = 0; i < pictures; i++) {
            // Parts are named pic0, pic1 and so on; the index also sets each picture's width.
            names[i] = "pic" + i;
        }
        // The stub's answer starts with the new question id.
        return new Scanner(multipart("/stub/ask", fields, names)).nextInt();
    }

    /** POSTs the fields (name, value, ...) and a PNG under each part name (each a size of its own); returns the body. */
    public static String multipart(String path, String[] fields, String... pictures) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 2) {
            // Every part opens with "--B", the boundary named in the Content-Type header below.
            // Values are written as they are, so a value holding that line would split the part.
            body.write(("--B\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes("UTF-8"));
        }
        for (int i = 0; i < pictures.length; i++) {
            body.write(("--B\r\nContent-Disposition: form-data; name=\"" + pictures[i] + "\"; filename=\"" + pictures[i] + ".png\"\r\n"
                    + "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
            // Widths are 60 + 30 * i and the height is 40, so pictures 0, 1 and 2 are 60, 90 and
            // 120 pixels wide and no two are the same.
            ImageIO.write(new BufferedImage(60 + 30 * i, 40, BufferedImage.TYPE_INT_RGB), "png", body);
            body.write("\r\n".getBytes("UTF-8"));
        }
        // "--B--" closes the multipart body.
        body.write("--B--\r\n".getBytes("UTF-8"));
        Backend.await();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + ConfigUtils.HOST + path).openConnection();
        // Writing to the output makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=B");
        connection.getOutputStream().write(body.toByteArray());
        // The "\\A" delimiter reads the whole response as one token; an empty body throws
        // NoSuchElementException.
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    public static int ask(String text, String... form) throws IOException {
        return ask(text, 0, form);
    }

    /** The doctor replies to the question through the server (as his app would). */
    public static void reply(String phone, int questionId, String text) {
        Backend.call("/mobile/doctor/sendReply.json", "account", phone, "questionId", "" + questionId,
                "replyContent", text, "fileType", "0");
    }

    /** What the server answers the doctor opening (and so locking) a new question. */
    public static String open(String phone, int questionId) {
        return Backend.call("/mobile/doctor/checkLock.json", "account", phone, "questionId", "" + questionId);
    }

    /** The detail screen of the question, shown once the server's answer is in. */
    public static ActivityController<QuestionDetailActivity> detail(Intent intent) throws Exception {
        ActivityController<QuestionDetailActivity> controller = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup();
        final ListView list = ((PullToRefreshListView) controller.get().findViewById(R.id.lv_question_detail)).getRefreshableView();
        // The adapter is set only once the server's answer is in, so the screen returned already
        // holds the thread.
        Looping.until(() -> list.getAdapter() != null);
        return controller;
    }

    public static ActivityController<QuestionDetailActivity> detail(int questionId, int detailType) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class);
        intent.putExtra("questionId", questionId);
        intent.putExtra("detailType", detailType);
        return detail(intent);
    }

    /** Waits until the question thread of the detail screen shows the question and so many replies. */
    public static void thread(Activity detail, final int replies) throws Exception {
        final ListView list = ((PullToRefreshListView) detail.findViewById(R.id.lv_question_detail)).getRefreshableView();
        // The count is the question row plus the replies, so two replies means three rows.
        Looping.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == replies + 1);
    }

    /** Row of the question thread (0 the question). */
    public static View row(Activity detail, int position) {
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.lv_question_detail)).getRefreshableView();
        // Without a convertView this builds a fresh row, not the one on screen, so changing it
        // shows nothing.
        return list.getAdapter().getView(position, null, list);
    }

    /** The next screen the activity starts, once it has (some start after the server's answer). */
    public static Intent started(final Activity activity) throws Exception {
        Looping.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A finger pulling the list down (dy > 0, refresh) or up at its end (dy < 0, next page). */
    public static void pull(PullToRefreshListView view, float dy) throws Exception {
        ListView list = view.getRefreshableView();
        // Selecting the last row puts the list at its end for an upward pull to ask the next page;
        // the first row is selected for a refresh.
        list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
        // Idling lets the selection lay out before the touch lands.
        shadowOf(Looper.getMainLooper()).idle();
        // Down at (100, 200), then ten moves of dy / 10 each; with dy 300 the tenth move is at y
        // 500, and the finger lifts there.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 100, 200 + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 11, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** The first line of the last toast (an EmojiToast), null before any. */
    public static String toast() {
        return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView(), R.id.tv_content1);
    }
}
