/*
 * Full-screen viewer that pages through a list of pictures passed in the launching intent,
 * starting at a given index and titled "n/total". onCreate reads the extras with getBundle before
 * initView, so the adapter and the first setCurrentItem already see the data. currentPage is the
 * shared cursor: the page listener updates it on swipes, and the previous and next buttons change
 * it and then move the pager.
 */
package com.garneno.hol.android.jkda.wys.main.image;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.main.detail.LockQuestionActivity;
import com.garneno.hol.android.jkda.wys.widget.zoomimage.ExtendedViewPager;

import java.util.List;

/**
 * @Function:图片显示
 */
public class ViewImageActivity extends LockQuestionActivity implements View.OnClickListener{
	/**标题名称*/
	private TextView titleTextView;
	/**返回*/
	private Button backButton;
	/**下一页*/
	private Button nexButton;
	/**上一页*/
	private Button preButton;
	/**图片pager*/
	private ExtendedViewPager pager;
	/**pager 适配器*/
	private TouchImageAdapter pageViewAdapter;
	/**图片数据*/
	private List<PictureBean> data;
	/**传递的数据*/
	private Bundle bundle;
	/**当前页面*/
	private int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_image_activity);
		// getBundle must run first; otherwise the adapter would be built with null data and the
		// pager would open at page 0.
		getBundle();
		initView();
	}
	/**初始化控件*/
	@Override
	public void initView() {
		titleTextView =  (TextView)findViewById(R.id.tv_title_name);
		backButton = (Button)findViewById(R.id.bt_title_back);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		pager =  (ExtendedViewPager) findViewById(R.id.image_pager);
		preButton = (Button) findViewById(R.id.bt_image_pre_pager);
		preButton.setOnClickListener(this);
		nexButton = (Button) findViewById(R.id.bt_image_next_pager);
		nexButton.setOnClickListener(this);
		pageViewAdapter =  new TouchImageAdapter(this, data);
		pager.setAdapter(pageViewAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeping currentPage in step with swipes makes the buttons move relative to the
				// page actually shown.
				currentPage=position;
				titleTextView.setText(getTitleStr());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		titleTextView.setText(getTitleStr());
		// Opens at the index from the extras, or at 0 when none was passed.
		pager.setCurrentItem(currentPage);
	}
	
	/**取得传递的数据*/
	public void getBundle() {
		bundle = getIntent().getExtras();
		if (bundle != null) {
			data = (List<PictureBean>) bundle.getSerializable("pictures");
			// getInt returns 0 when the key is absent, so the viewer then starts on the first
			// picture.
			currentPage=bundle.getInt("currentPage");
		}
	}

	/**控件点击事件*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back:
			finish();
			break;
		case R.id.bt_image_pre_pager:
			// Previous stops at index 0 and next stops at data.size()-1, so neither button moves
			// past the ends.
			if(currentPage>0){
				currentPage--;
				pager.setCurrentItem(currentPage);
			}
			break;
		case R.id.bt_image_next_pager:
			if(currentPage<data.size()-1){
				currentPage++;
				pager.setCurrentItem(currentPage);
			}
			break;
		default:
			break;
		
		}
	}
	
	/**设置标题*/
	public String getTitleStr(){
		String str = "";
		if(data!=null&&data.size()>0){
			// With currentPage 0 and five pictures this gives "1/5". Null or empty data gives an
			// empty title.
			str = (currentPage+1)+"/"+data.size();
		}
		return str;
	}
}
