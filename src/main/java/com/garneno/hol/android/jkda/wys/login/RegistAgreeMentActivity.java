/*
 * Shows the registration agreement screen. onCreate sets the layout, and initDatas fills the
 * shared title bar with only the back button visible and loads a bundled HTML page into a WebView.
 * Tapping back finishes the activity.
 */
package com.garneno.hol.android.jkda.wys.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;

public class RegistAgreeMentActivity extends CommonActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		initDatas();
	}

	@SuppressWarnings("deprecation")
	private void initDatas() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title_name);
		Button backButton = (Button) findViewById(R.id.bt_title_back);
		Button rightButtton = (Button) findViewById(R.id.bt_title_right);
		titleTextView.setText("注册协议");
		backButton.setVisibility(TextView.VISIBLE);
		rightButtton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setVerticalScrollBarEnabled(false);  
		webView.loadUrl("file:///android_asset/registxieyi.html");
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener; any other id falls through to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.bt_title_back:
			this.finish();
			break;
		default:
			break;
		}
	}

}
