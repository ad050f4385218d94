/*
 * Callback through which question-count updates reach the main screen's badges.
 */
package com.garneno.hol.android.jkda.wys.main;

public interface ChangeQuestionNumListener {

    public void changeNum(int num, int type);

    public void setQuestionNum(QuestionNumBean bean);

}
