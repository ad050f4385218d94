/*
 * Follows a question from its detail screen to the sorts screen and through the department and
 * disease pickers and back. Robolectric records started intents without launching them, so each
 * next screen is built by open from the intent the previous one started. The test checks "未设置" for
 * unset values, the department chosen by parent and child, the disease search with no hits and
 * with hits, clearing the disease, and the back key returning to the question.
 */
package com.garneno.hol.android.jkda.wys.main.sorts;

import static com.garneno.hol.android.jkda.wys.main.Doctor.started;
import static com.garneno.hol.android.jkda.wys.main.Doctor.text;
import static com.garneno.hol.android.jkda.wys.main.Doctor.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garneno.android.platform.Looping;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.main.Doctor;
import com.garneno.hol.android.jkda.wys.main.detail.QuestionDetailActivity;
import com.garneno.hol.android.jkda.wys.main.sorts.department.DepartMentActivity;
import com.garneno.hol.android.jkda.wys.main.sorts.disease.DiseaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionSortsTest {

    /**
     * Builds the screen from the intent and takes it through its whole setup, so it is ready to
     * click.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void theDepartmentAndTheDiseaseChosenShowOnTheSortsScreen() throws Exception {
        String phone = Doctor.login();
        int question = Doctor.ask("膝盖疼", "doctor", phone);
        QuestionDetailActivity detail = Doctor.detail(question, 2).get();
        Doctor.thread(detail, 0);
        // The mark shows while the question has no department set.
        assertEquals(View.VISIBLE, visibility(detail, R.id.tv_title_right_msg_mark));
        detail.findViewById(R.id.bt_title_right).performClick();
        QuestionSortsActivity sorts = open(QuestionSortsActivity.class, started(detail));
        assertEquals("问题分类", text(sorts, R.id.tv_title_name));
        assertEquals(View.VISIBLE, visibility(sorts, R.id.ll_show_question_department_hint));
        assertEquals("未设置", text(sorts, R.id.tv_question_department_value));
        assertEquals("未设置", text(sorts, R.id.tv_question_disease_value));

        sorts.findViewById(R.id.ll_question_department_layout).performClick();
        final DepartMentActivity department = open(DepartMentActivity.class, started(sorts));
        final ListView parents = (ListView) department.findViewById(R.id.lv_department_parents);
        ListView children = (ListView) department.findViewById(R.id.lv_department_child);
        Looping.until(() -> parents.getVisibility() == View.VISIBLE);
        // Eight parents; the children start as the first parent's six.
        assertEquals(8, parents.getAdapter().getCount());
        assertEquals(6, children.getAdapter().getCount());
        // Choosing parent 1 swaps in its five children.
        parents.performItemClick(null, 1, 1);
        assertEquals(5, children.getAdapter().getCount());
        children.performItemClick(null, 1, 1);
        // Picking a child starts the sorts screen again and finishes the picker. The value joins
        // parent and child with "-".
        sorts = open(QuestionSortsActivity.class, started(department));
        assertTrue(department.isFinishing());
        assertEquals("外科-骨科", text(sorts, R.id.tv_question_department_value));
        assertEquals(View.GONE, visibility(sorts, R.id.ll_show_question_department_hint));
        assertEquals(View.GONE, visibility(sorts, R.id.tv_question_department_value_mark));

        sorts.findViewById(R.id.ll_question_disease_layout).performClick();
        final DiseaseActivity searching = open(DiseaseActivity.class, started(sorts));
        View search = searching.findViewById(R.id.bt_disease_search_button);
        EditText key = (EditText) searching.findViewById(R.id.et_disease_search_value);
        // Nothing typed, nothing to search.
        assertFalse(search.isEnabled());
        // Any text enables the search button.
        key.setText("骨折");
        assertTrue(search.isEnabled());
        search.performClick();
        // A search with no hits shows a toast instead of a list.
        Looping.until(() -> "没有找到相关的疾病名称".equals(Doctor.toast()));
        key.setText("炎");
        search.performClick();
        final ListView found = (ListView) searching.findViewById(R.id.lv_disease_list);
        // This search returns ten names; row 0 is 支气管炎.
        Looping.until(() -> found.getAdapter() != null && found.getAdapter().getCount() == 10);
        found.performItemClick(null, 0, 0);
        sorts = open(QuestionSortsActivity.class, started(searching));
        assertEquals("支气管炎", text(sorts, R.id.tv_question_disease_value));

        sorts.findViewById(R.id.ll_question_disease_layout).performClick();
        DiseaseActivity disease = open(DiseaseActivity.class, started(sorts));
        // With a disease already set, the picker shows the current name and hides the result list.
        assertEquals(View.VISIBLE, visibility(disease, R.id.ll_disease_layout));
        assertEquals(View.GONE, visibility(disease, R.id.lv_disease_list));
        assertEquals("支气管炎", text(disease, R.id.tv_disease_current_name));
        disease.findViewById(R.id.tv_disease_clear).performClick();
        // Clearing starts sorts again with the disease unset.
        sorts = open(QuestionSortsActivity.class, started(disease));
        assertEquals("未设置", text(sorts, R.id.tv_question_disease_value));

        // Back starts the detail screen for the same question and finishes sorts.
        sorts.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = started(sorts);
        assertTrue(sorts.isFinishing());
        assertEquals(question, back.getIntExtra("questionId", 0));
        final QuestionDetailActivity again = Doctor.detail(back).get();
        // The detail screen built from that intent ends with the right mark hidden, unlike at the
        // start.
        Looping.until(() -> visibility(again, R.id.tv_title_right_msg_mark) == View.GONE);
    }
}
