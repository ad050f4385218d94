/*
 * Shows an "About" screen with a back-only title bar and the app's version name. onCreate calls
 * intiView before initData, and that order matters: initData writes into version_num, which stays
 * null until intiView finds it. Tapping back finishes the activity.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;

public class AboutProduceActivity extends CommonActivity implements View.OnClickListener {
    TextView version_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_produce);
        intiView();
        initData();
    }

    /**
     * Reads the activity's meta-data entry "UMENG_CHANNEL" and this app's own package info. If
     * NameNotFoundException is thrown, it is only logged, and version_num keeps the text from its
     * layout.
     */
    public void initData() {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(
                    getComponentName(), PackageManager.GET_META_DATA);
            String ChannelName = info.applicationInfo.metaData
                    .getString("UMENG_CHANNEL");
            PackageManager pm = this.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(this.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            // Shows the version name from the package info.
            version_num.setText(pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void intiView() {

        TextView titleTextView = (TextView) findViewById(R.id.tv_title_name);
        Button backButton = (Button) findViewById(R.id.bt_title_back);
        Button rightButtton = (Button) findViewById(R.id.bt_title_right);
        titleTextView.setText("关于");
        backButton.setVisibility(View.VISIBLE);
        // The right title button is hidden, so back is the only action in the bar.
        rightButtton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);

        version_num = (TextView) findViewById(R.id.version_num);
    }

    @Override
    public void onClick(View v) {
        // Only the back button has a listener here, so every other id falls to default.
        switch (v.getId()) {
            case R.id.bt_title_back:
                finish();
                break;
            default:
                break;
        }
    }

}
