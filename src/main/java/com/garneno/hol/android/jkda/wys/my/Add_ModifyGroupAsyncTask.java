/*
 * Creates or renames a quick-reply group by POST. The three setters fill the fields, and run
 * copies them into the inherited params before calling the inherited run.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

/**
 * Adds a quick-reply group (empty groupId) or renames one, by POST.
 */
public class Add_ModifyGroupAsyncTask extends AsyncTask {

    private String groupId;
    private String groupType;
    private String groupName;

    public Add_ModifyGroupAsyncTask(Context context, HttpCallback httpCallback, Class resultClass) {
        super(context, httpCallback, resultClass);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public void run() throws DatabaseException, JSONException {
        method = JztHttpMethod.POST;
        url = URLs.ADD_MODIFY_GROUP;
        // groupId goes in as it stands. If setGroupId is not called it is null, which is a
        // different value from the empty id the class note uses for adding.
        params.put("groupId", groupId);
        params.put("groupType", groupType);
        params.put("groupName", groupName);
        // Comes after all params are put, so the request carries every field set above.
        super.run();
    }
}
