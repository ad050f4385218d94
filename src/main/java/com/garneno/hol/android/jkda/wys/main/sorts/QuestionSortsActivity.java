/*
 * Shows a question's current department and disease classification and opens the editors for them.
 * The values come from the QuestionSortsBean passed in the launching intent under
 * "questionSortBean". Tapping the department or disease row starts DepartMentActivity or
 * DiseaseActivity, passing the same bean plus questionId and detailType. The title back button and
 * the hardware BACK key both return to QuestionDetailActivity and finish this screen. After a
 * successful submit, DepartMentActivity starts this screen again with the updated bean.
 */
package com.garneno.hol.android.jkda.wys.main.sorts;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.main.detail.LockQuestionActivity;
import com.garneno.hol.android.jkda.wys.main.detail.QuestionDetailActivity;
import com.garneno.hol.android.jkda.wys.main.sorts.department.DepartMentActivity;
import com.garneno.hol.android.jkda.wys.main.sorts.disease.DiseaseActivity;

/**
 * Handles clicks for itself; initView registers the back button and both row layouts with it.
 */
public class QuestionSortsActivity extends LockQuestionActivity implements View.OnClickListener{

    /**
     * Set only in getBundle. Every other method reads it without a null check, so the launching
     * intent must carry it.
     */
    private QuestionSortsBean questionSortBean;
    private TextView titleTextView;
    private Button backButton;
    private TextView departmentTextView;
    private TextView diseaseTextView;
    private LinearLayout departmentLayout;
    private LinearLayout diseaseLayout;
    private LinearLayout showDepartmentHintLayout;
    private TextView departmentMarkTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_sorts_activity);
        // getBundle must run before initView, because initView reads questionSortBean to fill both
        // value rows.
        getBundle();
        initView();
    }


    /**
     * When the intent has no extras, questionSortBean keeps its previous value, which is null on
     * first creation.
     */
    public void getBundle(){
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null){
            questionSortBean = (QuestionSortsBean) bundle.getSerializable("questionSortBean");
        }
    }




    @Override
    public void initView() {
        titleTextView = (TextView) findViewById(R.id.tv_title_name);
        titleTextView.setText(getString(R.string.question_sorts));
        backButton = (Button) findViewById(R.id.bt_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        showDepartmentHintLayout = (LinearLayout) findViewById(R.id.ll_show_question_department_hint);
        departmentTextView = (TextView) findViewById(R.id.tv_question_department_value);
        diseaseTextView = (TextView) findViewById(R.id.tv_question_disease_value);
        departmentMarkTextView = (TextView) findViewById(R.id.tv_question_department_value_mark);
        // A department id of 0 counts as unassigned: the hint layout and mark appear and the value
        // shows the not-marked string in red. Otherwise the text is the parent name, a dash and
        // the department name, so parent "A" and child "B" shows "A-B".
        if (questionSortBean.getDepartId() == 0){
            showDepartmentHintLayout.setVisibility(View.VISIBLE);
            departmentTextView.setTextColor(getResources().getColor(R.color.red));
            departmentTextView.setText(getString(R.string.common_mark_not));
            departmentMarkTextView.setVisibility(View.VISIBLE);
        }else{
            showDepartmentHintLayout.setVisibility(View.GONE);
            departmentMarkTextView.setVisibility(View.GONE);
            departmentTextView.setTextColor(getResources().getColor(R.color.app_grey_light));
            departmentTextView.setText(questionSortBean.getGdDepartmentParent()+"-"+questionSortBean.getGdDepartName());
        }
        // Disease id 0 also shows the not-marked string, but the text color and hint views are
        // left as the layout sets them.
        if (questionSortBean.getDiseaseId() == 0){
            diseaseTextView.setText(getString(R.string.common_mark_not));
        }else{
            diseaseTextView.setText(questionSortBean.getGdDiseaseName());
        }
        departmentLayout = (LinearLayout) findViewById(R.id.ll_question_department_layout);
        departmentLayout.setOnClickListener(this);
        diseaseLayout = (LinearLayout) findViewById(R.id.ll_question_disease_layout);
        diseaseLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_question_department_layout:
                // Both editors receive the whole bean plus questionId and detailType as separate
                // ints. This screen is not finished here, so it stays below the editor.
                Intent departmentIntent = new Intent(this, DepartMentActivity.class);
                departmentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle departmentBundle = new Bundle();
                departmentBundle.putSerializable("questionSortBean",questionSortBean);
                departmentBundle.putInt("questionId", questionSortBean.getQuestonId());
                departmentBundle.putInt("detailType", questionSortBean.getDetailType());
                departmentIntent.putExtras(departmentBundle);
                startActivity(departmentIntent);
                break;
            case R.id.ll_question_disease_layout:
                Intent diseaseIntent = new Intent(this, DiseaseActivity.class);
                diseaseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle diseaseBundle = new Bundle();
                diseaseBundle.putSerializable("questionSortBean",questionSortBean);
                diseaseBundle.putInt("questionId", questionSortBean.getQuestonId());
                diseaseBundle.putInt("detailType", questionSortBean.getDetailType());
                diseaseIntent.putExtras(diseaseBundle);
                startActivity(diseaseIntent);
                break;
            case R.id.bt_title_back:
                // The detail screen needs only questionId and detailType. If it is already in the
                // task, CLEAR_TOP removes the activities above it instead of stacking another
                // copy; finish() also removes this screen.
                Intent intent = new Intent(this, QuestionDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("questionId", questionSortBean.getQuestonId());
                bundle.putInt("detailType", questionSortBean.getDetailType());
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }}

    /**
     * BACK is consumed and does the same as the title back button; other keys go to the default
     * handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This builds the same extras as the title back button in onClick. Returning true marks
        // the key as handled, so super.onKeyDown is skipped for BACK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(this,QuestionDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("questionId",questionSortBean.getQuestonId());
            bundle.putInt("detailType", questionSortBean.getDetailType());
            i.putExtras(bundle);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
