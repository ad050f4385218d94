/*
 * Shows the signed-in user's profile screen and the entry points to related screens. onCreate
 * builds one request task whose callback is reused on every run. Each onResume either fetches the
 * profile over the network or, when offline, rebuilds the view from the JSON that initData saved
 * last time. A successful response is stored in preferences and drawn into the header views. Most
 * menu rows check the network before opening their activity. Exit asks for confirmation, clears
 * the push alias when online, marks "isExit" and opens the login screen.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garneno.android.platform.Conv;
import com.garneno.android.platform.http.VolleyErrorHelper;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.android.platform.util.SystemUtil;
import com.garneno.android.platform.util.ToastUtil;
import com.garneno.hol.android.jkda.wys.JztApplication;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonFragment;
import com.garneno.hol.android.jkda.wys.constant.URLs;
import com.garneno.hol.android.jkda.wys.jpush.AliasCallback;
import com.garneno.hol.android.jkda.wys.jpush.JPushUtil;
import com.garneno.hol.android.jkda.wys.login.LoginActivity;
import com.garneno.hol.android.jkda.wys.utils.FileUtils;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogLoading;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogModel;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 功      能:我的界面
 */
public class MyFragment extends CommonFragment implements OnClickListener {

	/**
	 * Application instance set in onCreate and used for intents, toasts, preferences and the
	 * request task.
	 */
	JztApplication context;
	/**
	 * Current progress dialog, shared by getMyInfor, both request callbacks and the exit flow;
	 * each of these may replace or dismiss it.
	 */
	DialogLoading loading;
	/**
	 * Built once in onCreate and run again on every resume, so the same callback handles every
	 * response.
	 */
	MyInforAsyncTask myInforAsyncTask;
	/**
	 * Set only by a successful network response, never by the offline cache path, so it is null
	 * until the first fetch succeeds.
	 */
	MyInforBean resultInfor;

