/*
 * Shows the service agreement: a titled screen with only the back button visible, whose body is a
 * WebView that loads an HTML page bundled with the app.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;

public class AgreeMentActivity extends CommonActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		initDatas();
	}

	private void initDatas() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title_name);
		Button backButton = (Button) findViewById(R.id.bt_title_back);
		Button rightButtton = (Button) findViewById(R.id.bt_title_right);
		titleTextView.setText("服务协议");
		backButton.setVisibility(View.VISIBLE);
		rightButtton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		//html网页显示
		WebView webView=(WebView) findViewById(R.id.webView);
		webView.setVerticalScrollBarEnabled(false);
		webView.loadUrl("file:///android_asset/xieyi.html");
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; any other click does nothing.
		switch (v.getId()) {
		case R.id.bt_title_back:
			finish();
			break;
		}
	}

}
