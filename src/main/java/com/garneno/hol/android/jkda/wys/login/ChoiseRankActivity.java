/*
 * Screen that loads a list of ranks and returns the one tapped to its caller. onCreate sets the
 * layout and calls initView, which wires the title bar and the list. initData then reads the
 * DrType extra and, if the network is up, httpRun_rank shows a loading dialog and runs
 * rankAsyncTask. The task callback dismisses the dialog and either fills the list through
 * setAdapter or shows a sad emoji toast. Tapping a row puts that RankData in the result intent
 * with code RESULTCODE_RANK and finishes.
 */
package com.garneno.hol.android.jkda.wys.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garneno.android.platform.http.VolleyErrorHelper;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.util.SystemUtil;
import com.garneno.android.platform.util.ToastUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogLoading;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

import java.util.ArrayList;

public class ChoiseRankActivity extends CommonActivity implements
        View.OnClickListener {

    /**
     * 医生选择职称回传码
     */
    public static final int RESULTCODE_RANK = 400;

    private ListView lv_rank;

    private ArrayList<RankData> rankDatas;
    private ChoiseRankAdapter choiseRankAdapter;

    private String drType;
    
    private DialogLoading loading;

    /**
     * Built as a field, so it is created with the activity and reused on each call to
     * httpRun_rank; both of its callbacks dismiss the loading dialog first.
     */
    RankAsyncTask rankAsyncTask = new RankAsyncTask(this,
            new HttpCallback<RankBean>() {
                @Override
                public void success(RankBean result) {
                    if (null != loading && loading.isShowing()) {
                        loading.dismiss();
                    }
                    // Only success == 1 counts as a result; any other value shows the server's msg
                    // instead.
                    if (result.getSuccess() == 1) {
                        rankDatas = result.getData();
                        setAdapter();
                    } else {
                        EmojiToast.showEmojiToast(ChoiseRankActivity.this,
                                R.drawable.emoji_sad, result.getMsg(), "",
                                R.layout.emoji_toast, 300);
                    }
                }

                @Override
                public void fail(Exception e) {
                    if (null != loading && loading.isShowing()) {
                        loading.dismiss();
                    }
                    EmojiToast.showEmojiToast(ChoiseRankActivity.this,
                            R.drawable.emoji_sad, "职称获取失败", "",
                            R.layout.emoji_toast, 300);
                }
            }, RankBean.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choise_rank);
        initView();
        initData();
    }

    public void initView() {
        TextView titleTextView;
        Button backButton;
        Button rightButtton;
        titleTextView = (TextView) findViewById(R.id.tv_title_name);
        backButton = (Button) findViewById(R.id.bt_title_back);
        rightButtton = (Button) findViewById(R.id.bt_title_right);
        backButton.setVisibility(View.VISIBLE);
        rightButtton.setVisibility(View.GONE);
        titleTextView.setText("选择职称");
        backButton.setOnClickListener(this);

        lv_rank = (ListView) findViewById(R.id.lv_rank);
        lv_rank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                RankData choiseRank = choiseRankAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("RankData", choiseRank);
                // Callers must check for result code 400 rather than RESULT_OK. RankData must be
                // Serializable or Parcelable to travel as an extra.
                setResult(RESULTCODE_RANK, intent);
                finish();

            }
        });
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Needs extras on the starting intent; otherwise getExtras returns null and
        // bundle.getString throws.
        drType = bundle.getString("DrType");
        if (SystemUtil.checkNet(this)) {
            httpRun_rank();
        } else {
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "网络异常，请检查网络",
                    "", R.layout.emoji_toast, 300);
        }

    }

    private void setAdapter() {
        // The adapter is created on the first successful load, and later loads swap its list
        // through setLists.
        if (choiseRankAdapter == null) {
            choiseRankAdapter = new ChoiseRankAdapter(this, rankDatas);
            lv_rank.setAdapter(choiseRankAdapter);
        } else {
            choiseRankAdapter.setLists(rankDatas);
        }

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

    private void httpRun_rank() {
        // Each call creates a fresh dialog and stores it in the field, which both callbacks and
        // the catch block dismiss.
        loading = new DialogLoading(this, "加载中...");
        loading.show();
        rankAsyncTask.setCacheType(CacheType.NO_CACHE);
        try {
            // A drType of "1" sends DOCTYPE; any other value, null included, sends PHATYPE.
            rankAsyncTask.setType("1".equals(drType) ? "DOCTYPE" : "PHATYPE");
            rankAsyncTask.run();
        } catch (Exception e) {
            if (null != loading && loading.isShowing()) {
                loading.dismiss();
            }
            ToastUtil.showToast(this, VolleyErrorHelper.getMessage(e, this));
            e.printStackTrace();
        }
    }
}
