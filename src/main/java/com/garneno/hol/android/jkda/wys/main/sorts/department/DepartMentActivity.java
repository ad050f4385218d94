/*
 * Lets the user pick a department for a question from a two-level list and submits the choice to
 * the server. onCreate reads the bean and runs departmentTask. Its success callback, httpBack,
 * parses the response into list, and setAdapter then fills the parent list and, through
 * setDefault, the children of the preselected parent. Tapping a parent swaps in its children.
 * Tapping a child records departmentChildBean and sends the question id with the child's id
 * through submitTask. On success, httpBackSubmit copies the chosen ids and names into the bean and
 * starts QuestionSortsActivity with it. The fields list, departmentParentBean and
 * departmentChildBean are the state these steps share.
 */
package com.garneno.hol.android.jkda.wys.main.sorts.department;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

import java.util.List;

public class DepartMentActivity extends LockQuestionActivity implements View.OnClickListener{
    private TextView titleTextView;
    private Button backButton;
    private QuestionSortsBean questionSortBean;
    private ListView parentsListView;
    private ListView childListView;
    private DepartmentParentsAdapter parentAdapter;
    private DepartmentChildAdapter childAdapter;
    /**
     * Top-level departments, each holding its children in getChildrenList. It stays null until a
     * load returns parsable data and is replaced only when new data parses.
     */
    private List<DepartmentBean> list;
    /**
     * Set by a child tap just before httpRunSubmit, which reads its id. httpBackSubmit reads it
     * again after success.
     */
    private DepartmentBean departmentChildBean;
    /**
     * Set by setDefault and by each parent tap, so it always names the parent whose children are
     * listed. httpBackSubmit copies its id and name into the bean.
     */
    private DepartmentBean departmentParentBean;


