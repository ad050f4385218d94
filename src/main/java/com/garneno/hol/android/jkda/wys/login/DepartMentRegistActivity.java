/*
 * Shows a two-level department picker and returns the chosen child department to the activity that
 * started it. On creation it hides both lists, shows a loading dialog and runs a department
 * request that skips the cache. A successful reply is turned into a list of parent departments,
 * and the lists are filled with the first parent preselected. Tapping a parent loads its children
 * into the second list. Tapping a child puts that department in the result intent and finishes the
 * activity.
 */
package com.garneno.hol.android.jkda.wys.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garneno.android.platform.http.VolleyErrorHelper;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.HttpBackResult;
import com.garneno.hol.android.jkda.wys.main.detail.LockQuestionActivity;
import com.garneno.hol.android.jkda.wys.main.questions.NewQuestionsFragment;
import com.garneno.hol.android.jkda.wys.main.sorts.QuestionSortsBean;
import com.garneno.hol.android.jkda.wys.main.sorts.department.DepartmentBean;
import com.garneno.hol.android.jkda.wys.main.sorts.department.DepartmentChildAdapter;
import com.garneno.hol.android.jkda.wys.main.sorts.department.DepartmentParentsAdapter;
import com.garneno.hol.android.jkda.wys.main.sorts.department.DepartmentTask;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;
import com.umeng.socialize.utils.Log;

import java.util.List;