	ImageView iv_user_head;
	TextView tv_user_name, tv_hosptial, tv_department,tv_dr_or_phar, tv_rank, tv_countHp, tv_countAll, tv_unread;
	Button bt_exit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.my_fragment, container, false);
		iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
		tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
		tv_hosptial = (TextView) view.findViewById(R.id.tv_hosptial);
		tv_department = (TextView) view.findViewById(R.id.tv_department);
		tv_dr_or_phar = (TextView) view.findViewById(R.id.tv_dr_or_phar);
		tv_rank = (TextView) view.findViewById(R.id.tv_rank);
		tv_countHp = (TextView) view.findViewById(R.id.tv_countHp);
		tv_countAll = (TextView) view.findViewById(R.id.tv_countAll);
		tv_unread = (TextView) view.findViewById(R.id.tv_unread);
		bt_exit = (Button) view.findViewById(R.id.bt_exit);

		// Hospital line is hidden here and no code in this class makes it visible again.
		tv_hosptial.setVisibility(View.GONE);

		LinearLayout my_info = (LinearLayout) view.findViewById(R.id.my_info);
		RelativeLayout my_income = (RelativeLayout) view
				.findViewById(R.id.my_income);
		RelativeLayout my_quick = (RelativeLayout) view
				.findViewById(R.id.my_quick);
		RelativeLayout my_feedback = (RelativeLayout) view
				.findViewById(R.id.my_feedback);
		RelativeLayout my_more = (RelativeLayout) view.findViewById(R.id.my_more);
		RelativeLayout my_account_security = (RelativeLayout) view.findViewById(R.id.my_account_security);

		// All seven clickable views route to this fragment's onClick, which dispatches on view id.
		my_info.setOnClickListener(this);
		my_income.setOnClickListener(this);
		my_quick.setOnClickListener(this);
		my_feedback.setOnClickListener(this);
		my_more.setOnClickListener(this);
		my_account_security.setOnClickListener(this);
		bt_exit.setOnClickListener(this);

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initHttp, because the task constructor receives it; onCreate runs
		// before onCreateView and onResume, so the task exists before the first httpRun.
		context = JztApplication.getInstance();
		initHttp();
	}

	private void initHttp() {

		// Both callback paths close the loading dialog first, so it never outlives a finished
		// request.
		myInforAsyncTask = new MyInforAsyncTask(context,
				new HttpCallback<MyInforBean>() {

					@Override
					public void success(MyInforBean result) {
						if (loading != null && loading.isShowing()) {
							loading.dismiss();
						}
						// Only a success value that converts to 1 fills the view; any other value
						// shows the load-failure toast and leaves the old data on screen.
						if (1 == Conv.NI(result.getSuccess())) {
							resultInfor = result;
							initData(result);

						} else {
							EmojiToast.showEmojiToast(context, R.drawable.emoji_sad, "加载失败", "", R.layout.emoji_toast,300);
						}
					}

					@Override
					public void fail(Exception e) {
						if (loading != null && loading.isShowing()) {
							loading.dismiss();
						}
						EmojiToast.showEmojiToast(context, R.drawable.emoji_sad, "加载失败", "", R.layout.emoji_toast,300);
					}
				}, MyInforBean.class);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 发起请求
		httpRun();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.my_info:// 个人信息
			// The first four rows require a network connection; "more" and account security open
			// without checking.
			if(SystemUtil.checkNet(context)){
				intent = new Intent(context, PersonalInformationActivity.class);
				// May pass null when no fetch has succeeded yet, for example after an offline
				// start.
				intent.putExtra("userInfor", resultInfor);
				startActivity(intent);
			}else{
				EmojiToast.showEmojiToast(context, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast,300);
			}
			break;
		case R.id.my_income:// 我的收入
			if(SystemUtil.checkNet(context)){
				intent = new Intent(context, IncomeActivity.class);
				startActivity(intent);
			}else{
				EmojiToast.showEmojiToast(context, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast,300);
			}
			break;
		case R.id.my_quick:// 快捷回复
			if(SystemUtil.checkNet(context)){
				intent = new Intent(context, QuickAnswerActivity.class);
				// False marks that the quick-reply screen was opened from this fragment.
				intent.putExtra("fromOtherActivity", false);//来自“我的”界面
				startActivity(intent);
			}else{
				EmojiToast.showEmojiToast(context, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast,300);
			}
			break;
		case R.id.my_feedback:// 意见反馈
			if(SystemUtil.checkNet(context)){
				intent = new Intent(context, FeedBackActivity.class);
				startActivity(intent);
			}else{
				EmojiToast.showEmojiToast(context, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast,300);
			}
			break;
		case R.id.my_more:// 更多
			intent =  new Intent(context, MoreActivity.class);
			startActivity(intent);
			break;
		case R.id.my_account_security:// 账号与安全
			intent =  new Intent(context, AccountSecurityActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_exit://退出
			// Only opens the confirmation dialog; logout happens in its confirm button handler.
			appExit();
			break;
		default:
			break;
		}

	}
	
	/**
	 * 功    能:初始化个人信息数据
	 * @param result
	 */
	private void initData(MyInforBean result) {

		// Saves the whole response as JSON before any field is read, so httpRun's offline path can
		// pass the same bean back through here.
		Global.sharedPreferencesSaveOrUpdate(context,"userInfor", new Gson().toJson(result));
	
		UserInfor userInfor = result.getData();
		// Without data nothing below runs, and the views keep whatever they showed before.
		if (result == null || userInfor == null) {
			return;
		}
		//1.小红点
		if (StringUtil.isEmpty(userInfor.getUnReadSuggestOption()) || Conv.NI(userInfor.getUnReadSuggestOption()) == 0) {
			tv_unread.setVisibility(View.INVISIBLE);
			
		} else {
			tv_unread.setVisibility(View.VISIBLE);
			tv_unread.setText(userInfor.getUnReadSuggestOption());
			
		}
		//2.用户信息
		UserInfor.UserBean userBean = userInfor.getUserInfo();
		
		if (userBean != null) {
			//头像
			if(!StringUtil.isEmpty(userBean.getPhoto())){
				Global.sharedPreferencesSaveOrUpdate(context,"userPhoto", userBean.getPhoto());
				ImageLoader.getInstance().displayImage("http://" + URLs.DOWN_IMAGE + userBean.getPhoto(), iv_user_head, FileUtils.getRoundOptions(R.drawable.head, 360));
			}
			//姓名
			tv_user_name.setText(StringUtil.isEmpty(userBean.getName()) ? "  暂无" : userBean.getName());
			//身份：药师或医生
			if(1 == Conv.NI(result.getType())){//医生
				tv_dr_or_phar.setText("医生会员");
				if (!StringUtil.isEmpty(userBean.getDepartment())) {//所在医院科室
				
					tv_department.setVisibility(View.VISIBLE);
					tv_department.setText(StringUtil.isEmpty(userBean.getDepartment()) ? "  暂无" : userBean.getDepartment());
				}
				
			}else if(2 == Conv.NI(result.getType()) || 4 == Conv.NI(result.getType())){//药师
				tv_department.setVisibility(View.INVISIBLE);
				tv_dr_or_phar.setText("药师会员");
			}
			else if(3 == Conv.NI(result.getType())){
				tv_dr_or_phar.setText("运营管理员");
			}
			
			//等级
			tv_rank.setText(StringUtil.isEmpty(userBean.getRank()) ? "  暂无" : userBean.getRank());
			//服务患者
			if (!StringUtil.isEmpty(userBean.getCountAll())) {
				tv_countAll.setText(userBean.getCountAll());
			}
			//接受订单
			if (!StringUtil.isEmpty(userBean.getCountHp())) {
				tv_countHp.setText(userBean.getCountHp());
			}
			
		}
		
	}
	/**
	 * 功    能:判断有网无网
	 */
	private void httpRun() {
		//判断有网无网
		if (SystemUtil.checkNet(context)) {
			getMyInfor();
		}else{
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			EmojiToast.showEmojiToast(context, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast,300);
			
			// Empty when no successful response has ever been saved, in which case the view is
			// left as is.
			String userInfor = Global.sharedPreferencesRead(context, "userInfor");
			if(!StringUtil.isEmpty(userInfor)){
				MyInforBean myInforBean = new Gson().fromJson(userInfor, MyInforBean.class);
				initData(myInforBean);
			}
			
		}//if

	}//httpRun
	
	/**
	 * 功      能:个人信息
	 */
	private void getMyInfor() {

		// A new dialog is made per request; the callbacks dismiss whichever one the field holds
		// last, so the one still showing is closed first.
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		// Dialog is built on the host activity, so this requires the fragment to be attached.
		loading = new DialogLoading(getActivity(), "加载中...");
		loading.show();
		// 设置缓存 双缓存
		myInforAsyncTask.setCacheType(CacheType.CACHE_NETWORK_BG);

		try {
			// run declares DatabaseException and JSONException; failures thrown here never reach
			// the callback, so the catch closes the dialog and shows the helper's message itself.
			myInforAsyncTask.run();
		} catch (Exception e) {
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			ToastUtil.showToast(context, VolleyErrorHelper.getMessage(e, context));
			e.printStackTrace();
		}
	}
	/**
	 * 功      能:退出登录
	 */
	private void appExit() {
		//弹出确认对话框
		final DialogModel exitDialog = new DialogModel(getActivity(), "提示", "\t\t您确定要退出医生端吗?\t\t", null, "取消", "确定", "true");
		exitDialog.show();
		exitDialog.button2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog.dismiss();

			}
		});

		exitDialog.button3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirmation is closed before the network check, so only the "exiting" dialog is
				// visible afterwards.
				exitDialog.dismiss();
				//判断是否有网络
				if (SystemUtil.checkNet(context)) {
					//1.显示“正在退出”
					loading = new DialogLoading(getActivity(), "正在退出...");
					loading.show();

					//2.开始解绑
					JPushUtil.setAlias(context, "", new AliasCallback() {

						@Override
						public void success() {
							
							if (loading != null) {
								loading.dismiss();
							}
							// The "isExit" flag is stored before the login screen starts, and the
							// host activity is finished so back does not return here.
							Global.sharedPreferencesSaveOrUpdate(context, "isExit", "true");
							startActivity(new Intent(context,LoginActivity.class));
							getActivity().finish();
						}

						@Override
						public void fail() {
							if (loading != null) {
								loading.dismiss();
							}
							Global.sharedPreferencesSaveOrUpdate(context, "isExit", "true");
							startActivity(new Intent(context,LoginActivity.class));
							getActivity().finish();
						}
					});
					
				} 
				//3.若无网络，则直接退出
				else {
					// Offline logout skips the alias call and does the same three steps directly.
					Global.sharedPreferencesSaveOrUpdate(context, "isExit", "true");
					startActivity(new Intent(context,LoginActivity.class));
					getActivity().finish();
				}
				
				
			}
		});
	}
	
}
