/*
 * Shows the More screen, where two rows each open another activity and the title bar's back button
 * closes the screen. initView sets the title, hides the right button and registers this activity
 * as the click listener for the back button and both rows. onClick chooses the action by view id.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;

public class MoreActivity extends CommonActivity  implements  View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		initView();
	}
	
	@Override
	public void initView() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title_name);
		Button backButton = (Button) findViewById(R.id.bt_title_back);
		Button rightButtton = (Button) findViewById(R.id.bt_title_right);
		titleTextView.setText("更多");
		backButton.setVisibility(View.VISIBLE);
		rightButtton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		RelativeLayout about=(RelativeLayout)findViewById(R.id.about);
		RelativeLayout service_agreement=(RelativeLayout)findViewById(R.id.service_agreement);
		
		
		about.setOnClickListener(this);
		service_agreement.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.about:
			intent = new Intent(MoreActivity.this,AboutProduceActivity.class);
			startActivity(intent);
			break;
		case R.id.service_agreement:
			intent = new Intent(MoreActivity.this,AgreeMentActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_title_back:
			finish();
			break;
		}
	}
}