public class DepartMentRegistActivity extends LockQuestionActivity implements
        OnClickListener {
    /**
     * The back button finishes without calling setResult, so the caller gets Android's default
     * RESULT_CANCELED with no data.
     */
    private Button backButton;
    private TextView titleTextView;
    private ListView parentsListView;
    private ListView childListView;
    /**
     * Parent departments from the last parsed reply; each one carries its own children list.
     */
    private List<DepartmentBean> list;
    private DepartmentParentsAdapter parentAdapter;
    private DepartmentChildAdapter childAdapter;
    /**
     * The parent whose children are currently shown; the child click handlers read from it, so it
     * must be set before any child can be tapped.
     */
    private DepartmentBean departmentParentBean;
    private DepartmentBean departmentChildBean;
    private QuestionSortsBean questionSortBean;
    /**
     * Result code the caller sees when a child department was chosen; the department itself is in
     * the "department" extra.
     */
    public static final int RESULTCODE_DEPARTMENT = 500;
    
    /**
     * Built with the activity itself, so it exists before onCreate runs. Both callbacks close the
     * loading dialog first, so the dialog never stays up after a reply or an error.
     */
    private final DepartmentTask departmentTask = new DepartmentTask(this,
            new HttpCallback<HttpBackResult>() {

                @Override
                public void success(HttpBackResult bean) {
                    hideLoading();
                    httpBack(bean);
                }

                @Override
                public void fail(Exception e) {
                    // Logs the exception and shows a toast whose text VolleyErrorHelper derives
                    // from the exception.
                    hideLoading();
                    Log.e(NewQuestionsFragment.class.getName(),
                            "error at DepartMentActivity ", e);
                    EmojiToast.showEmojiToast(
                            DepartMentRegistActivity.this,
                            R.drawable.emoji_sad,
                            VolleyErrorHelper.getMessage(e,
                                    DepartMentRegistActivity.this), "",
                            R.layout.emoji_toast, 300);
                }
            }, HttpBackResult.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.department_activity);
        initView();
        // The request is sent with the loading dialog shown. Both lists stay hidden until httpBack
        // has a non-empty list to display.
        httpRun(CacheType.NO_CACHE, true);

    }

    @Override
    public void initView() {
        titleTextView = (TextView) findViewById(R.id.tv_title_name);
        titleTextView.setText(this.getString(R.string.question_department_title));
        backButton = (Button) findViewById(R.id.bt_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        parentsListView = (ListView) findViewById(R.id.lv_department_parents);
        childListView = (ListView) findViewById(R.id.lv_department_child);
        parentsListView.setVisibility(View.GONE);
        childListView.setVisibility(View.GONE);
    }

    public void httpRun(CacheType cacheType, Boolean isShow) {
        try {
            // The Boolean is unboxed here, so a null isShow throws inside the try and lands in the
            // catch below.
            if (isShow) {
                this.showLoading(this
                        .getString(R.string.common_load_dialog_message));
            }
            departmentTask.setCacheType(cacheType);
            departmentTask.run();
        } catch (Exception e) {
            this.hideLoading();
            e.printStackTrace();
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad,
                    VolleyErrorHelper.getMessage(e, this), "",
                    R.layout.emoji_toast, 300);
        }
    }
    
    /**
     * Reads the reply's success code. A code of 0 shows the server message, or a fixed fallback
     * text if that message is empty. A code of 1 parses the data. Any other code does nothing, and
     * a null reply shows the fallback text.
     */
    public void httpBack(HttpBackResult bean) {
        
        if (bean != null) {
            switch (bean.getSuccess()) {
                case 0:
                    EmojiToast.showEmojiToast(
                            this,
                            R.drawable.emoji_sad,
                            (StringUtil.isEmpty(bean.getMsg()) ? "请求服务器失败" : bean
                                    .getMsg()), "", R.layout.emoji_toast, 300);
                    break;
                case 1:
                    // The data arrives as a generic object, so it is serialized back to JSON and
                    // read again as a typed List<DepartmentBean>.
                    Gson gson = new Gson();
                    // Parsing is skipped for null data or data whose text form is "" or "{}". In
                    // that case list keeps whatever value it already held.
                    if (bean.getData() != null
                            && !"".equals(bean.getData().toString())
                            && !"{}".equals(bean.getData().toString())) {
                        list = gson
                                .fromJson(
                                        gson.toJson(bean.getData()),
                                        new TypeToken<List<DepartmentBean>>() {
                                        }.getType());
                    }
                    // setAdapter and setDefault call list.get(0), so they run only when at least
                    // one parent exists.
                    if (list == null || list.size() <= 0) {
                        EmojiToast.showEmojiToast(this, R.drawable.emoji_sad,
                                "没有获得到数据", "", R.layout.emoji_toast, 300);
                    } else {
                        setAdapter();
                    }
                    break;
                default:
                    break;
            }

        } else {
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "请求服务器失败",
                    "", R.layout.emoji_toast, 300);
        }
    }

    public void setAdapter() {
        // Shows the lists that initView hid.
        parentsListView.setVisibility(View.VISIBLE);
        childListView.setVisibility(View.VISIBLE);
        parentAdapter = new DepartmentParentsAdapter(this, list);
        parentsListView.setAdapter(parentAdapter);
        parentsListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Marks the tapped row as selected and invalidates the adapter so the highlight is
                // redrawn.
                parentAdapter.setCurSelectPosition(position);
                parentAdapter.notifyDataSetInvalidated();
                departmentParentBean = list.get(position);
                getChildPositon(departmentParentBean.getChildrenList());
                // Each parent tap builds a new child adapter and a new child listener for that
                // parent's children.
                childAdapter = new DepartmentChildAdapter(
                        DepartMentRegistActivity.this, departmentParentBean
                                .getChildrenList());
                childListView.setAdapter(childAdapter);
                childListView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        childAdapter.setIsChoose(true);
                        childAdapter.setCurrentSelect(position);
                        childAdapter.notifyDataSetInvalidated();
                        departmentChildBean = departmentParentBean
                                .getChildrenList().get(position);
                        Intent intent = new Intent();
                        // The extra is stored with putExtra, which compiles only if DepartmentBean
                        // is Serializable or Parcelable.
                        intent.putExtra("department", departmentChildBean);
                        setResult(RESULTCODE_DEPARTMENT, intent);
                        finish();
                    }
                });

            }
        });
        // Runs after the parent listener is in place and sets the child list's initial state and
        // child listener.
        setDefault();
    }

    /**
     * Selects the parent at getParentsPositon, which is 0, so the first parent is highlighted and
     * scrolled to. Its children fill the child list, and its child index is 0 as well.
     */
    public void setDefault() {
        int currentParent = getParentsPositon();
        departmentParentBean = list.get(currentParent);
        parentAdapter.setCurSelectPosition(currentParent);
        parentAdapter.notifyDataSetInvalidated();
        parentsListView.setSelection(currentParent);
        int currentChild = getChildPositon(list.get(currentParent)
                .getChildrenList());
        childAdapter = new DepartmentChildAdapter(this, list.get(currentParent)
                .getChildrenList());
        childListView.setAdapter(childAdapter);
        // A child row is preselected only when questionSortBean is set and has a non-zero
        // department id. Otherwise no child is marked until the user taps one.
        if (questionSortBean != null && questionSortBean.getDepartId() != 0) {
            childAdapter.setCurrentSelect(currentChild);
            childAdapter.setIsChoose(true);
            childListView.setSelection(currentChild);
        }
        // Works the same way as the child listener in setAdapter, and replaces it until another
        // parent is tapped.
        childListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                childAdapter.setIsChoose(true);
                childAdapter.setCurrentSelect(position);
                childAdapter.notifyDataSetInvalidated();
                departmentChildBean = departmentParentBean.getChildrenList().get(
                        position);
                Intent intent = new Intent();
                intent.putExtra("department", departmentChildBean);
                setResult(RESULTCODE_DEPARTMENT, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_back:
                finish();

                break;
            default:
                break;
        }
    }

    /**
     * Always returns 0, so the first parent is the default.
     */
    public int getParentsPositon() {
        return 0;
    }

    /**
     * Ignores its argument and always returns 0, which selects the first child.
     */
    public int getChildPositon(List<DepartmentBean> childs) {
        return 0;
    }
}
