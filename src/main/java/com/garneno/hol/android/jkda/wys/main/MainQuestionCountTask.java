/*
 * Requests the question counts of one account by POST. The account and question type are set
 * first. run puts them into the inherited params, the type passing through Conv.NS, and then calls
 * the inherited run.
 */
package com.garneno.hol.android.jkda.wys.main;

import android.app.Activity;

import com.garneno.android.platform.Conv;
import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.common.HttpBackResult;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

/**
 * Fetches the question counts of the account by POST; questionType 1 is an ordinary doctor, 2 an
 * expert doctor. The reply's data is a QuestionNumBean.
 */
public class MainQuestionCountTask extends AsyncTask<HttpBackResult> {

    private String account;
    /**
     * Stays 0 when setQuestionType is not called, which is neither of the two values 1 and 2
     * described for the class.
     */
    private int questionType;

    public MainQuestionCountTask(Activity activity, HttpCallback<HttpBackResult> callback, Class clazz) {
        super(activity, callback, clazz);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    @Override
    public void run() throws DatabaseException, JSONException {
        this.method = JztHttpMethod.POST;
        this.url = URLs.MAIN_QUESTION_NUM;
        this.params.put("account", this.account);
        // questionType is an int, so it passes through Conv.NS before going into params, while
        // account goes in unchanged.
        this.params.put("questionType", Conv.NS(this.questionType));
        super.run();
    }
}
