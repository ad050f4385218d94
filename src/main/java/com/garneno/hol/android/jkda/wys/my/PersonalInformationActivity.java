/*
 * Shows a read-only profile screen for the user passed in the launching intent. onCreate looks up
 * every view, writes the fixed labels, then fills the fields from the MyInforBean extra. The user
 * type picks the hospital-or-unit label and whether the department row appears, and empty values
 * fall back to one placeholder string. The brief and specialty texts are cut to two lines once a
 * layout pass shows they need more. onClick toggles each between that limit and its measured full
 * line count, tracked by one flag per section.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneno.android.platform.Conv;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;
import com.garneno.hol.android.jkda.wys.constant.URLs;
import com.garneno.hol.android.jkda.wys.utils.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonalInformationActivity extends CommonActivity implements View.OnClickListener {
	/**
	 * 头像
	 */
	private ImageView iv_user_head;
	/**
	 * 姓名
	 */
	private TextView tv_user_name;
	/**
	 * 医院/所属单位
	 */
	private TextView tv_hosptial_or_dpName;
	/**
	 * 所属医院
	 */
	private TextView tv_hosptial;
	/**
	 * 科室
	 */
	private RelativeLayout rl_department;
	/**
	 * Divider for the department row; it is shown and hidden together with rl_department.
	 */
	private View view_department;
	private TextView tv_department;
	/**
	 * 职称
	 */
	private TextView tv_rank;
	/**
	 * 简介--展开与收起
	 */
	private LinearLayout ll_introdution;
	/**
	 * Brief text, its expand/collapse label and arrow, and the clickable row that toggles them.
	 */
	private TextView tv_introduction;
	private TextView tv_open_info;
	private ImageView iv_open_close_info;
	private LinearLayout ll_introdution_info;
	/**
	 * 擅长--展开与收起
	 */
	private LinearLayout ll_good;
	/**
	 * Specialty counterparts of the brief views: title, text, toggle row, toggle label and arrow.
	 */
	private TextView tv_good_text;
	private TextView tv_good;
	private LinearLayout ll_good_at;
	private TextView tv_open;
	private ImageView iv_open_close;
	
	private TextView tv_user_headN;//头像
	private TextView tv_userN;//姓名
	private TextView tv_departmentN;//科室
	private TextView tv_rankN;//职称
	/**
	 * 简介
	 */
	private int maxLines_introduction=2;
	/**
	 * 擅长
	 */
	private int maxLines_good=2;
	/**
	 * True while the matching section is expanded; onClick flips them, and both start collapsed.
	 */
	private Boolean openFlag_good = false;
	private Boolean openFlag_introdution = false;
	/**
	 * Reused for each spaced label in initTextBuider and the type label; the brief and specialty
	 * spans in showInitData use locals that shadow it.
	 */
	private SpannableStringBuilder builder ;
	/**
	 * initView must run first, because initTextBuider and showInitData write into the views it
	 * looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_information);
		initView();
		initTextBuider();
		initData();
		
	}

	/**
	 * Reads the MyInforBean stored under the userInfor extra; showInitData accepts a null bean and
	 * then leaves the layout defaults in place.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		MyInforBean myInforBean = (MyInforBean) bundle.get("userInfor");
		showInitData(myInforBean);
	}

	/**
	 * In each label, indices 1 and 2 are painted white (span end 3 is exclusive), so only the
	 * first and last characters keep the default color while the label stays four characters wide.
	 */
	private void initTextBuider() {
		builder = new SpannableStringBuilder("头健康像");
		builder.setSpan(new ForegroundColorSpan(Color.WHITE),1,3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_user_headN.setText(builder);
		
		builder = new SpannableStringBuilder("姓健康名");
		builder.setSpan(new ForegroundColorSpan(Color.WHITE),1,3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_userN.setText(builder);
		
		builder = new SpannableStringBuilder("科健康室");
		builder.setSpan(new ForegroundColorSpan(Color.WHITE),1,3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_departmentN.setText(builder);
		
		builder = new SpannableStringBuilder("职健康称");
		builder.setSpan(new ForegroundColorSpan(Color.WHITE),1,3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_rankN.setText(builder);
	}

	/**
	 * A null bean, data or user skips the matching part. Type 1 gets the same spaced hospital
	 * label as initTextBuider, and types 2 and 4 get the unit label. Any other or empty type keeps
	 * the layout text.
	 */
	private void showInitData(MyInforBean myInforBean) {
		String type = myInforBean == null ? null : myInforBean.getType();
		if(!StringUtil.isEmpty(type)){
			if("1".equals(type)){
				builder = new SpannableStringBuilder("医健康院");
				builder.setSpan(new ForegroundColorSpan(Color.WHITE),1,3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_hosptial_or_dpName.setText(builder);
			}else if("2".equals(type)||"4".equals(type)){
				tv_hosptial_or_dpName.setText("所属单位");
			}
		}
		UserInfor data = myInforBean == null ? null : myInforBean.getData();
		if(myInforBean!=null&&data!=null){
			UserInfor.UserBean userBean = data.getUserInfo();
			if(userBean!=null){
				ImageLoader.getInstance().displayImage("http://"+URLs.DOWN_IMAGE + userBean.getPhoto(), iv_user_head ,FileUtils.getRoundOptions(R.drawable.head, 100));
				tv_user_name.setText(StringUtil.isEmpty(userBean.getName())?"暂无":userBean.getName());
				// When Conv.NI(type) yields neither 2 nor 4, the department row and its divider
				// are shown; types 2 and 4, the unit-label case, hide both.
				if(!(2==Conv.NI(type))&&!(4==Conv.NI(type))){
					view_department.setVisibility(View.VISIBLE);
					rl_department.setVisibility(View.VISIBLE);
					tv_department.setText(StringUtil.isEmpty(userBean.getDepartment())?"暂无":userBean.getDepartment());
				}else{
					view_department.setVisibility(View.GONE);
					rl_department.setVisibility(View.GONE);
				}
				tv_hosptial.setText(StringUtil.isEmpty(userBean.getHospital())?"暂无":userBean.getHospital());
				tv_rank.setText(StringUtil.isEmpty(userBean.getRank())?"暂无":userBean.getRank());
				
				// The span 0..3 colors the three-character prefix (label plus colon) black; an
				// empty brief becomes the placeholder, so the text is never just the prefix.
				SpannableStringBuilder builder = new SpannableStringBuilder("简介:"+(StringUtil.isEmpty(userBean.getBrief())?"暂无":userBean.getBrief()));
				builder.setSpan(new ForegroundColorSpan(Color.BLACK),0,3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_introduction.setText(builder);
				
				// Same prefix coloring and placeholder rule for the specialty text.
				SpannableStringBuilder builder1 = new SpannableStringBuilder("擅长:"+(StringUtil.isEmpty(userBean.getGood())?"暂无":userBean.getGood()));
				builder1.setSpan(new ForegroundColorSpan(Color.BLACK),0,3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_good.setText(builder1);
			}
		}
	}

	/**
	 * Only the back button is shown in the title bar. Both toggle rows get this activity as click
	 * listener here and again inside the layout callbacks.
	 */
	@Override
	public void initView() {
		TextView title = (TextView) findViewById(R.id.tv_title_name);
		Button leftButton = (Button) findViewById(R.id.bt_title_back);
		Button rightButtton = (Button) findViewById(R.id.bt_title_right);
		title.setText("个人信息");
		leftButton.setVisibility(View.VISIBLE);
		rightButtton.setVisibility(View.GONE);
		leftButton.setOnClickListener(this);
		
		iv_user_head = (ImageView) findViewById(R.id.iv_user_head);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_hosptial_or_dpName = (TextView) findViewById(R.id.tv_hosptial_or_dpName);
		tv_hosptial = (TextView) findViewById(R.id.tv_hosptial);
		rl_department = (RelativeLayout) findViewById(R.id.rl_department);
		view_department = findViewById(R.id.view_department);
		tv_department = (TextView) findViewById(R.id.tv_department);
		tv_rank = (TextView) findViewById(R.id.tv_rank);
		ll_introdution = (LinearLayout) findViewById(R.id.ll_introdution);
		tv_introduction = (TextView) findViewById(R.id.tv_introduction);
		ll_introdution_info = (LinearLayout) findViewById(R.id.ll_introdution_info);
		tv_open_info = (TextView) findViewById(R.id.tv_open_info);
		iv_open_close_info = (ImageView) findViewById(R.id.iv_open_close_info);
		ll_good = (LinearLayout) findViewById(R.id.ll_good);
		tv_good_text = (TextView) findViewById(R.id.tv_good_text);
		tv_good = (TextView) findViewById(R.id.tv_good);
		ll_good_at = (LinearLayout) findViewById(R.id.ll_good_at);
		tv_open = (TextView) findViewById(R.id.tv_open);
		iv_open_close = (ImageView) findViewById(R.id.iv_open_close);
		
		tv_user_headN = (TextView) findViewById(R.id.tv_user_headN);//头像
		tv_userN = (TextView) findViewById(R.id.tv_userN);//姓名
		tv_departmentN = (TextView) findViewById(R.id.tv_departmentN);//科室
		tv_rankN = (TextView) findViewById(R.id.tv_rankN);
		
		ll_introdution_info.setOnClickListener(this);
		ll_good_at.setOnClickListener(this);
		//擅长行数计算，超过两行时折叠并显示展开按钮
		ViewTreeObserver viewTreeObserver = tv_good.getViewTreeObserver();
		// Runs once, because it removes itself before reading the line count. The first layout
		// pass follows onCreate, so getLineCount measures the full text; e.g. 5 lines stores 5,
		// clamps to 2 and shows the toggle, while 2 or fewer hides it and leaves the text
		// unclamped.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				tv_good.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				maxLines_good= tv_good.getLineCount();
				if(maxLines_good>2){
					tv_good.setMaxLines(2);
					ll_good_at.setVisibility(View.VISIBLE);
					ll_good_at.setOnClickListener(PersonalInformationActivity.this);
				}else{
					ll_good_at.setVisibility(View.GONE);
				}
			}
		});
		
		//简介行数计算，超过两行时折叠并显示展开按钮
		ViewTreeObserver viewTreeObserver_introduction = tv_introduction.getViewTreeObserver();
		// Same one-shot measurement for the brief; the full count kept in maxLines_introduction
		// lets expanding restore it.
		viewTreeObserver_introduction.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				tv_introduction.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				maxLines_introduction= tv_introduction.getLineCount();
				if(maxLines_introduction>2){
					tv_introduction.setMaxLines(2);
					ll_introdution_info.setVisibility(View.VISIBLE);
					ll_introdution_info.setOnClickListener(PersonalInformationActivity.this);
				}else{
					ll_introdution_info.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Back closes the screen. Collapsing reapplies the two-line limit with the expand label and
	 * icon, and expanding restores the measured line count with the collapse label and icon.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back://返回按钮
			this.finish();
			break;
		case R.id.ll_introdution_info:
				if(openFlag_introdution){	
					openFlag_introdution = false;
					tv_introduction.setMaxLines(2);
					tv_open_info.setText("展开");
					iv_open_close_info.setBackgroundResource(R.drawable.common_zhankai);
				}else{
					openFlag_introdution = true;
					tv_introduction.setMaxLines(maxLines_introduction);
					tv_open_info.setText("收起");
					iv_open_close_info.setBackgroundResource(R.drawable.common_shouqi);
				}
			break;
		case R.id.ll_good_at:
			if(openFlag_good){	
				openFlag_good = false;
				tv_good.setMaxLines(2);
				tv_open.setText("展开");
				iv_open_close.setBackgroundResource(R.drawable.common_zhankai);
			}else{
				openFlag_good = true;
				tv_good.setMaxLines(maxLines_good);
				tv_open.setText("收起");
				iv_open_close.setBackgroundResource(R.drawable.common_shouqi);
			}
			break;
		default:
			break;
		}
	}

}
