/*
 * Lets the user write a quick reply and save it, either as a new reply or as an edit of an
 * existing one, depending on the isModify intent extra. On creation it reads the intent, then
 * fetches the full group list so the group picker has data to show. Picking, creating or
 * cancelling in the popups comes back through popupWindowBack, which updates groupID and the shown
 * group name. Saving trims the text, checks that it is not empty and that the network is up, then
 * runs the add or modify task. Each request shows a dialog stored in the shared loading field, and
 * every callback dismisses it; a successful save sets the static flags and closes the screen.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneno.android.platform.http.VolleyErrorHelper;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.android.platform.util.SystemUtil;
import com.garneno.android.platform.util.ToastUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogLoading;
import com.garneno.hol.android.jkda.wys.widget.popwindow.AddGroupPopupWindows;
import com.garneno.hol.android.jkda.wys.widget.popwindow.GroupChoisePopupWindows;
import com.garneno.hol.android.jkda.wys.widget.popwindow.Listen.PopupWindowListen;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

import java.util.ArrayList;

/**
 * @function 新增/编辑快捷回复
 */
public class AddQuickAnswerActivity extends  CommonActivity implements View.OnClickListener,PopupWindowListen {

	/**
	 * @function 分组名称
	 */
	private TextView tv_groupName ;
	
	/**
	 * Group passed in the intent when adding. It stays null in edit mode or when none was passed,
	 * and the group-list callback checks it before choosing the first group itself.
	 */
	private QuickGroupBean quickGroupBean;
	/**
	 * @function 新增分组弹窗
	 */
	private AddGroupPopupWindows addGroupPopupWindows ;
	
	/**
	 * @function 快捷回复内容
	 */
	private EditText et_quickContent;
	
	/**
	 * @function 快捷回复列表
	 */
	private ListView lv_quicks;
	
	/**
	 * @function loading的提示框
	 */
	private DialogLoading loading;
	
	/**
	 *@function 所选中分组ID
	 */
	private String  groupID = "";
	
	/**
	 * @function 所有快捷分组
	 */
	private ArrayList<QuickGroupBean> quickGroupBeans;
	
	/**
	 * @function 修改标志
	 */
	private boolean isModify = false;
	
	/**
	 * @function 快捷回复bean（修改标志为true，用）
	 */
	private QuickBean quickBean;
	
