/*
 * Shows one consultation question to the doctor: a patient summary, hospital and disease details,
 * an optional drug card, the reply list and a bottom composer for typed or hold-to-talk voice
 * replies. The detail is fetched through questionTask by httpRun on every resume, on either pull
 * gesture, on a matching broadcast and after each send; httpBack stores the returned bean and num,
 * then initTopAndFootDatas redraws the header and footer and setAdapter rebuilds the list. A send
 * runs SendMessage, then httpRunSendMsg, then SendQuickQestion, which uploads the form on a worker
 * thread and posts the result to handle, and handle reloads the detail. Recording state
 * (mRecorder, voiceFilePath, second, timer and task) is shared by the touch listener, MyTimerTask
 * and stopVoice. While detailType is 1, leaving the screen sends an unlock request before
 * finishing.
 */
package com.garneno.hol.android.jkda.wys.main.detail;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garneno.android.platform.Conv;
import com.garneno.android.platform.http.HttpExecuter;
import com.garneno.android.platform.http.VolleyErrorHelper;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.android.platform.util.SystemUtil;
import com.garneno.android.platform.util.ToastUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.HttpBackResult;
import com.garneno.hol.android.jkda.wys.common.JztHttp;
import com.garneno.hol.android.jkda.wys.constant.URLs;
import com.garneno.hol.android.jkda.wys.login.LoginActivity;
import com.garneno.hol.android.jkda.wys.main.background.LockQuestionBackground;
import com.garneno.hol.android.jkda.wys.main.caseinfo.CaseHtmlWebViewActivity;
import com.garneno.hol.android.jkda.wys.main.image.PictureBean;
import com.garneno.hol.android.jkda.wys.main.questions.NewQuestionsFragment;
import com.garneno.hol.android.jkda.wys.main.sorts.QuestionSortsActivity;
import com.garneno.hol.android.jkda.wys.main.sorts.QuestionSortsBean;
import com.garneno.hol.android.jkda.wys.my.QuickAnswerActivity;
import com.garneno.hol.android.jkda.wys.utils.FileUtils;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.refreshlistview.PullToRefreshBase;
import com.garneno.hol.android.jkda.wys.widget.refreshlistview.PullToRefreshListView;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * questionId, detailType, showLoading, hideLoading and showLockDialog are used here but not
 * declared in this class, so they come from LockQuestionActivity or its ancestors. The class
 * listens to its own views through onClick.
 */
public class QuestionDetailActivity extends LockQuestionActivity implements View.OnClickListener
{
    /**
     * 60000 ms, given to MediaRecorder.setMaxDuration. MyTimerTask also stops and sends a
     * recording once its own second count reaches 60.
     */
    private static final int MAX_LENGTH = 1000 * 60;
    /**
     * Six: the starting value of num and the base that getSubQuestionsTimes subtracts from.
     * initTopAndFootDatas compares num against it to move detailType from 1 to 2.
     */
    private static int INQUIRY_TOTAL_SUBMIT_QUESTION = 6;

    private Button backButton;       //返回
    private Button rightButton;      // tab页右边按钮
    // Replies the doctor may still send (the server's num): all of them until the detail has come.
    private int num = INQUIRY_TOTAL_SUBMIT_QUESTION;
    private TextView titleTextView, inquiryerInfoTexView, afterHospitalValue, aafterDiseaseValue, drugInfoName,
            drugInfoSpec, drugInfoCompty, closeInfoValue, evaluateTimeValue, evaluateStateValue, evaluateMessageValue;
    private ImageView drugImageView;
    private LinearLayout afterInfoLinearLayout, afterHospitalLinearLayout, afterDiseaseLinearLayout,
            drugInfoLinearLayout, closeLinearLinearLayout, evaluateLinearLayout;
    private PullToRefreshListView pullListView;
    private MessageReceiver mMessageReceiver;

