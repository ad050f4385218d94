/*
 * Lets the user search disease names for a question and assign one, or clear the current one. On
 * start it reads a QuestionSortsBean from the intent. If that bean already holds a disease id, the
 * current name is shown with a clear link; otherwise the result list is shown. Typing enables the
 * search controls, a search runs diseaseTask with the box text, and httpBack fills the list.
 * Tapping a row or the clear link sets diseaseBean and runs submitTask. On a success code of 1,
 * httpBackSubmit writes the choice into the bean and returns to QuestionSortsActivity.
 */
package com.garneno.hol.android.jkda.wys.main.sorts.disease;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garneno.android.platform.http.VolleyErrorHelper;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.android.platform.util.SystemUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.HttpBackResult;
import com.garneno.hol.android.jkda.wys.main.detail.LockQuestionActivity;
import com.garneno.hol.android.jkda.wys.main.questions.NewQuestionsFragment;
import com.garneno.hol.android.jkda.wys.main.sorts.QuestionSortsActivity;
import com.garneno.hol.android.jkda.wys.main.sorts.QuestionSortsBean;
import com.garneno.hol.android.jkda.wys.widget.EditTextWithDelete;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class DiseaseActivity extends LockQuestionActivity implements View.OnClickListener {

    private Button backButton;
    private TextView titleTextView;

    private EditTextWithDelete searchValue;//搜索框
    private Button searchButton;
    private ImageView searchImage;

    /**
     * The question being edited. Its disease id and name are updated in place before it is passed
     * back.
     */
    private QuestionSortsBean questionSortBean;

    private DiseaseAdapter adapter;
    private ListView listview;
    private List<DiseaseBean> diseaseList;

    private LinearLayout diseaseLayout;//当前疾病
    private TextView diseaseTextView;//当前疾病
    private DiseaseBean diseaseBean;//当前疾病
    private TextView clearDiseaseTextView;


    /**
     * Both tasks are built once with this activity and reused for every request. Success hands the
     * result to the matching httpBack method, and failure shows the error message from
     * VolleyErrorHelper; each path first hides the loading indicator.
     */
    private final DiseaseTask diseaseTask = new DiseaseTask(this,
            new HttpCallback<HttpBackResult>() {
                public void success(HttpBackResult result) {
                    hideLoading();
                    httpBack(result);
                }

                public void fail(Exception e) {
                    hideLoading();
                    Log.e(NewQuestionsFragment.class.getName(), "error at MyReplayQuestionsActivity ", e);
                    EmojiToast.showEmojiToast(DiseaseActivity.this, R.drawable.emoji_sad, VolleyErrorHelper
                                    .getMessage(e, DiseaseActivity.this), "",
                            R.layout.emoji_toast, 300);
                }
            }, HttpBackResult.class);

    private final DiseaseSubmitTask submitTask = new DiseaseSubmitTask(this,
            new HttpCallback<HttpBackResult>() {
                public void success(HttpBackResult result) {
                    hideLoading();
                    httpBackSubmit(result);
                }

                public void fail(Exception e) {
                    hideLoading();
                    Log.e(NewQuestionsFragment.class.getName(), "error at MyReplayQuestionsActivity ", e);
                    EmojiToast.showEmojiToast(DiseaseActivity.this, R.drawable.emoji_sad, VolleyErrorHelper
                                    .getMessage(e, DiseaseActivity.this), "",
                            R.layout.emoji_toast, 300);
                }
            }, HttpBackResult.class);


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disease_activity);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // This stays null when the intent carries no extras. initView reads it straight away,
            // so this screen must be started with a questionSortBean extra.
            questionSortBean = (QuestionSortsBean) bundle.getSerializable("questionSortBean");
        }
        initView();
    }

    public void initView() {
        titleTextView = (TextView) findViewById(R.id.tv_title_name);
        titleTextView.setText(getString(R.string.question_disease_title));
        backButton = (Button) findViewById(R.id.bt_title_back);
        backButton.setVisibility(Button.VISIBLE);
        backButton.setOnClickListener(this);

        searchValue = (EditTextWithDelete) findViewById(R.id.et_disease_search_value);

        searchButton = (Button) findViewById(R.id.bt_disease_search_button);
        searchButton.setOnClickListener(this);
        // Both search controls start disabled. The watcher below enables them only while the box
        // holds text.
        searchButton.setEnabled(false);
        searchImage = (ImageView) findViewById(R.id.iv_disease_search_image);
        searchImage.setOnClickListener(this);
        searchImage.setEnabled(false);
        searchValue.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // The watcher runs after every edit, so typing one character enables both controls
                // and deleting the last character disables them again.
                if (StringUtil.isEmpty(searchValue.getText().toString())) {
                    searchImage.setEnabled(false);
                    searchButton.setEnabled(false);
                } else {
                    searchButton.setEnabled(true);
                    searchImage.setEnabled(true);
                }
            }
        }); // add a TextChangedListener to your EditText

        listview = (ListView) findViewById(R.id.lv_disease_list);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //设置选中
                adapter.setCurrentSelect(position);
                // The row is marked as chosen before the network check, so it stays highlighted
                // even when no request is sent.
                adapter.setIsChoose(true);
                // notifyDataSetInvalidated makes the list rebuild its rows, so the new mark is
                // drawn.
                adapter.notifyDataSetInvalidated();

                //判断网络状态，如果有网络则发送修改请求
                if (SystemUtil.checkNet(DiseaseActivity.this)) {
                    // diseaseBean must be set before httpRunSubmit, which reads its id. The index
                    // matches because the adapter was built from this same diseaseList.
                    diseaseBean = diseaseList.get(position);
                    httpRunSubmit(CacheType.NO_CACHE, true);
                } else {
                    EmojiToast.showEmojiToast(DiseaseActivity.this, R.drawable.emoji_sad, getString
                            (R.string.common_error_net_work), "",
                            R.layout.emoji_toast, 300);
                }

            }
        });


        diseaseLayout = (LinearLayout) findViewById(R.id.ll_disease_layout);
        diseaseTextView = (TextView) findViewById(R.id.tv_disease_current_name);
        clearDiseaseTextView = (TextView) findViewById(R.id.tv_disease_clear);
        clearDiseaseTextView.setOnClickListener(this);

        //是否有疾病名称
        if (questionSortBean.getDiseaseId() == 0) {
            // An id of 0 means no disease is attached yet, so the list is shown for searching. Any
            // other id shows the saved name with its clear link and hides the list.
            diseaseLayout.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        } else {
            diseaseLayout.setVisibility(View.VISIBLE);
            diseaseTextView.setText(questionSortBean.getGdDiseaseName());
            listview.setVisibility(View.GONE);
        }

    }


    /**
     * 搜索请求
     *
     * @param cacheType
     */
    public void httpRun(CacheType cacheType, Boolean isShow) {
        try {
            // isShow only controls the loading message. The search key is whatever the box holds
            // at the moment run is called.
            if (isShow) {
                showLoading("正在搜索疾病名称...");
            }
            // Every caller in this class passes NO_CACHE, so each search goes to the network.
            diseaseTask.setCacheType(cacheType);
            diseaseTask.setKey(searchValue.getText().toString());
            diseaseTask.run();
        } catch (Exception e) {
            // An exception thrown while starting the request is reported like a callback failure,
            // after the loading indicator is hidden.
            hideLoading();
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, VolleyErrorHelper.getMessage(e,
                    this), "", R.layout.emoji_toast, 300);
        }
    }

    /**
     * 搜索请求成功
     *
     * @param result
     */
    public void httpBack(HttpBackResult result) {
        if (result != null) {
            // A success code of 1 carries the list. Code 0 and any other code show the server's
            // message, or a generic failure text when that message is empty.
            switch (result.getSuccess()) {
                case 0:
                    EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, StringUtil.isEmpty(result
                            .getMsg()) ? "请求服务器失败" : result.getMsg(), "", R.layout
                            .emoji_toast, 300);
                    break;
                case 1:
                    Gson gson = new Gson();
                    // Empty or "{}" data is skipped and counts as no result, so a previous search's
                    // list is not shown again; the size check below then decides what is shown.
                    diseaseList = null;
                    if (result.getData() != null && !"".equals(result.getData().toString()) && !"{}".equals(result.getData().toString())) {
                        // The data is re-serialised to JSON and parsed with a TypeToken, which
                        // gives Gson DiseaseBean as the list's element type.
                        diseaseList = gson.fromJson(gson.toJson(result.getData()),
                                new TypeToken<List<DiseaseBean>>() {
                                }.getType());
                    }
                    if (diseaseList != null && diseaseList.size() > 0) {
                        setAdapter();
                    } else {
                        // An empty list still replaces the adapter, so an earlier search's results
                        // are cleared before the not-found message appears.
                        diseaseList = new ArrayList<DiseaseBean>();
                        setAdapter();
                        EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "没有找到相关的疾病名称", "", R.layout.emoji_toast, 300);
                    }
                    break;
                default:
                    EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, StringUtil.isEmpty(result
                            .getMsg()) ? "请求服务器失败" : result.getMsg(), "", R.layout
                            .emoji_toast, 300);
            }

        } else {
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "请求服务器失败", "", R.layout
                    .emoji_toast, 300);
        }
    }


    /**
     * 修改疾病请求
     *
     * @param cacheType
     */
    public void httpRunSubmit(CacheType cacheType, Boolean isShow) {
        try {
            if (isShow) {
                showLoading("提交中...");
            }
            submitTask.setCacheType(cacheType);
            // Both ids are read here, so questionSortBean and diseaseBean must be set first. On
            // the clear path, diseaseBean is a newly constructed DiseaseBean.
            submitTask.setQuestionId(questionSortBean.getQuestonId());
            submitTask.setDiseaseId(diseaseBean.getId());
            submitTask.run();
        } catch (Exception e) {
            e.printStackTrace();
            hideLoading();
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, VolleyErrorHelper.getMessage(e,
                    this), "", R.layout.emoji_toast, 300);
        }
    }

    /**
     * 修改疾病请求成功
     *
     * @param result
     */
    public void httpBackSubmit(HttpBackResult result) {
        if (result != null) {
            // Code 1 applies the change and leaves, 0 shows the message, and 2 and 3 open the lock
            // dialog with the server's message. Any other code takes no action.
            switch (result.getSuccess()) {
                case 0:
                    EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, StringUtil.isEmpty(result
                            .getMsg()) ? "请求服务器失败" : result.getMsg(), "", R.layout.emoji_toast, 300);
                    break;
                case 2:
                    showLockDialog("提示", result.getMsg());
                    break;
                case 3:
                    showLockDialog("提示", result.getMsg());
                    break;
                case 1:
                    Intent intent = new Intent(this, QuestionSortsActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP returns to a QuestionSortsActivity already in the
                    // back stack and closes the screens above it, instead of stacking a second
                    // copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    // The chosen id and name are copied into questionSortBean before it is packed,
                    // so the sorts screen receives the new disease. After a clear, these values
                    // come from the newly constructed DiseaseBean.
                    questionSortBean.setDiseaseId(diseaseBean.getId());//疾病Id
                    questionSortBean.setGdDiseaseName(diseaseBean.getDiseaseName());//疾病名称
                    bundle.putSerializable("questionSortBean", questionSortBean);
                    bundle.putInt("questionId", questionSortBean.getQuestonId());
                    bundle.putInt("detailType", questionSortBean.getDetailType());//问题状态
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                    finish();
                    break;
            }

        } else {
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "请求服务器失败", "", R.layout
                    .emoji_toast, 300);
        }
    }


    public void setAdapter() {
        // A search result always switches from the current-disease panel to the list, and a new
        // adapter is built for each result list.
        diseaseLayout.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
        adapter = new DiseaseAdapter(this, diseaseList);
        listview.setAdapter(adapter);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_title_back: {
                this.finish();
                break;
            }
            //搜索
            case R.id.bt_disease_search_button: {
            }
            // The search button case is empty and has no break, so it falls through to here.
            // Button and image therefore run the same search.
            case R.id.iv_disease_search_image: {
                if (SystemUtil.checkNet(this)) {
                    httpRun(CacheType.NO_CACHE, true);
                } else {
                    EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, getString(R.string
                            .common_error_net_work), "", R.layout.emoji_toast, 300);
                }
                break;
            }
            //清除疾病名称
            case R.id.tv_disease_clear: {
                if (SystemUtil.checkNet(this)) {
                    // Clearing submits the id of a newly constructed DiseaseBean. On success, that
                    // bean's id and name replace the current disease in questionSortBean.
                    diseaseBean = new DiseaseBean();
                    httpRunSubmit(CacheType.NO_CACHE, true);
                } else {
                    EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, getString(R.string
                            .common_error_net_work), "", R.layout.emoji_toast, 300);
                }
                break;
            }
            default: {
                break;
            }
        }

    }

}
