/*
 * Exercises QuestionDetailActivity end to end against the backend, using the Doctor helper to log
 * in, ask, reply and wait for the thread. It covers the thread and side panels for an evaluated
 * question and for a closed one. It covers answering by typed text, by a quick reply returned from
 * QuestionAnswerActivity and by voice. It also covers the waveform's drawing, a recycled row, a
 * streamed voice that must not block the screen, and two awkward start-ups. The voice tests share
 * record, release and touch, which fake the talk button's press, drag and lift and write a small
 * file where the activity expects the recording. Several private fields are read or set by name
 * through ReflectionHelpers (voiceFilePath, second, adapter, mPlayer, mMessageReceiver); renaming
 * any of them breaks these tests.
 */
package com.garneno.hol.android.jkda.wys.main.detail;

import static com.garneno.hol.android.jkda.wys.main.Doctor.row;
import static com.garneno.hol.android.jkda.wys.main.Doctor.text;
import static com.garneno.hol.android.jkda.wys.main.Doctor.thread;
import static com.garneno.hol.android.jkda.wys.main.Doctor.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.garneno.android.platform.Looping;
import com.garneno.hol.android.jkda.wys.Backend;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.login.LoginActivity;
import com.garneno.hol.android.jkda.wys.main.Doctor;
import com.garneno.hol.android.jkda.wys.main.ReceiverJpushActivity;
import com.garneno.hol.android.jkda.wys.my.QuickAnswerActivity;
import com.garneno.hol.android.jkda.wys.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QuestionDetailTest {

    @Test
    public void detailShowsPatientPicturesDrugRepliesAndTheEvaluationOrTheClosedPanel() throws Exception {
        // Two pictures, the patient's sex, age, name, hospital, department, disease, drugId 1 and
        // caseType 1. Then one reply, one follow-up and a satisfied evaluation, so the thread
        // holds the question plus two rows.
        String phone = Doctor.login();
        int question = Doctor.ask("我女儿咳嗽一周了", 2, "doctor", phone, "sex", "2", "age", "5", "mobileUsername", "王女士",
                "hospital", "人民医院", "department", "儿科", "diseaseName", "支气管炎", "drugId", "1", "caseType", "1");
        Doctor.reply(phone, question, "多喝水，注意休息");
        Backend.call("/stub/followup", "questionId", "" + question, "text", "吃了药还咳");
        Backend.call("/stub/evaluate", "questionId", "" + question, "evaluate", "1", "evaluateContent", "谢谢医生");

        QuestionDetailActivity detail = Doctor.detail(question, 2).get();
        thread(detail, 2);
        // The info line is built from the sex code 2 and age 5; the closed question below, with no
        // sex and month 8, shows the other sex and months instead.
        assertEquals("患者   女   5岁", text(detail, R.id.tv_inquiryer_info));
        assertEquals("人民医院  儿科", text(detail, R.id.tv_question_detail_after_hos_value));
        assertEquals("支气管炎", text(detail, R.id.tv_question_detail_disease_value));
        // The drug name and spec are not in the form; they come from the server's record for
        // drugId 1.
        assertEquals("阿莫西林胶囊", text(detail, R.id.tv_question_detail_drug_info_name));
        assertEquals("0.25g*24粒", text(detail, R.id.tv_question_detail_drug_info_spec));
        assertEquals(View.VISIBLE, visibility(detail, R.id.tv_title_right_msg_mark));
        View asked = row(detail, 0);
        assertEquals("王女士", text(asked, R.id.tv_question_detail_item_my_name));
        assertEquals("我女儿咳嗽一周了", text(asked, R.id.tv_question_detail_item_my_replay_value));
        // Two pictures and the case record.
        assertEquals(3, ((GridView) asked.findViewById(R.id.horizontal_gridview)).getAdapter().getCount());
        View answer = row(detail, 1);
        assertEquals(View.VISIBLE, answer.findViewById(R.id.ll_question_detail_doctor_said).getVisibility());
        // The doctor's name shown is the logged-in account's name on the server, not anything sent
        // in the reply.
        assertEquals("张医生", text(answer, R.id.tv_question_detail_item_doctor_name));
        assertEquals("多喝水，注意休息", text(answer, R.id.tv_question_detail_item_doctor_replay_value));
        assertEquals("吃了药还咳", text(row(detail, 2), R.id.tv_question_detail_item_my_replay_value));
        assertEquals(View.VISIBLE, visibility(detail, R.id.ll_question_detail_evaluate));
        assertEquals("【满意】", text(detail, R.id.tv_question_detail_evaluate_state));
        assertEquals("谢谢医生", text(detail, R.id.tv_question_detail_evaluate_value));
        // An evaluated question gets no answer bar.
        assertEquals(View.GONE, visibility(detail, R.id.bottom_main_rl));

        // The second question has no hospital, disease or drug, only a month age, and is closed
        // after one reply, so each of those panels should hide.
        int closed = Doctor.ask("头晕", "doctor", phone, "month", "8");
        Doctor.reply(phone, closed, "量一下血压");
        Backend.call("/stub/close", "questionId", "" + closed);
        detail = Doctor.detail(closed, 2).get();
        thread(detail, 1);
        assertEquals("患者   男   8月", text(detail, R.id.tv_inquiryer_info));
        assertEquals(View.GONE, visibility(detail, R.id.ll_after_consulatation_info));
        assertEquals(View.GONE, visibility(detail, R.id.ll_question_detail_drug_info));
        // A closed question shows the close panel in place of the evaluation, and no answer bar.
        assertEquals(View.VISIBLE, visibility(detail, R.id.ll_question_detail_close));
        assertEquals(View.GONE, visibility(detail, R.id.ll_question_detail_evaluate));
        assertEquals(View.GONE, visibility(detail, R.id.bottom_main_rl));
    }

    @Test
    public void answersByTextAndByAQuickReply() throws Exception {
        String phone = Doctor.login();
        QuestionDetailActivity detail = Doctor.detail(Doctor.ask("失眠多梦", "doctor", phone), 2).get();
        thread(detail, 0);
        assertEquals(View.VISIBLE, visibility(detail, R.id.bottom_main_rl));
        EditText editor = (EditText) detail.findViewById(R.id.bottom_content_top_edt);
        View send = detail.findViewById(R.id.btn_sub_question_submit);
        // Blanks are nothing to send.
        editor.setText("   ");
        // No looper idling follows setText, so the send button must follow the text synchronously.
        assertEquals(View.GONE, send.getVisibility());
        editor.setText("睡前别看手机");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        // Sending goes through the server; the test waits for the thread to hold the question plus
        // one reply.
        thread(detail, 1);
        assertEquals("睡前别看手机", text(row(detail, 1), R.id.tv_question_detail_item_doctor_replay_value));
        // The editor is emptied once the reply is sent.
        assertEquals("", editor.getText().toString());

        detail.findViewById(R.id.bottom_quick_replay_top_img).performClick();
        // The quick-reply screen is started for a result, so it is read from the for-result queue.
        ShadowActivity.IntentForResult quick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(QuickAnswerActivity.class.getName(), quick.intent.getComponent().getClassName());
        assertTrue(quick.intent.getBooleanExtra("fromOtherActivity", false));
        // The result is returned with code 100 and the "QuickeContent" extra (the name as
        // spelled), which fills the editor and so shows the send button.
        shadowOf(detail).receiveResult(quick.intent, 100, new Intent().putExtra("QuickeContent", "建议您到医院面诊"));
        assertEquals("建议您到医院面诊", editor.getText().toString());
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        thread(detail, 2);
        assertEquals("建议您到医院面诊", text(row(detail, 2), R.id.tv_question_detail_item_doctor_replay_value));
    }

    /** Presses the talk button and writes the file the recorder would; returns it. */
    private static File record(QuestionDetailActivity detail) throws Exception {
        // The press starts recording; all touch helpers act at (1, 1), inside the button.
        touch(detail.findViewById(R.id.bottom_voice_middle_img), MotionEvent.ACTION_DOWN);
        // Runs 100 ms of posted main-looper work after the press, before the file path is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        File file = new File((String) ReflectionHelpers.getField(detail, "voiceFilePath"));
        FileOutputStream out = new FileOutputStream(file);
        // Writes a few bytes under the AMR header, so the file exists and is not empty.
        out.write("#!AMR\n".getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** The finger on the talk button moves over the view (or stays) and lets go. */
    private static void release(QuestionDetailActivity detail, View over) {
        View talk = detail.findViewById(R.id.bottom_voice_middle_img);
        // A null view means the finger lifts where it is and does not move first.
        if (over != null) {
            int[] at = new int[2];
            over.getLocationOnScreen(at);
            // The move points at the centre of over in screen coordinates, e.g. a 40 px wide view
            // at x 100 gives x 120.
            talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
                    at[0] + over.getWidth() / 2, at[1] + over.getHeight() / 2, 0));
        }
        touch(talk, MotionEvent.ACTION_UP);
    }

    private static void touch(View view, int action) {
        // Every event has time 0 and the same point; only the action differs.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void answersByVoiceAfterACancelledAndAPreviewedRecording() throws Exception {
        String phone = Doctor.login();
        QuestionDetailActivity detail = Doctor.detail(Doctor.ask("嗓子疼", "doctor", phone), 2).get();
        thread(detail, 0);
        detail.findViewById(R.id.bottom_voice_top_img).performClick();
        // Switching to voice shows the bottom panel with the hold-to-talk text.
        assertEquals(View.VISIBLE, visibility(detail, R.id.bottom_bottom_rl));
        assertEquals("按住说话", text(detail, R.id.bottom_action_txt));
        // Every media source now reports a duration of 2000 ms and no preparation delay, so
        // previews finish in 2 s of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(2000, 0);
            }
        });

        // Dragged onto the bin: the recording is dropped.
        File dropped = record(detail);
        // The bin appears once recording has started.
        assertEquals(View.VISIBLE, visibility(detail, R.id.bottom_del_right_ll));
        release(detail, detail.findViewById(R.id.bottom_del_right_img));
        // Lifting over the bin deletes the recording file.
        assertFalse(dropped.exists());

        // Dragged onto play: heard, stopped, heard to the end, then cancelled.
        record(detail);
        View play = detail.findViewById(R.id.bottom_play_left_img);
        int[] at = new int[2];
        play.getLocationOnScreen(at);
        // The finger moves onto play without lifting, which only changes the hint text.
        detail.findViewById(R.id.bottom_voice_middle_img).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
                at[0] + play.getWidth() / 2, at[1] + play.getHeight() / 2, 0));
        assertEquals("松手开始试听", text(detail, R.id.bottom_action_txt));
        release(detail, null);
        assertEquals(View.VISIBLE, visibility(detail, R.id.bottom_play_voice_rl));
        // The preview opens at "00:00" before anything has played.
        assertEquals("00:00", text(detail, R.id.bottom_play_time_txt));
        detail.findViewById(R.id.bottom_play_img).performClick();
        assertEquals(View.VISIBLE, visibility(detail, R.id.bottom_stop_img));
        detail.findViewById(R.id.bottom_stop_img).performClick();
        assertEquals(View.VISIBLE, visibility(detail, R.id.bottom_play_img));
        detail.findViewById(R.id.bottom_play_img).performClick();
        // Three seconds exceeds the 2000 ms duration, so playback completes and the play icon
        // returns.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, visibility(detail, R.id.bottom_play_img));
        detail.findViewById(R.id.bottom_cancel_btn).performClick();
        assertEquals(View.GONE, visibility(detail, R.id.bottom_play_voice_rl));
        assertEquals(View.VISIBLE, visibility(detail, R.id.bottom_bottom_rl));

        // Previewed, then sent from the preview; then one sent by just letting go.
        record(detail);
        // Lifting over play opens the preview, from which the send button posts it.
        release(detail, play);
        detail.findViewById(R.id.bottom_send_btn).performClick();
        thread(detail, 1);
        record(detail);
        // Lifting in place sends at once, with no preview.
        release(detail, null);
        thread(detail, 2);
        for (int i = 1; i <= 2; i++) {
            View voice = row(detail, i).findViewById(R.id.tv_question_detail_item_doctor_replay_voice);
            assertEquals(View.VISIBLE, voice.getVisibility());
            // Both voice replies show the same length label.
            assertEquals("  1  \"  ", ((android.widget.TextView) voice).getText().toString());
        }

        // Held past sixty seconds: the timer sends it, and letting go afterwards sends nothing more.
        record(detail);
        // Sets the private counter to 59 so the next timer tick passes sixty seconds without a
        // minute's wait. The thread then gains a third reply with no lift.
        ReflectionHelpers.setField(detail, "second", 59);
        thread(detail, 3);
        // The lift after the timed send must add no reply; the test waits for the latest dialog to
        // close and then expects the overlong toast.
        release(detail, null);
        Looping.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("对讲时间超长！", ShadowToast.getTextOfLatestToast());
    }

    /** While the doctor speaks, the waveform beside the timer is drawn about the middle of its own view. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWaveformIsDrawnInsideItsView() throws Exception {
        String phone = Doctor.login();
        QuestionDetailActivity detail = Doctor.detail(Doctor.ask("耳朵疼", "doctor", phone), 2).get();
        thread(detail, 0);
        detail.findViewById(R.id.bottom_voice_top_img).performClick();
        record(detail);
        View wave = detail.findViewById(R.id.bottom_time_action_left_vv);
        // The wave view has been laid out away from the top edge.
        assertTrue(wave.getTop() > 0);
        // Drawing into a bitmap gives real pixels only under the native graphics mode this test
        // asks for.
        Bitmap drawn = Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888);
        wave.draw(new Canvas(drawn));
        // The newest level (silence) is the line nearest the timer, a dot just above the middle.
        assertTrue(drawn.getPixel(wave.getWidth() - 12, wave.getHeight() / 2 - 2) != 0);
        // Lifting over the bin drops the recording, so none is left behind.
        release(detail, detail.findViewById(R.id.bottom_del_right_img));
    }

    /** A redrawn question row shows its text again; a voice only on the server plays without holding up the screen. */
    @Test
    public void aRecycledRowShowsTheQuestionAndAStreamedVoiceLeavesTheScreenFree() throws Exception {
        String phone = Doctor.login();
        int question = Doctor.ask("手上起了水泡", "doctor", phone);
        // A follow-up with one picture and no text, posted as a multipart form.
        Doctor.multipart("/stub/followup", new String[] {"questionId", "" + question}, "pic");
        // A voice reply (fileType 2, audioSize 3) whose localURL names a file not on the device,
        // so it can only be played from the server.
        Doctor.multipart("/mobile/doctor/sendReply.json", new String[] {"account", phone, "questionId", "" + question,
                "fileType", "2", "audioSize", "3", "localURL", "[{\"localURL\":\"/sdcard/gone.amr\",\"fileName\":\"v\"}]"}, "v");
        QuestionDetailActivity detail = Doctor.detail(question, 2).get();
        thread(detail, 2);
        // Row 1's view is passed as convertView for position 0, as a recycling list would; the
        // question text must be made visible and refilled.
        View recycled = ((QuestionDetailAdapter) ReflectionHelpers.getField(detail, "adapter")).getView(0, row(detail, 1), null);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.tv_question_detail_item_my_replay_value).getVisibility());
        assertEquals("手上起了水泡", text(recycled, R.id.tv_question_detail_item_my_replay_value));

        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Each source now reports a duration of 3000 ms and a preparation delay of 5000
                // ms.
                return new ShadowMediaPlayer.MediaInfo(3000, 5000);
            }
        });
        long before = SystemClock.uptimeMillis();
        row(detail, 2).findViewById(R.id.tv_question_detail_item_doctor_replay_voice).performClick();
        // Uptime must advance by less than 1000 ms during the click, well under the 5000 ms delay,
        // so preparing must not hold the click up.
        assertTrue(SystemClock.uptimeMillis() - before < 1000);
        // Five seconds of looper time lets preparation complete. The adapter's private player is
        // then read and must be playing.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(detail, "adapter"), "mPlayer");
        assertTrue(player.isPlaying());
    }

    /** A push about the question before its detail came, and the screen opened once the doctor signed out. */
    @Test
    public void aPushBeforeTheDetailAndASignedOutOpeningLeaveTheScreenWhole() throws Exception {
        String phone = Doctor.login();
        int question = Doctor.ask("腿抽筋", "doctor", phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class)
                .putExtra("questionId", question).putExtra("detailType", 2);
        // Only create runs. The push below reaches the receiver before start and resume, and
        // before the detail has come from the server.
        ActivityController<QuestionDetailActivity> controller = Robolectric.buildActivity(QuestionDetailActivity.class, intent).create();
        QuestionDetailActivity detail = controller.get();
        ((BroadcastReceiver) ReflectionHelpers.getField(detail, "mMessageReceiver")).onReceive(detail,
                new Intent(ReceiverJpushActivity.QUESTION_DETAIL_ACTION).putExtra("questionId", question));
        // The rest of the lifecycle follows; the thread must still show the question after the
        // early push.
        controller.start().resume().visible();
        thread(detail, 0);

        // With isExit "true", a newly created detail screen finishes during create and starts
        // LoginActivity.
        Global.sharedPreferencesSaveOrUpdate(detail, "isExit", "true");
        ActivityController<QuestionDetailActivity> exited = Robolectric.buildActivity(QuestionDetailActivity.class, intent).create();
        assertTrue(exited.get().isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(exited.get()).getNextStartedActivity().getComponent().getClassName());
        // Destroys the finished instance so it does not stay open after the test.
        exited.destroy();
    }
}