    // 底部Start------------
    private ImageView quickReplayImageView, voiceTopImageView, keyboardTopImageView, playBottomImageView,
            delButtomImageView;
    private Button replayButton, cancelButton, sendButton;
    private EditText contentEditText;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView voiceBottomImageView, playImageView, stopImageView;
    private TextView actionTextView, playTimeTextView;
    private LinearLayout bottomMainLinearLayout;
    private RelativeLayout bottomRelativeLayout, bottomTopRelativeLayout, playBottomRelativeLayout;
    private LinearLayout bottomVoiceLeftLinearLayout, bottomVoiceRightLinearLayout;
    private View linkLineView;
    private VoiceView leftVoiceView, rightVoiceView;
    /**
     * Length of the level history drawn by both VoiceViews.
     */
    private int actionTextViewCount = 10;
    /**
     * Level history with the newest sample at index 0. updateActionTimeTextView shifts it one
     * place per sample, and the same array is handed to both the left and the right VoiceView.
     */
    private int[] actionDBs = new int[actionTextViewCount];
    /**
     * Written by ACTION_MOVE from where the finger is and read by ACTION_UP to choose between
     * send, preview and discard.
     */
    private int voiceStatus = 0;// 0正常 1试听语音 2取消语音
    /**
     * While true, MyTimerTask still counts seconds but stops rewriting the prompt label, so a
     * "release to preview" or "release to cancel" hint stays on screen.
     */
    private boolean isPauseActionTime = false;
    private MediaRecorder mRecorder = null;
    private Timer timer;
    private MediaPlayer mPlayer = null;
    private MyTimerTask task;
    /**
     * second counts recording seconds and is sent as audioSize; playVoiceSecond counts preview
     * playback. MyTimerTask advances only one of them, chosen by showSecondType.
     */
    private int second = 0, playVoiceSecond = 0;
    /**
     * startVoice sets this to 0 and the play button sets it to 1, so the single shared timer knows
     * which counter to advance.
     */
    private int showSecondType = 0;// 0录音 1播放
    /**
     * Path of the most recent recording. It is cleared to "" after a send or a cancel;
     * stopVoice(1) deletes the file it names.
     */
    private String voiceFilePath;
    private QuestionDetailBean mainQuestionBean;
    private PictureBean voiceBean;
    private List<PictureBean> voiceBeanList;
    private QuestionDetailAdapter adapter;
    private QuestionSortsBean questionSortBean;
    private TextView markTextView;
    /**
     * Receives the upload result from SendQuickQestion's worker thread with what 0. It is created
     * during field initialisation, on the thread that builds the activity, so handleMessage runs
     * there too. It hides the loading dialog and reports a failure.
     */
    @SuppressLint("HandlerLeak")
    public Handler handle = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case 0:
                hideLoading();
                HttpBackResult result = (HttpBackResult) msg.obj;
                // A null result means uploadFile threw an IOException on the worker thread.
                if (result == null)
                {
                    Toast.makeText(QuestionDetailActivity.this, "发送失败", Toast.LENGTH_LONG).show();
                }
                else if (result.getSuccess() != 1)
                {
                    // The message text is shown in a try block; if showing it throws, the generic
                    // failure toast is shown instead.
                    try
                    {
                        Toast.makeText(QuestionDetailActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(QuestionDetailActivity.this, "发送失败", Toast.LENGTH_LONG).show();
                    }
                }
                // The detail is reloaded whether the send succeeded or not, so the reply list
                // shows what the server actually stored.
                httpRun(CacheType.NETWORK_INTO_CACHE, false);
                break;
            }

        }

    };

    /**
     * One shared task instance. httpRun sets its cache type, account, question id and detail type
     * before each run, and its callback either hands the response to httpBack or ends the refresh
     * animations on failure.
     */
    private final QuestionDetailTask questionTask = new QuestionDetailTask(this,
            new HttpCallback<HttpBackResult>()
            {
                @Override
                public void success(HttpBackResult bean)
                {
                    hideLoading();
                    httpBack(bean);

                }

                @Override
                public void fail(Exception e)
                {
                    hideLoading();
                    // On failure httpBack is not reached, so both pull states are ended here as
                    // well; otherwise the list header or footer would keep showing a refresh.
                    pullListView.onPullUpRefreshComplete();
                    pullListView.onPullDownRefreshComplete();
                    Log.e(NewQuestionsFragment.class.getName(), "error at QuestionDetailActivity ", e);

                    EmojiToast.showEmojiToast(QuestionDetailActivity.this, R.drawable.emoji_sad,
                            VolleyErrorHelper.getMessage(e, QuestionDetailActivity.this), "",
                            R.layout.emoji_toast, 300);

                }
            }, HttpBackResult.class);

    private final SendMessageTask sendTask = new SendMessageTask(this, new HttpCallback<HttpBackResult>()
    {
        @Override
        public void success(HttpBackResult bean)
        {
            hideLoading();
            /*   回复消息*/
            httpBackSendMsg(bean);
        }

        @Override
        public void fail(Exception e)
        {
            hideLoading();
            Log.e(NewQuestionsFragment.class.getName(), "error at QuestionDetailActivity ", e);

            EmojiToast.showEmojiToast(QuestionDetailActivity.this, R.drawable.emoji_sad,
                    VolleyErrorHelper.getMessage(e, QuestionDetailActivity.this), "",
                    R.layout.emoji_toast, 300);
        }
    }, HttpBackResult.class);

    /**
     * The unlock request finishes the activity on success and on failure alike, so leaving never
     * waits on the outcome beyond the request itself.
     */
    private final UnLockQuestionTask unLockTask = new UnLockQuestionTask(this, new HttpCallback<HttpBackResult>()
    {
        @Override
        public void success(HttpBackResult bean)
        {
            hideLoading();
            QuestionDetailActivity.this.finish();
        }

        @Override
        public void fail(Exception e)
        {
            hideLoading();
            QuestionDetailActivity.this.finish();
            Log.e(NewQuestionsFragment.class.getName(), "error at QuestionDetailActivity ", e);
        }
    }, HttpBackResult.class);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_detail_activity);
        // When the stored "isExit" flag is "true", the login screen is opened with CLEAR_TOP and
        // this screen finishes without building any views or registering the receiver.
        String isExit = Global.sharedPreferencesRead(this, "isExit");
        if ("true".equals(isExit))
        {
            Intent intent = new Intent(QuestionDetailActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else
        {
            initView();
            InitBottomView();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                mainQuestionBean = (QuestionDetailBean) bundle.getSerializable("questionDetailBean");
                // A bean passed in the intent is drawn at once only if its question id is
                // positive. Otherwise the detail is fetched with a loading dialog. Either way
                // onResume runs httpRun again right after creation.
                if (mainQuestionBean != null && mainQuestionBean.getQuestionId() > 0)
                {
                    initTopAndFootDatas();
                    setAdapter();
                }
                else
                {
                    httpRun(CacheType.CACHE_NETWORK_BG, true);
                }
            }
            // Registered only on the non-exit path. onDestroy unregisters it and closes the voice
            // only when it was registered.
            registerMessageReceiver();
        }
    }

    @Override
    public void initView()
    {
        titleTextView = (TextView) findViewById(R.id.tv_title_name);
        titleTextView.setText(getString(R.string.question_detail_title));
        backButton = (Button) findViewById(R.id.bt_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.bt_title_right);
        rightButton.setText(getString(R.string.question_sorts));
        rightButton.setOnClickListener(this);
        markTextView = (TextView) findViewById(R.id.tv_title_right_msg_mark);

        pullListView = (PullToRefreshListView) findViewById(R.id.lv_question_detail);
        // Pull-up is enabled and scroll-loading is off. Both pull directions run the same full
        // reload rather than loading further pages.
        pullListView.setPullLoadEnabled(true);
        pullListView.setScrollLoadEnabled(false);
        pullListView.setLastUpdatedLabel(new Date().toLocaleString());
        pullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

            }
        });
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                QuestionDetailActivity.this.httpRun(CacheType.NETWORK_INTO_CACHE, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                QuestionDetailActivity.this.httpRun(CacheType.NETWORK_INTO_CACHE, false);
            }
        });

        inquiryerInfoTexView = (TextView) findViewById(R.id.tv_inquiryer_info);
        afterInfoLinearLayout = (LinearLayout) findViewById(R.id.ll_after_consulatation_info);
        afterHospitalLinearLayout = (LinearLayout) findViewById(R.id.ll_after_consulatation_hos);
        afterHospitalValue = (TextView) findViewById(R.id.tv_question_detail_after_hos_value);
        afterDiseaseLinearLayout = (LinearLayout) findViewById(R.id.ll_after_consulatation_disease);
        aafterDiseaseValue = (TextView) findViewById(R.id.tv_question_detail_disease_value);
        drugInfoLinearLayout = (LinearLayout) findViewById(R.id.ll_question_detail_drug_info);
        drugImageView = (ImageView) findViewById(R.id.iv_question_detail_drug_info_img);
        drugInfoName = (TextView) findViewById(R.id.tv_question_detail_drug_info_name);
        drugInfoSpec = (TextView) findViewById(R.id.tv_question_detail_drug_info_spec);
        drugInfoCompty = (TextView) findViewById(R.id.tv_question_detail_drug_info_compty);
        drugInfoLinearLayout.setOnClickListener(this);

        closeLinearLinearLayout = (LinearLayout) findViewById(R.id.ll_question_detail_close);
        // The closed-question panel stays hidden until initTopAndFootDatas decides from the
        // question state which footer to show.
        closeLinearLinearLayout.setVisibility(View.GONE);

        closeInfoValue = (TextView) findViewById(R.id.tv_question_detail_close_value);
        evaluateLinearLayout = (LinearLayout) findViewById(R.id.ll_question_detail_evaluate);
        evaluateTimeValue = (TextView) findViewById(R.id.tv_question_detail_evaluate_time);
        evaluateStateValue = (TextView) findViewById(R.id.tv_question_detail_evaluate_state);
        evaluateMessageValue = (TextView) findViewById(R.id.tv_question_detail_evaluate_value);

    }

    /**
     * Fills the header and footer from mainQuestionBean and rebuilds questionSortBean. It is run
     * from onCreate for an intent bean and from httpBack after each successful load, and does
     * nothing while the bean is null.
     */
    public void initTopAndFootDatas()
    {
        if (mainQuestionBean != null)
        {
            // Sex 2 gives 女 and anything else 男. Month 0 shows the age in years, otherwise the
            // month count. Example: sex 2, month 0, age 35 gives "患者   女   35岁".
            String inquiryInfo = "患者   " + (mainQuestionBean.getSex() == 2 ? "女" : "男") + "   "
                    + (mainQuestionBean.getMonth() == 0 ? (mainQuestionBean.getAge() + "岁")
                            : (mainQuestionBean.getMonth() + "月"));

            inquiryerInfoTexView.setVisibility(View.VISIBLE);
            inquiryerInfoTexView.setText(inquiryInfo);
            // num is the server's value from the last response. Once it is below six, a detailType
            // of 1 becomes 2 before being copied into questionSortBean. num stays at six until the
            // first response, so an intent-supplied bean never triggers this.
            if (num < INQUIRY_TOTAL_SUBMIT_QUESTION && detailType == 1)
            {
                detailType = 2;
            }
            // A fresh bean is built on every redraw. The title's right button passes it to
            // QuestionSortsActivity, and httpBackSendMsg updates its detailType.
            questionSortBean = new QuestionSortsBean();
            questionSortBean.setQuestonId(questionId);
            questionSortBean.setDepartId(mainQuestionBean.getDepartId());
            questionSortBean.setDepartParentId(mainQuestionBean.getParentDepartId());
            questionSortBean.setDiseaseId(mainQuestionBean.getDiseaseId());
            questionSortBean.setGdDiseaseName(mainQuestionBean.getGdDiseaseName());
            questionSortBean.setGdDepartName(mainQuestionBean.getGdDepartName());
            questionSortBean.setGdDepartmentParent(mainQuestionBean.getGdParentDepartName());
            questionSortBean.setDetailType(detailType);
            rightButton.setVisibility(View.VISIBLE);
            // The mark beside the right button shows only while no department is set (departId 0).
            if (questionSortBean.getDepartId() == 0)
            {
                markTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                markTextView.setVisibility(View.GONE);
            }
            // The whole info block hides only when hospital, department and disease name are all
            // empty. Inside it, the hospital row and the disease row hide independently.
            if (StringUtil.isEmpty(mainQuestionBean.getHospital())
                    && StringUtil.isEmpty(mainQuestionBean.getDepartment())
                    && StringUtil.isEmpty(mainQuestionBean.getDiseaseName()))
            {
                afterInfoLinearLayout.setVisibility(View.GONE);
            }
            else
            {
                afterInfoLinearLayout.setVisibility(View.VISIBLE);
                if (StringUtil.isEmpty(mainQuestionBean.getHospital())
                        && StringUtil.isEmpty(mainQuestionBean.getDepartment()))
                {
                    afterHospitalLinearLayout.setVisibility(View.GONE);
                }
                else
                {
                    afterHospitalLinearLayout.setVisibility(View.VISIBLE);

                    // Hospital and department are joined with two spaces, and an empty part is
                    // dropped. Example: "A医院" and "内科" give "A医院  内科"; with no hospital the row
                    // shows just "内科".
                    String hospital = (StringUtil.isEmpty(mainQuestionBean.getHospital()) ? "" : mainQuestionBean
                            .getHospital() + "  ");
                    String s = (StringUtil.isEmpty(mainQuestionBean.getDepartment()) ? "" : mainQuestionBean
                            .getDepartment());
                    afterHospitalValue.setText(hospital + s);
                }
                if (StringUtil.isEmpty(mainQuestionBean.getDiseaseName()))
                {
                    afterDiseaseLinearLayout.setVisibility(View.GONE);
                }
                else
                {
                    afterDiseaseLinearLayout.setVisibility(View.VISIBLE);
                    aafterDiseaseValue.setText(mainQuestionBean.getDiseaseName());
                }
            }
            DrugInfo drugInfo = mainQuestionBean.getDrugInfo();
            // The drug card shows only for a non-null drug with a non-zero id. That same condition
            // is what makes the card's click handler able to build the drug page URL.
            if (drugInfo != null && drugInfo.getId() != 0)
            {
                drugInfoLinearLayout.setVisibility(View.VISIBLE);
                drugInfoName.setText(drugInfo.getDrugName());
                drugInfoSpec.setText(drugInfo.getStandard());
                drugInfoCompty.setText(drugInfo.getCompany());
                if (!StringUtil.isEmpty(drugInfo.getImagePath()))
                {
                    imageLoader.displayImage("http://" + URLs.ANCHOR_HORST + "/upload" + drugInfo.getImagePath(),
                            drugImageView, FileUtils.getModelOptions(R.drawable.common_drug_bg, 0));
                }
            }
            else
            {
                drugInfoLinearLayout.setVisibility(View.GONE);
            }
            // The footer is chosen by state. State 3 shows the evaluation panel. A state other
            // than 4 with at least one reply left (num ≥ 1) shows the composer. Anything else
            // shows the closed panel. Example: state 1 with num 0 shows the closed panel.
            if (mainQuestionBean.getState() == 3)
            {
                bottomMainLinearLayout.setVisibility(View.GONE);
                closeLinearLinearLayout.setVisibility(View.GONE);
                evaluateLinearLayout.setVisibility(View.VISIBLE);

                evaluateTimeValue.setText(StringUtil.isEmpty(mainQuestionBean.getEvaluateTimeToString()) ? ""
                        : mainQuestionBean.getEvaluateTimeToString());
                evaluateStateValue.setText(getEvaluateValue(mainQuestionBean.getEvaluate()));
                if (StringUtil.isEmpty(mainQuestionBean.getEvaluateContent()))
                {
                    evaluateMessageValue.setVisibility(View.GONE);
                }
                else
                {
                    evaluateMessageValue.setVisibility(View.VISIBLE);
                    evaluateMessageValue.setText(mainQuestionBean.getEvaluateContent());
                }
            }
            else if (mainQuestionBean.getState() != 4 && num >= 1)
            {
                bottomMainLinearLayout.setVisibility(View.VISIBLE);
                closeLinearLinearLayout.setVisibility(View.GONE);
                evaluateLinearLayout.setVisibility(View.GONE);
            }
            else
            {
                bottomMainLinearLayout.setVisibility(View.GONE);
                closeLinearLinearLayout.setVisibility(View.VISIBLE);
                evaluateLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the detail request; the response arrives later through questionTask's callback. The
     * account comes from shared preferences. Only an exception thrown while starting the request
     * is reported here.
     */
    public void httpRun(CacheType cacheType, Boolean isShow)
    {
        try
        {
            if (isShow)
            {
                showLoading(getString(R.string.common_load_dialog_message));
            }
            // The task instance is shared, so every field is set again on each run with the
            // current questionId and detailType.
            questionTask.setCacheType(cacheType);
            questionTask.setAccount(Global.sharedPreferencesRead(this, "userPhone"));
            questionTask.setQuestionId(questionId);
            questionTask.setDetailType(detailType);
            questionTask.run();
        }
        catch (Exception e)
        {
            hideLoading();
            e.printStackTrace();
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, VolleyErrorHelper.getMessage(e, this), "",
                    R.layout.emoji_toast, 300);
        }
    }

    /**
     * Applies one detail response. Success 0 shows the server message (or a default), 1 replaces
     * mainQuestionBean and redraws, and 2 and 3 open the lock dialog. Other codes are ignored. The
     * list's refresh states are always ended afterwards.
     */
    public void httpBack(HttpBackResult bean)
    {
        Gson gson = new Gson();
        QuestionDetailBean resultBean = null;
        // num is taken from every response, whatever its success code, before the footer is
        // redrawn.
        num = bean.getNum();
        // Data whose text is empty or "{}" is treated as absent. Otherwise Gson serialises the
        // generic data back to JSON and parses it as a QuestionDetailBean.
        if (bean.getData() != null && !"".equals(bean.getData().toString())
                && !"{}".equals(bean.getData().toString()))
        {
            resultBean = gson.fromJson(gson.toJson(bean.getData()), QuestionDetailBean.class);
        }
        if (bean != null)
        {
            switch (bean.getSuccess())
            {
            case 0:
                EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, StringUtil.isEmpty(bean.getMsg()) ? "请求服务器失败"
                        : bean.getMsg(), "", R.layout.emoji_toast, 300);
                break;
            case 1:
                if (resultBean != null)
                {
                    mainQuestionBean = resultBean;
                    initTopAndFootDatas();

                    setAdapter();
                }
                else
                {
                    // resultBean == null
                    EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "请求服务器失败", "", R.layout.emoji_toast, 300);
                }
                break;
            case 2:
                showLockDialog("提示", bean.getMsg());
                break;
            case 3:
                showLockDialog("提示", bean.getMsg());
                break;

            default:
                break;
            }
        }
        else
        {
            // bean==null
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "请求服务器失败", "", R.layout.emoji_toast, 300);
        }
        pullListView.onPullUpRefreshComplete();
        pullListView.onPullDownRefreshComplete();
        pullListView.setLastUpdatedLabel(new Date().toLocaleString());
    }

    public void setAdapter()
    {
        // A new adapter is built on each load, because mainQuestionBean and detailType may both
        // have changed.
        adapter = new QuestionDetailAdapter(this, mainQuestionBean, detailType);
        pullListView.getRefreshableView().setAdapter(adapter);
        int size = 0;
        if (mainQuestionBean.getReplyList() != null)
        {
            size = mainQuestionBean.getReplyList().size();
        }
        // Jumps to the newest reply. Example: 5 replies select position 4. An empty or null reply
        // list leaves the list at the top.
        if (size > 0)
        {
            pullListView.getRefreshableView().setSelection(size - 1);
        }
    }

    /**发送消息*/
    public void httpRunSendMsg(CacheType cacheType, Boolean isShow)
    {
        // Chooses the message kind from the text field. Any text, even spaces, is sent as fileType
        // "0" with audioSize "0" and no files. Empty text sends the last recording as fileType "2"
        // together with its file. The loading dialog shown here is hidden by handle when the
        // upload returns.
        try
        {
            if (isShow)
            {
                showLoading(getString(R.string.common_load_dialog_send_msg));
            }
            if (contentEditText.getText().toString().length() > 0)
            {
                SendQuickQestion("" + mainQuestionBean.getHealthAccount(), questionId, contentEditText.getText()
                        .toString(), "0", "0", "", null);
                contentEditText.setText("");
            }
            else
            {
                // Recordings shorter than a full second still report one second. Example: a clip
                // released after 0.6 s has second 0 and is sent with audioSize "1".
                if (second < 1)
                {
                    second = 1;
                }
                // A one-element list with a type-4 entry pointing at voiceFilePath.
                // SendQuickQestion turns it into the JSON "localURL" field and attaches the file.
                voiceBeanList = new ArrayList<PictureBean>();
                voiceBean = new PictureBean();
                voiceBean.setPictureId(1);
                voiceBean.setLocalURL(voiceFilePath);
                voiceBean.setType(4);
                voiceBean.setPictureId(questionId);
                voiceBean.setAudioSize(String.valueOf(second));
                voiceBeanList.add(voiceBean);

                SendQuickQestion("" + mainQuestionBean.getHealthAccount(), questionId, contentEditText.getText()
                        .toString(), String.valueOf(second), "2", voiceFilePath, voiceBeanList);// 语音
            }
            // Recording state is reset right after the request is handed off, and the composer
            // returns to its layout with the hold-to-talk panel and keyboard icon showing.
            second = 0;
            voiceFilePath = "";
            contentEditText.setVisibility(View.VISIBLE);
            bottomRelativeLayout.setVisibility(View.VISIBLE);
            keyboardTopImageView.setVisibility(View.VISIBLE);
            replayButton.setVisibility(View.GONE);
            voiceTopImageView.setVisibility(View.GONE);

        }
        catch (Exception e)
        {
            hideLoading();
            e.printStackTrace();
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, VolleyErrorHelper.getMessage(e, this), "",
                    R.layout.emoji_toast, 300);
        }
    }

    /**发送完消息之后，返回从后台返回值*/
    public void httpBackSendMsg(HttpBackResult bean)
    {
        // Handles a send response. Success 1 clears the field and switches a detailType of 1 to 2
        // in both the field and questionSortBean. It also stops LockQuestionBackground, then
        // reloads with NO_CACHE. Success 2 and 3 open the lock dialog.
        if (bean != null)
        {
            switch (bean.getSuccess())
            {
            case 0:
                EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, StringUtil.isEmpty(bean.getMsg()) ? "请求服务器失败"
                        : bean.getMsg(), "", R.layout.emoji_toast, 300);
                break;
            case 1:
                contentEditText.setText("");
                if (detailType == 1)
                {
                    detailType = 2;
                    questionSortBean.setDetailType(detailType);
                    LockQuestionBackground.INSTANCE.stop();
                }
                httpRun(CacheType.NO_CACHE, false);

                break;
            case 2:
                showLockDialog("提示", bean.getMsg());
                break;
            case 3:
                showLockDialog("提示", bean.getMsg());
                break;
            default:
                break;
            }
        }
        else
        {
            // bean==null
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "请求服务器失败", "", R.layout.emoji_toast, 300);
        }
    }

    /**
     * Requests the unlock; unLockTask's callback finishes the activity. An exception while
     * starting the request also finishes it, so the user is never stuck on this screen.
     */
    public void httpRunUnLock(CacheType cacheType, Boolean isShow)
    {
        try
        {
            if (isShow)
            {
                showLoading(getString(R.string.common_load_dialog_message));
            }
            unLockTask.setCacheType(cacheType);
            unLockTask.setQuestionId(questionId);
            unLockTask.run();
        }
        catch (Exception e)
        {
            hideLoading();
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, VolleyErrorHelper.getMessage(e, this), "",
                    R.layout.emoji_toast, 300);
            QuestionDetailActivity.this.finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // Opens the quick-reply picker with request code 100. onActivityResult checks the result
        // code 100, not the request code, to read the chosen text.
        case R.id.bottom_quick_replay_top_img:
            Intent quickIntent = new Intent(QuestionDetailActivity.this, QuickAnswerActivity.class);
            quickIntent.putExtra("fromOtherActivity", true);
            startActivityForResult(quickIntent, 100);
            break;
        // Switches the composer to voice mode: the hold-to-talk panel and the keyboard icon show,
        // and any typed text is cleared.
        case R.id.bottom_voice_top_img:
            contentEditText.setVisibility(View.VISIBLE);
            bottomRelativeLayout.setVisibility(View.VISIBLE);
            keyboardTopImageView.setVisibility(View.VISIBLE);
            replayButton.setVisibility(View.GONE);
            voiceTopImageView.setVisibility(View.GONE);
            contentEditText.setText("");
            break;
        // Switches the composer to keyboard mode: it hides the voice panel and its targets, clears
        // the field, focuses it and toggles the soft keyboard.
        case R.id.bottom_keyboard_top_img:
            contentEditText.setVisibility(View.VISIBLE);
            bottomRelativeLayout.setVisibility(View.GONE);
            keyboardTopImageView.setVisibility(View.GONE);
            replayButton.setVisibility(View.GONE);
            voiceTopImageView.setVisibility(View.VISIBLE);
            ShowVoiceDown(View.GONE);
            contentEditText.setText("");
            /**
             * 使软键盘弹出
             */
            contentEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) contentEditText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            break;
        case R.id.btn_sub_question_submit:
            SendMessage();
            contentEditText.setVisibility(View.VISIBLE);
            keyboardTopImageView.setVisibility(View.VISIBLE);
            replayButton.setVisibility(View.GONE);
            voiceTopImageView.setVisibility(View.GONE);
            break;
        // Starts previewing the recorded clip from 00:00 with MyTimerTask counting playback
        // seconds.
        case R.id.bottom_play_img:
            showSecondType = 1;
            playVoiceSecond = 0;
            PlayVoice();
            // PlayVoice starts the timer only once the clip plays; a source that failed keeps the
            // play icon.
            if (timer != null)
            {
                playImageView.setVisibility(View.GONE);
                stopImageView.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.bottom_stop_img:
            StopVoice();
            playImageView.setVisibility(View.VISIBLE);
            stopImageView.setVisibility(View.GONE);
            break;
        // Leaves the preview panel and stops playback. It also forgets the recording by zeroing
        // second and clearing voiceFilePath.
        case R.id.bottom_cancel_btn:
            ShowBottomMain();
            StopVoice();
            second = 0;
            voiceFilePath = "";
            break;
        // Stops the preview before sending. Since the text field is empty in voice mode,
        // httpRunSendMsg takes the voice branch and uploads voiceFilePath.
        case R.id.bottom_send_btn:
            ShowBottomMain();
            StopVoice();
            SendMessage();
            break;
        case R.id.ll_question_detail_drug_info:
            // The drug page URL is ENCYCLOPEDIA_H5 + drug id + ".html"; for example, id 123 ends
            // in "123.html". The card is only visible when a drug with a non-zero id is present.
            String url = URLs.ENCYCLOPEDIA_H5 + mainQuestionBean.getDrugInfo().getId() + ".html";
            Intent html5 = new Intent(this, CaseHtmlWebViewActivity.class);

            html5.putExtra("page", "ypzx");
            html5.putExtra("url", url);
            html5.putExtra("caseType", 5);
            
            html5.putExtra("detailType", detailType);
            html5.putExtra("questionId", questionId);
            html5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(html5);
            break;

        case R.id.bt_title_back:
            // Requests registered under this activity are cancelled first, so a pending detail
            // load cannot redraw a closing screen.
            HttpExecuter.getInstance().cancelAll(this);
            // With detailType 1 and a network, the unlock request runs and its callback finishes
            // the screen. Without a network, or with any other detailType, the screen finishes at
            // once.
            if (detailType == 1)
            {
                if (SystemUtil.checkNet(QuestionDetailActivity.this))
                {
                    httpRunUnLock(CacheType.NO_CACHE, true);
                }
                else
                {
                    QuestionDetailActivity.this.finish();
                }
            }
            else
            {
                QuestionDetailActivity.this.finish();
            }
            break;
        case R.id.bt_title_right:
            Intent intent = new Intent(this, QuestionSortsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("questionSortBean", questionSortBean);
            bundle.putInt("detailType", detailType);
            bundle.putInt("questionId", questionId);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        }
        // Every view except the text field and the keyboard icon takes focus away from the field
        // after its click is handled.
        if (v.getId() != R.id.bottom_content_top_edt && v.getId() != R.id.bottom_keyboard_top_img)
        {
            contentEditText.clearFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The quick-reply screen returns result code 100 with the text under "QuickeContent". The
        // text is put in the field in keyboard mode with the send button showing. Any exception,
        // such as missing data, leaves the composer unchanged.
        if (resultCode == 100)
        {
            try
            {
                contentEditText.setText(data.getExtras().getString("QuickeContent"));
                contentEditText.setVisibility(View.VISIBLE);
                bottomRelativeLayout.setVisibility(View.GONE);
                keyboardTopImageView.setVisibility(View.GONE);
                replayButton.setVisibility(View.VISIBLE);
                voiceTopImageView.setVisibility(View.GONE);
            }
            catch (Exception e)
            {

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取剩余的追问次数
     */
    public int getSubQuestionsTimes(List<QuestionDetailBean> allSubQuestions)
    {
        // Counts entries of type 1 and subtracts the count from six. Example: 2 such entries give
        // 4, a null list gives 6, and 7 entries give -1.
        int times = 0;
        if (allSubQuestions != null)
        {
            for (int i = 0; i < allSubQuestions.size(); i++)
            {
                QuestionDetailBean bean = allSubQuestions.get(i);
                if (bean.getType() == 1)
                {
                    times++;
                }
            }

        }
        return INQUIRY_TOTAL_SUBMIT_QUESTION - times;
    }

    /**
     * Maps evaluation codes 1, 2 and 3 to their labels; any other value gives 【未知】.
     */
    private String getEvaluateValue(int value)
    {
        String commentStr = null;
        switch (value)
        {
        case 1:
            commentStr = "【满意】";
            break;
        case 2:
            commentStr = "【一般】";
            break;
        case 3:
            commentStr = "【不满】";
            break;
        default:
            commentStr = "【未知】";
            break;
        }
        return commentStr;
    }

    /**
     * 获取问题中的附件图片
     */
    public static List<PictureBean> getAllPictures(QuestionDetailBean mainQuestion)
    {
        // Attached images come first, followed by one icon entry per linked case. The image beans
        // are taken from the question's own list and updated there (local URL "" and type 1)
        // before being added.
        List<PictureBean> all = new ArrayList<PictureBean>();
        if (mainQuestion.getImageList() != null)
        {
            for (int i = 0; i < mainQuestion.getImageList().size(); i++)
            {
                PictureBean pictureBean = mainQuestion.getImageList().get(i);
                pictureBean.setLocalURL("");
                pictureBean.setType(1);
                all.add(pictureBean);
            }
        }
        if (mainQuestion.getSrIdList() != null)// srIdList
        {
            for (int i = 0; i < mainQuestion.getSrIdList().size(); i++)
            {
                // Each case becomes a type-2 entry whose picture id is the case id. Its icon is
                // picked by case type 1 to 4, and any other type falls back to the icon used for
                // type 3.
                CaseBean caseBean = mainQuestion.getSrIdList().get(i);
                PictureBean pictureBean = new PictureBean();
                pictureBean.setType(2);
                pictureBean.setPictureId(caseBean.getCaseId());
                if (caseBean.getCaseType() == 1)
                {
                    pictureBean.setResourceId(R.drawable.medical_bili);
                }
                else if (caseBean.getCaseType() == 2)
                {
                    pictureBean.setResourceId(R.drawable.medical_chufang);
                }
                else if (caseBean.getCaseType() == 3)
                {
                    pictureBean.setResourceId(R.drawable.medical_tijian);
                }
                else if (caseBean.getCaseType() == 4)
                {
                    pictureBean.setResourceId(R.drawable.medical_huayandan);
                }
                else
                {
                    pictureBean.setResourceId(R.drawable.medical_tijian);
                }
                all.add(pictureBean);
            }
        }
        return all;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back runs the same path as the title back button and returns true, so the system does
        // not also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            HttpExecuter.getInstance().cancelAll(this);
            if (detailType == 1)
            {
                if (SystemUtil.checkNet(QuestionDetailActivity.this))
                {
                    httpRunUnLock(CacheType.NO_CACHE, true);
                }
                else
                {
                    QuestionDetailActivity.this.finish();
                }
            }
            else
            {
                QuestionDetailActivity.this.finish();
            }
            return true;
        }
        // Back is handled above; volume and the other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finds the composer views and wires its listeners. It also sets up the hold-to-talk gesture,
     * which records, previews, sends or discards depending on where the finger is lifted.
     */
    private void InitBottomView()
    {
        quickReplayImageView = (ImageView) findViewById(R.id.bottom_quick_replay_top_img);
        quickReplayImageView.setOnClickListener(this);
        voiceTopImageView = (ImageView) findViewById(R.id.bottom_voice_top_img);
        voiceTopImageView.setOnClickListener(this);
        keyboardTopImageView = (ImageView) findViewById(R.id.bottom_keyboard_top_img);
        keyboardTopImageView.setVisibility(View.GONE);
        keyboardTopImageView.setOnClickListener(this);
        contentEditText = (EditText) findViewById(R.id.bottom_content_top_edt);

        contentEditText.setOnClickListener(this);
        // Gaining focus switches to keyboard mode, with the voice panel hidden and the voice icon
        // shown so the user can switch back.
        contentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus == true)
                {
                    contentEditText.setVisibility(View.VISIBLE);
                    bottomRelativeLayout.setVisibility(View.GONE);
                    keyboardTopImageView.setVisibility(View.GONE);
                    replayButton.setVisibility(View.GONE);
                    voiceTopImageView.setVisibility(View.VISIBLE);
                }
            }
        });
        contentEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The send button shows only when text remains after both replaceAll removals.
                // Otherwise the voice icon returns, but only while the keyboard icon is hidden,
                // which means the composer is in keyboard mode.
                String res = s.toString().replaceAll(" ", "").replaceAll(" ", "");
                if (res.length() > 0)
                {
                    replayButton.setVisibility(View.VISIBLE);
                    voiceTopImageView.setVisibility(View.GONE);
                }
                else
                {
                    replayButton.setVisibility(View.GONE);
                    if (keyboardTopImageView.getVisibility() == View.GONE)
                    {
                        voiceTopImageView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Resizes the field by line count: 80 for one line, 100 for two, and wrap_content
                // for more. An empty field goes back to 80 and disables the send button.
                android.view.ViewGroup.LayoutParams params = contentEditText.getLayoutParams();

                if (!StringUtil.isEmpty(contentEditText.getText().toString()))
                {
                    // This local num is the field's line count; it hides the reply-count field of
                    // the same name inside this method.
                    int num = contentEditText.getLineCount();
                    if (num == 1)
                    {
                        params.height = 80;
                    }
                    else if (num == 2)
                    {
                        params.height = 100;
                        contentEditText.setLayoutParams(params);
                    }
                    else
                    {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    contentEditText.setLayoutParams(params);
                    replayButton.setEnabled(true);
                }
                else
                {
                    params.height = 80;
                    contentEditText.setLayoutParams(params);
                    replayButton.setEnabled(false);
                }

            }
        });
        replayButton = (Button) findViewById(R.id.btn_sub_question_submit);
        replayButton.setOnClickListener(this);
        actionTextView = (TextView) findViewById(R.id.bottom_action_txt);
        actionTextView.setText("按住说话");
        bottomMainLinearLayout = (LinearLayout) findViewById(R.id.bottom_main_rl);
        bottomRelativeLayout = (RelativeLayout) findViewById(R.id.bottom_bottom_rl);
        playBottomRelativeLayout = (RelativeLayout) findViewById(R.id.bottom_play_voice_rl);
        voiceBottomImageView = (ImageView) findViewById(R.id.bottom_voice_middle_img);
        // Hold-to-talk. Press starts recording and shows the play and delete targets. Dragging
        // onto a target sets voiceStatus. Release then sends (0), opens the preview (1) or
        // discards (2). Returning true keeps every MOVE and UP event coming to this listener.
        voiceBottomImageView.setOnTouchListener(new View.OnTouchListener()
        {
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    isPauseActionTime = false;
                    voiceBottomImageView.setBackgroundResource(R.drawable.voice_big_gray);
                    playVoiceSecond = 0;
                    voiceStatus = 0;
                    startVoice();
                    ShowVoiceDown(View.VISIBLE);
                    leftVoiceView.setVisibility(View.VISIBLE);
                    rightVoiceView.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                    isPauseActionTime = true;
                    switch (voiceStatus)
                    {
                    // No recorder left: the sixty-second timer has already stopped and sent it (or
                    // it never started), so there is nothing to send or preview.
                    case 0:
                        if (mRecorder == null)
                        {
                            break;
                        }
                        stopVoice(0);
                        bottomRelativeLayout.setVisibility(View.GONE);
                        SendMessage();
                        break;
                    case 1:
                        if (mRecorder == null)
                        {
                            break;
                        }
                        stopVoice(0);
                        ShowBottomPlay();
                        break;
                    // Discards the recording and deletes its file. If the sixty-second stop has
                    // already released the recorder, stopVoice does nothing.
                    case 2:
                        stopVoice(1);
                        break;
                    default:
                        break;
                    }
                    // The icons, the label and the level bars are reset after every release,
                    // whichever branch was taken.
                    voiceBottomImageView.setBackgroundResource(R.drawable.voice_big_light);
                    playBottomImageView.setBackgroundResource(R.drawable.voice_play_white);
                    delButtomImageView.setBackgroundResource(R.drawable.voice_del_white);
                    ShowVoiceDown(View.GONE);
                    actionTextView.setText("按住说话");

                    leftVoiceView.setVisibility(View.GONE);
                    rightVoiceView.setVisibility(View.GONE);

                    break;
                // Hit-tests the raw screen point against each target's on-screen box, with edges
                // excluded. Example: a play icon at (100, 900) sized 80×80 contains (150, 950), so
                // voiceStatus becomes 1.
                case MotionEvent.ACTION_MOVE:// 拖动时显示不同状态
                    float x = event.getRawX();
                    float y = event.getRawY();
                    int[] locations = new int[2];
                    playBottomImageView.getLocationOnScreen(locations);
                    int playx = locations[0], playy = locations[1];
                    delButtomImageView.getLocationOnScreen(locations);
                    int delx = locations[0], dely = locations[1];
                    if ((x > playx && x < (playx + playBottomImageView.getWidth()))
                            && (y > playy && y < (playy + playBottomImageView.getHeight())))
                    {
                        // 拖动到播放区域
                        playBottomImageView.setBackgroundResource(R.drawable.voice_play_gray);
                        actionTextView.setText("松手开始试听");

                        leftVoiceView.setVisibility(View.GONE);
                        rightVoiceView.setVisibility(View.GONE);

                        // Over a target, the elapsed-time label is frozen so the hint text stays,
                        // and the level bars hide.
                        isPauseActionTime = true;
                        delButtomImageView.setBackgroundResource(R.drawable.voice_del_white);
                        voiceStatus = 1;
                    }
                    else if ((x > delx && x < (delx + delButtomImageView.getWidth()))
                            && (y > dely && y < (dely + delButtomImageView.getHeight())))
                    {
                        // 拖动到删除区域
                        delButtomImageView.setBackgroundResource(R.drawable.voice_del_gray);
                        actionTextView.setText("松手取消发送");

                        leftVoiceView.setVisibility(View.GONE);
                        rightVoiceView.setVisibility(View.GONE);

                        isPauseActionTime = true;
                        playBottomImageView.setBackgroundResource(R.drawable.voice_play_white);
                        voiceStatus = 2;
                    }
                    else
                    {
                        // Outside both targets the drag returns to the normal state, so lifting
                        // the finger here sends the recording.
                        isPauseActionTime = false;
                        playBottomImageView.setBackgroundResource(R.drawable.voice_play_white);
                        delButtomImageView.setBackgroundResource(R.drawable.voice_del_white);
                        voiceStatus = 0;
                    }
                    break;
                // A cancelled gesture stops the recording and keeps the file, but neither sends
                // nor previews it.
                case MotionEvent.ACTION_CANCEL:
                    stopVoice(0);
                    voiceBottomImageView.setBackgroundResource(R.drawable.voice_big_light);
                    ShowVoiceDown(View.GONE);
                    leftVoiceView.setVisibility(View.GONE);
                    rightVoiceView.setVisibility(View.GONE);
                    isPauseActionTime = false;
                    break;
                }
                return true;
            }
        });
        playBottomImageView = (ImageView) findViewById(R.id.bottom_play_left_img);
        delButtomImageView = (ImageView) findViewById(R.id.bottom_del_right_img);
        playTimeTextView = (TextView) findViewById(R.id.bottom_play_time_txt);
        playImageView = (ImageView) findViewById(R.id.bottom_play_img);
        playImageView.setVisibility(View.VISIBLE);
        playImageView.setOnClickListener(this);
        stopImageView = (ImageView) findViewById(R.id.bottom_stop_img);
        stopImageView.setVisibility(View.GONE);
        stopImageView.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.bottom_cancel_btn);
        cancelButton.setOnClickListener(this);
        // Only recolours the text while pressed. Returning false lets the click listener still
        // receive the tap.
        cancelButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    cancelButton.setTextColor(getResources().getColor(R.color.white));
                    break;
                case MotionEvent.ACTION_UP:
                    cancelButton.setTextColor(getResources().getColor(R.color.gray));
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    cancelButton.setTextColor(getResources().getColor(R.color.gray));
                    break;
                }
                return false;
            }
        });
        sendButton = (Button) findViewById(R.id.bottom_send_btn);
        sendButton.setOnClickListener(this);
        sendButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    sendButton.setTextColor(getResources().getColor(R.color.white));
                    break;
                case MotionEvent.ACTION_UP:
                    sendButton.setTextColor(getResources().getColor(R.color.gray));
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    sendButton.setTextColor(getResources().getColor(R.color.gray));
                    break;
                }
                return false;
            }
        });

        linkLineView = findViewById(R.id.bottom_link_line_v);
        bottomVoiceLeftLinearLayout = (LinearLayout) findViewById(R.id.bottom_play_left_ll);
        bottomVoiceRightLinearLayout = (LinearLayout) findViewById(R.id.bottom_del_right_ll);
        bottomTopRelativeLayout = (RelativeLayout) findViewById(R.id.bottom_top_rl);
        // The connecting line and both targets stay hidden until a press starts recording.
        ShowVoiceDown(View.GONE);

        leftVoiceView = (VoiceView) findViewById(R.id.bottom_time_action_left_vv);
        // Both level views get the same history array with opposite gravity, so the two sides draw
        // mirrored bars.
        leftVoiceView.SetData(actionDBs, VoiceView.GRAVITY_RIGHT);
        leftVoiceView.setVisibility(View.GONE);
        rightVoiceView = (VoiceView) findViewById(R.id.bottom_time_action_right_vv);
        rightVoiceView.SetData(actionDBs, VoiceView.GRAVITY_LEFT);
        rightVoiceView.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the connecting line together with the play and delete targets.
     */
    private void ShowVoiceDown(int show)
    {
        linkLineView.setVisibility(show);
        bottomVoiceLeftLinearLayout.setVisibility(show);
        bottomVoiceRightLinearLayout.setVisibility(show);

    }

    /**
     * Returns from the preview panel to the normal composer.
     */
    private void ShowBottomMain()
    {
        bottomTopRelativeLayout.setVisibility(View.VISIBLE);
        bottomRelativeLayout.setVisibility(View.VISIBLE);
        playBottomRelativeLayout.setVisibility(View.GONE);
    }

    /**
     * Opens the preview panel with the play icon ready and the clip length as mm:ss. Example:
     * second 75 shows "01:15".
     */
    private void ShowBottomPlay()
    {

        bottomTopRelativeLayout.setVisibility(View.GONE);
        bottomRelativeLayout.setVisibility(View.GONE);
        playBottomRelativeLayout.setVisibility(View.VISIBLE);
        playImageView.setVisibility(View.VISIBLE);
        stopImageView.setVisibility(View.GONE);
        String timerString = String.format("%02d:%02d", second / 60, second % 60);
        playTimeTextView.setText(timerString);
        ShowVoiceDown(View.GONE);
    }

    /**
     * 开始录音
     */
    private void startVoice()
    {
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
        {
        }

        // Each recording gets its own file under FileUtils.VOICE_PATH, named by the current time
        // in milliseconds with an .amr extension.
        voiceFilePath = FileUtils.VOICE_PATH + String.valueOf(new Date().getTime()) + ".amr";
        File directory = new File(voiceFilePath).getParentFile();
        if (!directory.exists() && !directory.mkdirs())
        {
        }

        mRecorder = new MediaRecorder();
        // MediaRecorder needs the source first, then the output format, then the file and encoder,
        // then prepare and start; this code calls them in that order. AMR_NB matches the .amr
        // name.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setOutputFile(voiceFilePath);
        // 最多录60秒
        mRecorder.setMaxDuration(MAX_LENGTH);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        try
        {
            mRecorder.prepare();
            // The counters reset and both timers start before start(): updateMicStatus takes the
            // first level sample and schedules the next, and StartTime begins the one-second
            // ticks.
            showSecondType = 0;
            second = 0;
            updateMicStatus();
            StartTime();
        }
        catch (IOException e)
        {
            // Not prepared (e.g. no storage): nothing is recorded, and touch-up finds no recorder.
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mRecorder.start();
    }

    /**
     * 停止录音
     */
    private void stopVoice(int type)
    {
        // Without a recorder this does nothing. Otherwise it stops and releases the recorder and
        // stops the second timer; type 1 then deletes the file at voiceFilePath.
        if (mRecorder != null)
        {
            try
            {
                mRecorder.stop();
            }
            catch (RuntimeException e)
            {
                // Stopped before any audio came in: the file holds no recording and is deleted.
                type = 1;
            }
            mRecorder.release();
            mRecorder = null;
            // The level sampler is not stopped here. It stops by itself because updateMicStatus
            // does nothing once mRecorder is null, so no further sample is scheduled.
            StopTime();
            if (type == 1)
            {
                File file = new File(voiceFilePath);
                if (file.exists())
                {
                    file.delete();
                }
            }
        }
    }

    /**
     * 播放语音
     */
    private void PlayVoice()
    {
        // The player is created once and reset before each setDataSource, so the same clip can be
        // replayed. The timer starts only after start() succeeds. A failed prepare is swallowed
        // and leaves timer null.
        try
        {
            if (mPlayer == null)
            {
                mPlayer = new MediaPlayer();
            }
            // When the clip ends, the playback count stops and the play icon comes back.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    StopTime();
                    playImageView.setVisibility(View.VISIBLE);
                    stopImageView.setVisibility(View.GONE);
                }
            });
            mPlayer.reset();
            mPlayer.setDataSource(voiceFilePath);
            mPlayer.prepare();
            mPlayer.start();
            StartTime();
        }
        catch (IOException e1)
        {
        }
    }

    /**
     * 停止语音播放
     */
    private void StopVoice()
    {
        // Stops playback and the shared timer and restores the play icon. It runs when leaving the
        // preview panel and from closeVoice.
        playImageView.setVisibility(View.VISIBLE);
        stopImageView.setVisibility(View.GONE);
        if (mPlayer != null)
        {
            mPlayer.stop();
        }
        StopTime();
    }

    /**
     * First tick after one second and then once a second. A TimerTask can only be scheduled once
     * and a cancelled Timer cannot be reused, so StopTime must clear both before the next call.
     */
    private void StartTime()
    {
        if (timer == null)
        {
            timer = new Timer();
        }
        if (task == null)
        {
            task = new MyTimerTask();
        }
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Cancels and forgets the timer and task, so StartTime builds fresh ones next time.
     */
    private void StopTime()
    {
        if (timer != null)
        {
            timer.cancel();
        }
        if (task != null)
        {
            task.cancel();
        }
        timer = null;
        task = null;
    }

    /**
     * 发送信息
     */
    private void SendMessage()
    {
        // Sends only with a network. Offline it shows a toast and keeps voiceFilePath and second,
        // so a voice clip can still be sent later.
        if (SystemUtil.checkNet(QuestionDetailActivity.this))
        {
            /* 发送消息 */
            httpRunSendMsg(CacheType.NO_CACHE, true);
        }
        else
        {
            EmojiToast.showEmojiToast(QuestionDetailActivity.this, R.drawable.emoji_sad, "网络异常，请检查网络", "",
                    R.layout.emoji_toast, 300);
        }
    }

    /**
     * 发送消息
     */
    public void SendQuickQestion(final String healthAccount,final int questionId,final String replayContent,final String audioSize,final String fileType,final String localURL,final List<PictureBean> pictures)
    {
        try
        {
            // Builds the form fields. With a picture list, "localURL" is replaced by a JSON array
            // of {localURL, fileName} and each file is attached under its name. Example:
            // ".../x.amr" gives [{"localURL":".../x.amr","fileName":"x.amr"}] plus file "x.amr".
            // Two entries with the same file name keep only the later file.
            final Map<String, String> params = new HashMap<String, String>();
			final Map<String,File> files = new HashMap<String,File>();
            params.put("healthAccount", healthAccount);
            params.put("questionId", Conv.NS(questionId));
            params.put("replyContent", replayContent);
            params.put("audioSize", audioSize);
            params.put("fileType", fileType);
            params.put("localURL", localURL);
            if (pictures != null) {

				JSONArray array = new JSONArray();

				for (PictureBean pictureBean : pictures) {

					File file = new File(pictureBean.getLocalURL());

					JSONObject jsonObject = new JSONObject();

					jsonObject.put("localURL", pictureBean.getLocalURL());

					jsonObject.put("fileName", file.getName());

					files.put(file.getName(),file);

					array.put(jsonObject);
				}

				params.put("localURL", array.toString());
			}

            // The upload runs on a new thread and blocks there. Its result, null after an
            // IOException, is posted to handle, which updates the screen and reloads the detail.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    JztHttp jztHttp = new JztHttp(QuestionDetailActivity.this);
                    HttpBackResult result = null;
                    try
                    {
                        result = jztHttp.uploadFile(URLs.SEND_REPLAY_MESSAGE, params,files);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = result;
                    handle.sendMessage(msg);
                }
            }).start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void registerMessageReceiver()
    {
        // Listens for broadcasts whose action is this class's full name, at SYSTEM_HIGH_PRIORITY.
        // onDestroy unregisters the receiver.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.garneno.hol.android.jkda.wys.main.detail.QuestionDetailActivity");
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Reloads the detail when a broadcast names the question now on screen.
     */
    public class MessageReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            int questionId = intent.getIntExtra("questionId", 0);
            // Only broadcasts carrying this screen's question id trigger a reload. A missing id
            // defaults to 0. Before the detail has come there is nothing to reload; its load is
            // still under way.
            if (intent.getAction().equals("com.garneno.hol.android.jkda.wys.main.detail.QuestionDetailActivity")
                    && mainQuestionBean != null && questionId == mainQuestionBean.getQuestionId())
            {
                httpRun(CacheType.NETWORK_INTO_CACHE, false);
            }
        }
    }

    @Override
    protected void onResume()
    {
        // Every return to the screen reloads from the network, including right after onCreate, so
        // an intent-supplied bean is refreshed straight away.
        httpRun(CacheType.NETWORK_INTO_CACHE, false);
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        // Recording and playback are torn down on every pause, so nothing keeps using the
        // microphone or speaker once the screen is in the background.
        closeVoice();
        super.onPause();
    }

    /**
     * Any recording in progress is discarded, its file deleted, and playback is stopped. The
     * player is released and both media fields are cleared so the next use creates fresh objects.
     */
    private void closeVoice()
    {
        stopVoice(1);
        StopVoice();
        if (adapter != null)
        {
            adapter.StopVoice();
        }
        mRecorder = null;
        if (mPlayer != null)
        {
            mPlayer.release();
        }
        mPlayer = null;
    }

    @Override
    protected void onDestroy()
    {
        // The exit path of onCreate set up no views and no receiver, so there is nothing to close.
        if (mMessageReceiver != null)
        {
            closeVoice();
            unregisterReceiver(mMessageReceiver);
        }
        super.onDestroy();
    }

    /**
     * Timer and one-shot task for sampling the microphone level. They are separate from the
     * one-second timer, so level updates and second counting run independently.
     */
    private Timer actiontimer;
    private ActionTimerTask actiontask;
    /**
     * Amplitude divisor for the level calculation; SPACE is the delay in milliseconds between
     * level samples.
     */
    private int BASE = 600;
    private int SPACE = 100;

    /**
     * Converts the recorder's peak amplitude to a level: 20·log10(amplitude / 600), or 0 when the
     * ratio is at most 1. Example: 6000 gives 20; 600 or below gives 0. Each sample leads to the
     * next being scheduled, and an exception ends that chain.
     */
    private void updateMicStatus()
    {
        if (mRecorder != null)
        {
            try
            {
                double ratio = (double) mRecorder.getMaxAmplitude() / BASE;
                double db = 0;
                if (ratio > 1)
                {
                    db = 20 * Math.log10(ratio);
                }
                updateActionTimeTextView((int) db);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Schedules one sample SPACE ms ahead. Any earlier timer is cancelled first, because a used
     * TimerTask cannot be scheduled again.
     */
    private void StartActionTime()
    {
        StopActionTime();
        if (actiontimer == null)
        {
            actiontimer = new Timer();
        }
        if (actiontask == null)
        {
            actiontask = new ActionTimerTask();
        }
        actiontimer.schedule(actiontask, SPACE);// 延迟
    }

    private void StopActionTime()
    {
        if (actiontimer != null)
        {
            actiontimer.cancel();
        }
        if (actiontask != null)
        {
            actiontask.cancel();
        }
        actiontimer = null;
        actiontask = null;
    }

    /**
     * Scales the level to a bar height of db/90.3 of the span between LINE_WITH and
     * LINE_HEIGHT_MAX. Example: 20 gives about 0.221 of that span. The history then shifts right,
     * dropping its oldest value, the new height goes in at index 0, and both views are refreshed.
     */
    private void updateActionTimeTextView(int db)
    {
        double ldb = (db / 90.3) * (VoiceView.LINE_HEIGHT_MAX - VoiceView.LINE_WITH);
        for (int i = actionTextViewCount - 1; i >= 1; i--)
        {
            actionDBs[i] = actionDBs[i - 1];
        }
        actionDBs[0] = (int) ldb;
        leftVoiceView.SetData(actionDBs, VoiceView.GRAVITY_RIGHT);
        rightVoiceView.SetData(actionDBs, VoiceView.GRAVITY_LEFT);
        StartActionTime();
    }

    /**
     * Takes one level sample per run. updateMicStatus then schedules the next run while recording
     * continues.
     */
    class ActionTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            updateMicStatus();
        }
    }

    /**
     * Each tick moves to the UI thread. While recording it adds a second, shows the time unless
     * paused, and stops and sends at sixty seconds. During preview it adds a playback second.
     */
    class MyTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    if (showSecondType == 0)
                    {
                        second++;
                        if (!isPauseActionTime)
                        {
                            String timerString = String.format("%02d:%02d 松手发送", second / 60, second % 60);
                            actionTextView.setText(timerString);
                            leftVoiceView.setVisibility(View.VISIBLE);
                            rightVoiceView.setVisibility(View.VISIBLE);

                        }
                        // At 60 seconds the recording is stopped and kept, a toast warns, and it
                        // is sent. stopVoice also cancels this timer, and the later touch-up finds
                        // no recorder, so the clip is not sent twice.
                        if (second >= 60)
                        {
                            stopVoice(0);
                            ToastUtil.showToast(QuestionDetailActivity.this, "对讲时间超长！");
                            SendMessage();
                        }
                    }
                    else
                    {
                        playVoiceSecond++;
                        String timerString = String.format("%02d:%02d", playVoiceSecond / 60, playVoiceSecond % 60);
                        playTimeTextView.setText(timerString);
                    }
                }
            });
        }
    }
}