    // 科室
    private final DepartmentTask departmentTask = new DepartmentTask(this, new HttpCallback<HttpBackResult>() {
        @Override
        public void success(HttpBackResult bean) {
            hideLoading();
            httpBack(bean);
        }
        @Override
        public void fail(Exception e) {
            hideLoading();
            com.umeng.socialize.utils.Log.e(NewQuestionsFragment.class.getName(), "error at DepartMentActivity ", e);
            EmojiToast.showEmojiToast(DepartMentActivity.this, R.drawable.emoji_sad,
                    VolleyErrorHelper.getMessage(e, DepartMentActivity.this), "", R.layout.emoji_toast,
                    300);
        }
    }, HttpBackResult.class);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.department_activity);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null){
            // This uses the same extra key that QuestionSortsActivity writes.
            questionSortBean = (QuestionSortsBean) bundle.getSerializable("questionSortBean");
        }
        initView();
        // initView runs first because the response handler fills the list views that initView
        // looks up. NO_CACHE always asks the server for a fresh list.
        httpRun(CacheType.NO_CACHE, true);
    }



    @Override
    public void initView() {
        titleTextView = (TextView) findViewById(R.id.tv_title_name);
        titleTextView.setText(getString(R.string.question_department_title));
        backButton = (Button) findViewById(R.id.bt_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        parentsListView = (ListView) findViewById(R.id.lv_department_parents);
        childListView = (ListView) findViewById(R.id.lv_department_child);
        // Both lists stay hidden until setAdapter has data, so a failed or empty load leaves an
        // empty screen with a toast.
        parentsListView.setVisibility(View.GONE);
        childListView.setVisibility(View.GONE);
    }

    /**
     * This catch handles only exceptions thrown while the task is being started; errors that
     * arrive later come through the callback's fail.
     */
    public void httpRun(CacheType cacheType, Boolean isShow) {
        try {
            if (isShow) {
                showLoading(getString(R.string.common_load_dialog_message));
            }
            departmentTask.setCacheType(cacheType);
            departmentTask.run();
        } catch (Exception e) {
            hideLoading();
            e.printStackTrace();
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad,
                    VolleyErrorHelper.getMessage(e, this), "", R.layout.emoji_toast,
                    300);
        }
    }

    public void httpBack(HttpBackResult bean) {
        if (bean != null) {
            // Code 0 shows the server message, or a default text when the message is empty. Code 1
            // carries the department data. Any other code is ignored without feedback.
            switch (bean.getSuccess()) {
                case 0:
                    EmojiToast.showEmojiToast(this, R.drawable.emoji_sad,
                            StringUtil.isEmpty(bean.getMsg()) ? "请求服务器失败" : bean.getMsg(), "", R.layout.emoji_toast,
                            300);
                    break;
                case 1:
                    Gson gsonList = new Gson();
                    // getData is turned back into JSON and parsed as List<DepartmentBean>, so Gson
                    // builds typed beans from whatever object was returned. A null value, an empty
                    // string or "{}" skips parsing.
                    if (bean.getData() != null && !"".equals(bean.getData().toString())&& !"{}".equals(bean.getData().toString())) {
                        list = gsonList.fromJson(gsonList.toJson(bean.getData()), new TypeToken<List<DepartmentBean>>(){}.getType());
                    }
                    // When nothing parsed, or the list is empty, the user gets a toast and
                    // setAdapter is not called.
                    if (list != null && list.size() > 0){
                        setAdapter();
                    }else{
                        EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "没有获得到数据","", R.layout.emoji_toast, 300);
                    }

                    break;
                default:
                    break;
            }
        } else {
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "请求服务器失败", "", R.layout.emoji_toast,
                    300);
        }
    }
    private final DepartmentSubmitTask submitTask = new DepartmentSubmitTask(this, new HttpCallback<HttpBackResult>() {
        @Override
        public void success(HttpBackResult bean) {
            hideLoading();
            httpBackSubmit(bean);
        }
        @Override
        public void fail(Exception e) {
            hideLoading();
            com.umeng.socialize.utils.Log.e(NewQuestionsFragment.class.getName(), "error at DepartMentActivity ", e);
            EmojiToast.showEmojiToast(DepartMentActivity.this, R.drawable.emoji_sad,
                    VolleyErrorHelper.getMessage(e, DepartMentActivity.this), "", R.layout.emoji_toast,
                    300);
        }
    }, HttpBackResult.class);

    /**
     * Preconditions are a non-null questionSortBean and departmentChildBean; the child tap
     * handlers set the latter just before calling this.
     */
    public void httpRunSubmit(CacheType cacheType, Boolean isShow) {
        try {
            if (isShow) {
                showLoading("提交中...");
            }
            submitTask.setCacheType(cacheType);
            submitTask.setQuestionId(questionSortBean.getQuestonId());
            submitTask.setDepartId(departmentChildBean.getDepartId());
            submitTask.run();
        } catch (Exception e) {
            e.printStackTrace();
            hideLoading();
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad,
                    VolleyErrorHelper.getMessage(e, this), "", R.layout.emoji_toast,
                    300);
        }
    }

    public void httpBackSubmit(HttpBackResult bean) {
        hideLoading();
        if (bean != null) {
            // Code 1 updates the bean and moves on. Codes 2 and 3 both show the lock dialog from
            // LockQuestionActivity with the server message and keep this screen open. Code 0 shows
            // a toast; any other code is ignored.
            switch (bean.getSuccess()) {
                case 0:
                    EmojiToast.showEmojiToast(this, R.drawable.emoji_sad,
                            StringUtil.isEmpty(bean.getMsg()) ? "请求服务器失败" : bean.getMsg(), "", R.layout.emoji_toast,
                            300);
                    break;
                case 1:
                    Intent intent = new Intent(this, QuestionSortsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    // The bean changes only after the server accepts the choice, so a refused
                    // submit leaves the displayed classification as it was. The parent values come
                    // from departmentParentBean, the parent that was selected when the child was
                    // tapped.
                    questionSortBean.setDepartId(departmentChildBean.getDepartId());
                    questionSortBean.setGdDepartName(departmentChildBean.getDepartName());
                    questionSortBean.setDepartParentId(departmentParentBean.getDepartId());
                    questionSortBean.setGdDepartmentParent(departmentParentBean.getDepartName());
                    bundle.putSerializable("questionSortBean", questionSortBean);
                    bundle.putInt("questionId", questionSortBean.getQuestonId());
                    bundle.putInt("detailType", questionSortBean.getDetailType());
                    intent.putExtras(bundle);
                    // With CLEAR_TOP, the sorts screen below is brought back with the updated bean
                    // instead of a second copy being stacked; finish() removes this picker.
                    startActivity(intent);
                    finish();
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
        } else {
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "请求服务器失败", "", R.layout.emoji_toast,
                    300);
        }
    }

    /**
     * Called only when list is non-empty. It shows both lists, binds the full parent list and then
     * lets setDefault choose the initial parent.
     */
    public void setAdapter() {
        parentsListView.setVisibility(View.VISIBLE);
        childListView.setVisibility(View.VISIBLE);
        parentAdapter = new DepartmentParentsAdapter(this,list);
        parentsListView.setAdapter(parentAdapter);
        parentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                parentAdapter.setCurSelectPosition(position);
                // notifyDataSetInvalidated forces the parent rows to redraw, so the highlight
                // moves to the tapped row.
                parentAdapter.notifyDataSetInvalidated();
                departmentParentBean = list.get(position);
                // getChildPositon returns 0 when nothing matches, so the id comparison below stops
                // the first child from being highlighted by default. For example, with child ids
                // 11 and 12 and a bean department 12, position 1 matches and is highlighted. With
                // bean department 30, position 0 is returned, 11 does not equal 30, and nothing is
                // highlighted.
                int currentChild = getChildPositon(departmentParentBean.getChildrenList());
                childAdapter = new DepartmentChildAdapter(DepartMentActivity.this,departmentParentBean.getChildrenList());
                childListView.setAdapter(childAdapter);
                if (departmentParentBean.getChildrenList()!=null&&departmentParentBean.getChildrenList().size() > 0 && departmentParentBean.getChildrenList().get(currentChild).getDepartId() == questionSortBean.getDepartId() ){
                    childAdapter.setCurrentSelect(currentChild);
                    childAdapter.setIsChoose(true);
                    childListView.setSelection(currentChild);
                }
                // This handler is registered again for each new child adapter. A tap submits at
                // once with no confirmation step; without a network connection it shows a toast
                // instead.
                childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        childAdapter.setIsChoose(true);
                        childAdapter.setCurrentSelect(position);
                        childAdapter.notifyDataSetInvalidated();
                            departmentChildBean = departmentParentBean.getChildrenList().get(position);
                            if (SystemUtil.checkNet(DepartMentActivity.this)) {
                                httpRunSubmit(CacheType.NO_CACHE, true);
                            } else {
                                EmojiToast.showEmojiToast(DepartMentActivity.this, R.drawable.emoji_sad,
                                        getString(R.string.common_error_net_work), "", R.layout.emoji_toast,
                                        300);
                            }

                    }
                });
            }
        });
        // This runs after the parent listener is set, so the first screen already reflects the
        // bean's saved department.
        setDefault();

    }

    public void setDefault(){
        // list.get needs a non-empty list, which setAdapter's caller guarantees.
        int currentParent = getParentsPositon();
        departmentParentBean = list.get(currentParent);
        parentAdapter.setCurSelectPosition(currentParent);
        parentAdapter.notifyDataSetInvalidated();
        parentsListView.setSelection(currentParent);
        int currentChild = getChildPositon(list.get(currentParent).getChildrenList());
        childAdapter = new DepartmentChildAdapter(this,list.get(currentParent).getChildrenList());
        childListView.setAdapter(childAdapter);
        // With no department assigned (0), or one that is not among the children, no child is
        // highlighted.
        if (questionSortBean.getDepartId() != 0 && childAdapter.getCount() > 0 && list.get(currentParent).getChildrenList().get(currentChild).getDepartId() == questionSortBean.getDepartId()){
            childAdapter.setCurrentSelect(currentChild);
            childAdapter.setIsChoose(true);
            childListView.setSelection(currentChild);
        }
        // Same child tap logic as in the parent tap handler, bound here for the initially shown
        // children.
        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3){
                childAdapter.setIsChoose(true);
                childAdapter.setCurrentSelect(position);
                childAdapter.notifyDataSetInvalidated();
                departmentChildBean = departmentParentBean.getChildrenList().get(position);
                if (SystemUtil.checkNet(DepartMentActivity.this)) {
                    httpRunSubmit(CacheType.NO_CACHE, true);
                } else {
                    EmojiToast.showEmojiToast(DepartMentActivity.this, R.drawable.emoji_sad,
                            getString(R.string.common_error_net_work), "", R.layout.emoji_toast,
                            300);
                }
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_back:
                // This finishes with no result, returning to the sorts screen that started this
                // one. That screen was not finished and still shows its old bean.
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Returns the index of the parent whose departId equals the bean's departParentId. It returns
     * 0 when that id is 0 or not found, so the first parent is shown by default. For example,
     * parent ids 5, 8 and 9 with departParentId 8 give index 1.
     */
    public int getParentsPositon(){
        int position = 0;
        if (questionSortBean.getDepartParentId() == 0){
            return 0;
        }else{
            for (int i=0;i<list.size();i++){
                if (questionSortBean.getDepartParentId() == list.get(i).getDepartId()){
                    return i;
                }
            }
        }
        return position;

    }
    /**
     * Returns the index of the child whose departId equals the bean's departId. It returns 0
     * without searching when the bean's departParentId is 0, and also returns 0 for a null or
     * empty list or when nothing matches. Callers therefore compare the id at the returned index
     * before highlighting it.
     */
    public int getChildPositon(List<DepartmentBean> childs){
        int position = 0;
        if (questionSortBean.getDepartParentId() == 0){
            return 0;
        }else{
            if (childs != null && childs.size() > 0){
                for (int i=0;i<childs.size();i++){
                    if (questionSortBean.getDepartId() == childs.get(i).getDepartId()){
                        return i;
                    }
                }
            }

        }
        return position;

    }





}
