package com.garneno.hol.android.jkda.wys.main.questions;

import java.util.List;

/**
 * The data of a question list reply: the total and one page of questions
 * (the server spells the list "questtionList").
 */
public class QuestionListResultBean {
    /**
     * count is the total over all pages, not the size of this page. More pages remain while fewer
     * than count are loaded.
     */
    private int count;
    private List<QuestionBean> questtionList;

    public int getCount() {
        return count;
    }

    public List<QuestionBean> getQuesttionList() {
        return questtionList;
    }
}
