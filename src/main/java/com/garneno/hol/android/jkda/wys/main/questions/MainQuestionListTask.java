/*
 * Requests one page of a question list by POST. The account, list type and page number are set
 * through the setters. run puts them into the inherited params, the ints through Conv.NS, and then
 * calls the inherited run.
 */
package com.garneno.hol.android.jkda.wys.main.questions;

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
 * Fetches one page of a question list by POST. type: 1 new questions (ordinary doctor), 2 new
 * questions (general doctor), 3 asked me, 4 follow-ups, 5 my replies. The reply's data is a
 * QuestionListResultBean.
 */
public class MainQuestionListTask extends AsyncTask<HttpBackResult> {

    private String account;
    private int type;
    /**
     * Defaults to 0 when setCurrentPage is not called, and that 0 is then sent as the page.
     */
    private int currentPage;

    public MainQuestionListTask(Activity activity, HttpCallback<HttpBackResult> callback, Class clazz) {
        super(activity, callback, clazz);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public void run() throws DatabaseException, JSONException {
        this.method = JztHttpMethod.POST;
        this.url = URLs.MAIN_QUESTION_LIST;
        this.params.put("account", this.account);
        // type and currentPage are ints, so both pass through Conv.NS before going into params,
        // while account goes in as it is.
        this.params.put("type", Conv.NS(this.type));
        this.params.put("currentPage", Conv.NS(this.currentPage));
        super.run();
    }
}