	/**
	 * 是否有数据更新
	 */
	public static boolean SAVE_DATA = false;
	/**
	 * Both static flags are only ever set to true here, together, after a successful add or edit;
	 * being static, they still hold that value after this activity has finished.
	 */
	public static boolean SAVE_DATA_MODIFY = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_quick_answer);
		// initView must run before initdata, because the group-list callback writes tv_groupName
		// and reads isModify and quickGroupBean, which initView sets.
		initView();
		initdata();
	}
	
	@Override
	public void initView() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title_name);
		Button backButton = (Button) findViewById(R.id.bt_title_back);
		Button rightButtton = (Button) findViewById(R.id.bt_title_right);
		backButton.setVisibility(View.VISIBLE);
		rightButtton.setVisibility(View.VISIBLE);
		rightButtton.setText("保存");
		rightButtton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		tv_groupName = (TextView) findViewById(R.id.tv_groupName);
		
		RelativeLayout rl_group = (RelativeLayout) findViewById(R.id.rl_group);
		
		et_quickContent = (EditText) findViewById(R.id.et_quickContent);
		
		rl_group.setOnClickListener(this);
		// A missing extra reads as false, so the screen defaults to add mode.
		isModify = getIntent().getBooleanExtra("isModify", false);

		if (isModify) {
			titleTextView.setText("编辑快捷回复");
			// In edit mode the QuickBean extra is read without a null check, so the caller must
			// always supply it.
			quickBean = (QuickBean)getIntent().getSerializableExtra("QuickBean");
			tv_groupName.setText(quickBean.getGroupName());
			groupID = quickBean.getGroupId();
			et_quickContent.setText(quickBean.getQuickContent());
			// Puts the cursor after the prefilled text so the user can keep typing at the end.
			et_quickContent.setSelection(et_quickContent.length());
		} else {
			titleTextView.setText("新增快捷回复");
			// Add mode uses the same extra key but reads it as a QuickGroupBean; when it is
			// absent, groupID stays "" until the group list arrives.
			quickGroupBean = (QuickGroupBean)getIntent().getSerializableExtra("QuickBean");
			if (quickGroupBean != null) {
				tv_groupName.setText(quickGroupBean.getGroupName());
				groupID = quickGroupBean.getGroupId();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * @function 数据初始化
	 * @param
	 * @return void
	 */
	private void initdata(){
		// Without a network the list is never fetched, so quickGroupBeans stays null when the
		// picker is later opened.
		if (SystemUtil.checkNet(this)) {
			httRun_allGroup();
		} else {
			EmojiToast.showEmojiToast(AddQuickAnswerActivity.this, R.drawable.emoji_sad,"网络异常，请检查网络","", R.layout.emoji_toast, 300);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back:
			finish();
			break;
		case R.id.rl_group:
			// The picker gets the current list and groupID so it can mark the current choice; its
			// result returns through popupWindowBack.
			new GroupChoisePopupWindows(this, findViewById(R.id.ll_add), AddQuickAnswerActivity.this,
					quickGroupBeans,groupID); break;
		case R.id.bt_title_right:
			checkInfo();
			break;
		default:
			break;
		}
	}
	
	/**
	 * @function 提交前，检查信息
	 * @param
	 * @return void
	 */
	private void checkInfo(){
		// Trimming first makes whitespace-only input count as empty, e.g. "  " becomes "" and
		// shows the empty warning.
		String tempContent = et_quickContent.getText().toString().trim();
		if (!StringUtil.isEmpty(tempContent)) {
			if(SystemUtil.checkNet(this)){
				if (isModify) {//修改
					httRun_modifyQuick(tempContent);
				} else {//新增
					httRun_addQuick(tempContent);
				}
			}
			else
			{
				EmojiToast.showEmojiToast(AddQuickAnswerActivity.this, R.drawable.emoji_sad,"网络异常，请检查网络","", R.layout.emoji_toast, 300);
			}
		} else {
			EmojiToast.showEmojiToast(AddQuickAnswerActivity.this, R.drawable.emoji_sad,"快捷回复不能为空!","", R.layout.emoji_toast, 300);
		}
	}
	
	@Override
	public void popupWindowBack(int viewId, Object value) {
		// viewId names the popup control that fired, and value carries that control's data.
		switch (viewId) {
		// Cancelling in the add-group popup reopens the picker with the unchanged list and
		// selection.
		case R.id.tv_cancle:
			new GroupChoisePopupWindows(AddQuickAnswerActivity.this, findViewById(R.id.ll_add), AddQuickAnswerActivity.this,
					quickGroupBeans,groupID);
			break;
		case R.id.tv_addGroup:
			// Kept in a field so the create-group success callback can dismiss this popup.
			addGroupPopupWindows = new AddGroupPopupWindows(this, findViewById(R.id.ll_add), AddQuickAnswerActivity.this, false, null);
			break;
		case R.id.tv_save:
			if(SystemUtil.checkNet(AddQuickAnswerActivity.this)){
				// For the save control, value is the group name typed into the add-group popup.
				String tempGroupName = (String)value;
				httRun(tempGroupName);
			}
			else
			{
				EmojiToast.showEmojiToast(AddQuickAnswerActivity.this, R.drawable.emoji_sad,"网络异常，请检查网络","", R.layout.emoji_toast, 300);
			}
			break;
			
		// Any other id counts as a group choice, so value must be a QuickGroupBean or the cast
		// throws ClassCastException.
		default://选择了分组
			QuickGroupBean quickGroupBean = (QuickGroupBean)value;
			tv_groupName.setText(quickGroupBean.getGroupName());
			groupID = quickGroupBean.getGroupId();
			break;
		}
	}
	/**
	 * @function 新建分组异步请求
	 * @param
	 * @return void
	 */
	Add_ModifyGroupAsyncTask add_modifyGroupAsyncTask = new Add_ModifyGroupAsyncTask(
			AddQuickAnswerActivity.this,
			new HttpCallback<AddModifyGroupBean>() {

				@Override
				public void success(AddModifyGroupBean result) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					// A success value of 1 is the only case treated as success; any other value
					// shows the server's message.
					if (result.getSuccess() == 1) {//成功
						if (addGroupPopupWindows != null) {
							addGroupPopupWindows.dismiss();
						}
						// The response carries the full group list, which replaces the held list
						// before the picker is reopened with it, so the new group can be picked at
						// once.
						quickGroupBeans = result.getData().getAllGroupLists();
						new GroupChoisePopupWindows(AddQuickAnswerActivity.this,
								findViewById(R.id.ll_add), AddQuickAnswerActivity.this,
								quickGroupBeans,groupID);
					}
					else
					{
						EmojiToast.showEmojiToast(AddQuickAnswerActivity.this, R.drawable.emoji_sad,result.getMsg(),"", R.layout.emoji_toast, 300);
					}
				}

				@Override
				public void fail(Exception e) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					EmojiToast.showEmojiToast(AddQuickAnswerActivity.this, R.drawable.emoji_sad,"服务器异常","", R.layout.emoji_toast, 300);
				}
			}, AddModifyGroupBean.class) ;
	
	/**
	 * @function 新增快捷回复异步请求
	 * @param
	 * @return void
	 */
	AddQuickAsyncTask addQuickAsyncTask = new AddQuickAsyncTask(
			AddQuickAnswerActivity.this,
			new HttpCallback<AddModifyGroupBean>() {

				@Override
				public void success(AddModifyGroupBean result) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					if (result.getSuccess() == 1) {//成功
						// The flags are set before finish() so they already hold true once this
						// screen closes.
						SAVE_DATA = true;
						SAVE_DATA_MODIFY = true;
						finish();
					}
					else
					{
						EmojiToast.showEmojiToast(AddQuickAnswerActivity.this, R.drawable.emoji_sad,result.getMsg(),"", R.layout.emoji_toast, 300);
					}
				}

				@Override
				public void fail(Exception e) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					EmojiToast.showEmojiToast(AddQuickAnswerActivity.this, R.drawable.emoji_sad,"服务器异常","", R.layout.emoji_toast, 300);
				}
			}, AddModifyGroupBean.class) ;
	
	/**
	 * @function 修改快捷回复异步请求
	 * @param
	 * @return void
	 */
	ModifyQuickAsyncTask modifyQuickAsyncTask = new ModifyQuickAsyncTask(
			AddQuickAnswerActivity.this,
			new HttpCallback<AddModifyGroupBean>() {

				@Override
				public void success(AddModifyGroupBean result) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					if (result.getSuccess() == 1) {//成功
						SAVE_DATA = true;
						SAVE_DATA_MODIFY = true;
						finish();
					}
					else
					{
						EmojiToast.showEmojiToast(AddQuickAnswerActivity.this, R.drawable.emoji_sad,result.getMsg(),"", R.layout.emoji_toast, 300);
					}
				}

				@Override
				public void fail(Exception e) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					EmojiToast.showEmojiToast(AddQuickAnswerActivity.this, R.drawable.emoji_sad,"服务器异常","", R.layout.emoji_toast, 300);
				}
			}, AddModifyGroupBean.class) ;
	
	
	/**
	 * @function 获取所有快捷回复分组异步请求
	 * @param
	 * @return void
	 */
	GetAllGroupAsyncTask getAllGroupAsyncTask	 = new GetAllGroupAsyncTask(
			AddQuickAnswerActivity.this,
			new HttpCallback<AddModifyGroupBean>() {

				@Override
				public void success(AddModifyGroupBean result) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					if (result.getSuccess() == 1) {//成功
						// The list is stored even in edit mode, because the picker always needs
						// it.
						quickGroupBeans = result.getData().getAllGroupLists();
						// The first group is preselected only when adding and no group was passed
						// in the intent. In edit mode the reply's group stays selected.
						if(!isModify && quickGroupBean == null && quickGroupBeans != null && !quickGroupBeans.isEmpty()){
							// The first group in the server's list becomes the default, e.g. a
							// list of three groups selects the one at index 0.
							tv_groupName.setText(quickGroupBeans.get(0).getGroupName());
							groupID = quickGroupBeans.get(0).getGroupId();
						}
					} 
					else
					{
						EmojiToast.showEmojiToast(AddQuickAnswerActivity.this, R.drawable.emoji_sad,result.getMsg(),"", R.layout.emoji_toast, 300);
					}
				}

				@Override
				public void fail(Exception e) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					EmojiToast.showEmojiToast(AddQuickAnswerActivity.this, R.drawable.emoji_sad,"服务器异常","", R.layout.emoji_toast, 300);
				}
			}, AddModifyGroupBean.class) ;
	
	/**
	 * Creates a group from the typed name; the outcome arrives in the add_modifyGroupAsyncTask
	 * callback, while exceptions thrown by run() itself are caught below.
	 */
	private void httRun(String tempGroupName){
		loading = new DialogLoading(this, "加载中...");
		loading.show();
		// Each task is built once, when the activity's fields are set up, and reused, so the cache
		// type and parameters are set again on every call.
		add_modifyGroupAsyncTask.setCacheType(CacheType.NO_CACHE);
		try {
			// The group id is sent empty and the type as "1", both exactly as given, along with
			// the typed name.
			add_modifyGroupAsyncTask.setGroupId("");
			add_modifyGroupAsyncTask.setGroupType("1");
			add_modifyGroupAsyncTask.setGroupName(tempGroupName);
			add_modifyGroupAsyncTask.run();
		} catch (Exception e) {
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			ToastUtil.showToast(this, VolleyErrorHelper.getMessage(e, this));
			e.printStackTrace();
		}
	}
	
	/**
	 * @function 新增快捷回复接口调用
	 * @param tempQuickContent:快捷回复内容
	 * @return void
	 */
	private void httRun_addQuick(String tempQuickContent){
		loading = new DialogLoading(this, "提交中...");
		loading.show();
		addQuickAsyncTask.setCacheType(CacheType.NO_CACHE);
		try {
			// An empty groupID is sent as "0"; e.g. "" becomes "0", while "12" is sent unchanged.
			addQuickAsyncTask.setGroupId(StringUtil.isEmpty(groupID)?"0":groupID);
			addQuickAsyncTask.setQuickContent(tempQuickContent);
			addQuickAsyncTask.run();
		} catch (Exception e) {
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			ToastUtil.showToast(this, VolleyErrorHelper.getMessage(e, this));
			e.printStackTrace();
		}
	}
	
	/**
	 * @function 修改快捷回复接口调用
	 * @param tempQuickContent:快捷回复内容
	 * @return void
	 */
	private void httRun_modifyQuick(String tempQuickContent){
		loading = new DialogLoading(this, "提交中...");
		loading.show();
		modifyQuickAsyncTask.setCacheType(CacheType.NO_CACHE);
		try {
			if (quickBean != null) {
				modifyQuickAsyncTask.setGroupIdCurrent(quickBean.getGroupId());
				// With no group chosen, the new group falls back to the current one; e.g. current
				// "5" and groupID "" send "5" for both, so the reply keeps its group.
				modifyQuickAsyncTask.setGroupIdNew(StringUtil.isEmpty(groupID)?quickBean.getGroupId():groupID);
				modifyQuickAsyncTask.setQuickId(quickBean.getQuickId());
				modifyQuickAsyncTask.setQuickContent(tempQuickContent);
				modifyQuickAsyncTask.run();
			}
			else
			{
				new RuntimeException("修改快捷回复异常");
			}
		} catch (Exception e) {
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			ToastUtil.showToast(this, VolleyErrorHelper.getMessage(e, this));
			e.printStackTrace();
		}
	}
	
	/**
	 * @function 获取所有快捷回复分组接口调用
	 * @param 
	 * @return void
	 */
	private void httRun_allGroup(){
		loading = new DialogLoading(this, "获取中...");
		loading.show();
		getAllGroupAsyncTask.setCacheType(CacheType.NO_CACHE);
		try {
			// The type is sent as the fixed string "0".
			getAllGroupAsyncTask.setType("0");
			getAllGroupAsyncTask.run();
		} catch (Exception e) {
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			ToastUtil.showToast(this, VolleyErrorHelper.getMessage(e, this));
			e.printStackTrace();
		}
	}
	
}
