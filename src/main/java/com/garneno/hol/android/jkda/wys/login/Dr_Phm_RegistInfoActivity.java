/*
 * Collects the profile of a doctor or pharmacist who is registering, checks it, and sends it to
 * the server. The RegistUserBean that arrives in the intent fixes the type. Type "1" shows the
 * department and department-phone rows. Type "2" hides those rows and relabels the hospital field
 * as an employing unit. Department and rank come back from two picker activities through
 * onActivityResult, which fills the labels and the ID fields. The right title button runs
 * checkInfo, then setData copies the form into the same bean, then the shared
 * Dr_Phm_RegistInfoAsyncTask posts it. Its callback stores login data in shared preferences and
 * opens the success screen.
 */
package com.garneno.hol.android.jkda.wys.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneno.android.platform.http.VolleyErrorHelper;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.android.platform.util.SystemUtil;
import com.garneno.android.platform.util.ToastUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;
import com.garneno.hol.android.jkda.wys.main.sorts.department.DepartmentBean;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogLoading;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

//['diː]美. adv.  医生 n.  医生, 博士, 复原剂 医生  
//['fɑrmɑsist]美. n.  药剂师, 药学者 药剂师  
/**
 * 医生药师 注册信息页面
 *
 */
public class Dr_Phm_RegistInfoActivity extends CommonActivity implements
		View.OnClickListener {

	private EditText et_userName;
	private EditText et_hospital;
	private TextView tv_department;
	private TextView tv_rank;
	private EditText et_department_number;
	private EditText et_introduction;
	private EditText et_good;
	private TextView tv_userN, tv_departmentN, tv_rankN;
	private SpannableStringBuilder builder;
	/**
	 * ID of the rank returned by the rank picker. It stays null until a rank is chosen and is
	 * copied into the bean as is.
	 */
	private String rankID;
	private String drType;// drType=1,dr;drType=2,phm
	private String regex = "[(\\u4e00-\\u9fa50)|\\w]+";
	private String regex1 = "[(\\u4e00-\\u9fa50)|\\w|\\D]+";
	private RegistUserBean registUserBean;
	private DialogLoading loading;
	private String tempStringBefore;// 临时存储简介、擅长

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
	 * picker has returned.
	 */
	public static final int REQUST_RANK = 105;
	public static final int REQUST_DEPARTMENT = 205;

	/**
	 * Set only from the department picker. As an int it is 0 before any pick, but checkInfo stops
	 * doctors whose department label is still empty.
	 */
	private int departID;// 科室ID


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dr_phm_regist_info);
		initView();
		initData();
	}

	/**
	 * Each four-character label gets a span from index 1 to 3 (end exclusive), so the two middle
	 * characters are drawn white and the first and last keep the view's colour. The builder field
	 * is replaced by a new builder for every label.
	 */
	private void initTextBuider() {
		builder = new SpannableStringBuilder(
				"姓健康名");
		builder.setSpan(new ForegroundColorSpan(Color.WHITE), 1, 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_userN.setText(builder);

		builder = new SpannableStringBuilder(
				"科健康室");
		builder.setSpan(new ForegroundColorSpan(Color.WHITE), 1, 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_departmentN.setText(builder);

		builder = new SpannableStringBuilder(
				"职健康称");
		builder.setSpan(new ForegroundColorSpan(Color.WHITE), 1, 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_rankN.setText(builder);
	}

	/**
	 * 注册时获取基础数据
	 */
	@Override
	public void initView() {
		// The starting intent must carry the bean under the key RegistUserBean. Its type decides
		// which rows show here and which checks run in checkInfo.
		registUserBean = getIntent().getExtras().getParcelable("RegistUserBean");
		drType = registUserBean.getType();
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		Button bt_title_back = (Button) findViewById(R.id.bt_title_back);
		Button bt_title_right = (Button) findViewById(R.id.bt_title_right);

		bt_title_back.setVisibility(View.VISIBLE);
		bt_title_right.setVisibility(View.VISIBLE);
		bt_title_right.setText("完成注册");
		bt_title_back.setOnClickListener(this);
		bt_title_right.setOnClickListener(this);

		et_userName = (EditText) findViewById(R.id.et_userName);
		et_hospital = (EditText) findViewById(R.id.et_hospital);
		TextView tv_hosptial = (TextView) findViewById(R.id.tv_hosptial);
		LinearLayout ll_department = (LinearLayout) findViewById(R.id.ll_department);
		tv_department = (TextView) findViewById(R.id.tv_department);
		LinearLayout ll_rank = (LinearLayout) findViewById(R.id.ll_rank);
		tv_rank = (TextView) findViewById(R.id.tv_rank);
		LinearLayout ll_department_number = (LinearLayout) findViewById(R.id.ll_department_number);
		et_department_number = (EditText) findViewById(R.id.et_department_number);
		et_introduction = (EditText) findViewById(R.id.et_introduction);
		et_good = (EditText) findViewById(R.id.et_good);
		tv_userN = (TextView) findViewById(R.id.tv_userN);
		tv_departmentN = (TextView) findViewById(R.id.tv_departmentN);
		tv_rankN = (TextView) findViewById(R.id.tv_rankN);
		View view1 = findViewById(R.id.view1);
		View view2 = findViewById(R.id.view2);
		initTextBuider();
		// When the type is empty or is neither "1" nor "2", no branch runs, and the rows keep the
		// visibility and texts the layout gives them.
		if (!StringUtil.isEmpty(drType)) {
			if ("1".equals(drType)) {
				tv_title_name.setText("医生注册");
				ll_department.setVisibility(View.VISIBLE);
				ll_department_number.setVisibility(View.VISIBLE);
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				builder = new SpannableStringBuilder(
						"医健康院");
				builder.setSpan(new ForegroundColorSpan(Color.WHITE), 1, 3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_hosptial.setText(builder);
				et_hospital.setHint("请填写所在医院");
			} else if ("2".equals(drType)) {
				tv_title_name.setText("药师注册");
				ll_department.setVisibility(View.GONE);
				ll_department_number.setVisibility(View.GONE);
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.GONE);
				// Pharmacists get a plain label with no white span, unlike the doctor branch.
				tv_hosptial.setText("所属单位");
				et_hospital.setHint("请填写所属单位");
			}
		}

		ll_department.setOnClickListener(this);
		ll_rank.setOnClickListener(this);
		addListener();
	}

	private void addListener() {
		// Both watchers only warn and do not cut the text. The toast appears once the trimmed
		// length reaches the limit, so typing the 150th character already shows it. Every further
		// change shows it again.
		et_introduction.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// tempStringBefore is shared by both watchers. It holds the trimmed text from
				// before the latest change in whichever field changed last.
				tempStringBefore = et_introduction.getText().toString().trim();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = et_introduction.getText().toString().trim();
				if (temp.length() >= 150) {
					EmojiToast
							.showEmojiToast(Dr_Phm_RegistInfoActivity.this,
									R.drawable.emoji_sad, "简介最多150字", "",
									R.layout.emoji_toast, 300);
				}
			}
		});
		
		et_good.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				tempStringBefore = et_good.getText().toString().trim();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String temp = et_good.getText().toString().trim();
				// Moves the cursor to the end of the trimmed text. With trailing spaces, for
				// example "abc  " of length 5, the cursor lands at 3. Setting the selection does
				// not change the text, so the watcher is not entered again.
				et_good.setSelection(et_good.getText().toString().trim().length());
				if (temp.length() >= 50) {
					EmojiToast
							.showEmojiToast(Dr_Phm_RegistInfoActivity.this,
									R.drawable.emoji_sad, "擅长最多50字", "",
									R.layout.emoji_toast, 300);
				}
			}
		});
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_department:
			Intent intent = new Intent(Dr_Phm_RegistInfoActivity.this,
					DepartMentRegistActivity.class);
			// With CLEAR_TOP, if the department picker is already in the task, the activities
			// above it are closed instead of a second copy being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, REQUST_DEPARTMENT);

			break;
		case R.id.ll_rank:
			Intent rankIntent = new Intent(Dr_Phm_RegistInfoActivity.this,
					ChoiseRankActivity.class);
			// Passes the type to the rank picker under the key DrType. The choice comes back under
			// REQUST_RANK.
			rankIntent.putExtra("DrType", drType);
			startActivityForResult(rankIntent, REQUST_RANK);

			break;
		case R.id.bt_title_back:
			finish();

			break;
		case R.id.bt_title_right:
			// Order matters here. checkInfo must pass before setData overwrites the bean, and the
			// bean must be filled before httpRun hands it to the task.
			if (checkInfo()) {
				setData();
				httpRun_submit();
			}
			break;

		}

	}

	/**
	 * Copies the trimmed form values into the bean received from the intent, so the password, user
	 * ID and type already in it are sent with them. For pharmacists the department and its phone
	 * become empty strings, whatever the hidden fields hold. For doctors departID is sent as text,
	 * so 12 becomes "12".
	 */
	private void setData() {
		String tempName = et_userName.getText().toString().trim();
		String tempHospital = et_hospital.getText().toString().trim();
		String tempDpNumber = et_department_number.getText().toString().trim();
		String tempIntro = et_introduction.getText().toString().trim();
		String tempGood = et_good.getText().toString().trim();

		registUserBean.setName(tempName);
		registUserBean.setHospital(tempHospital);
		if (drType.equals("1")) {
			registUserBean.setDepartment(departID + "");
			registUserBean.setDepartmentPhone(tempDpNumber);
		} else {
			registUserBean.setDepartment("");
			registUserBean.setDepartmentPhone("");
		}
		registUserBean.setRank(rankID);
		registUserBean.setBrief(tempIntro);
		registUserBean.setGood(tempGood);
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, showing one toast for it.
	 * Returns true only when every check passes. Department and department phone are checked only
	 * for type "1". The phone must be exactly eleven digits: "01012345678" passes, while a
	 * ten-digit number or one with a dash fails. Department and rank are judged by their label
	 * text, which this class sets only from picker results.
	 */
	private Boolean checkInfo() {

		String tempName = et_userName.getText().toString().trim();
		String tempHospital = et_hospital.getText().toString().trim();
		String tempDepartment = tv_department.getText().toString().trim();
		String tempRank = tv_rank.getText().toString().trim();
		String tempDpNumber = et_department_number.getText().toString().trim();
		String tempIntro = et_introduction.getText().toString().trim();
		String tempGood = et_good.getText().toString().trim();

		Boolean allOk;
		if (StringUtil.isEmpty(tempName)) {
			EmojiToast.showEmojiToast(Dr_Phm_RegistInfoActivity.this,
					R.drawable.emoji_sad, "姓名不能为空", "", R.layout.emoji_toast,
					300);
			allOk = false;

		} else if (StringUtil.isEmpty(tempHospital)) {
			EmojiToast.showEmojiToast(Dr_Phm_RegistInfoActivity.this,
					R.drawable.emoji_sad,
                    drType.equals("1")?"医院不能为空":"所属单位不能为空", "",
					R.layout.emoji_toast, 300);

			allOk = false;
		} else if (drType.equals("1") && StringUtil.isEmpty(tempDepartment)) {

			EmojiToast.showEmojiToast(Dr_Phm_RegistInfoActivity.this,
					R.drawable.emoji_sad, "科室不能为空", "", R.layout.emoji_toast,
					300);
			allOk = false;
		} else if (StringUtil.isEmpty(tempRank)) {
			EmojiToast.showEmojiToast(Dr_Phm_RegistInfoActivity.this,
					R.drawable.emoji_sad, "职称不能为空", "", R.layout.emoji_toast,
					300);
			allOk = false;
		} else if (drType.equals("1") && StringUtil.isEmpty(tempDpNumber)) {
			EmojiToast.showEmojiToast(Dr_Phm_RegistInfoActivity.this,
					R.drawable.emoji_sad, "科室电话不能为空", "", R.layout.emoji_toast,
					300);
			allOk = false;
		} else if (drType.equals("1") && !tempDpNumber.matches("\\d{11}")) {
			EmojiToast.showEmojiToast(Dr_Phm_RegistInfoActivity.this,
					R.drawable.emoji_sad, "请填写正确的科室电话", "", R.layout.emoji_toast,
					300);
			allOk = false;
		} else if (StringUtil.isEmpty(tempIntro)) {
			EmojiToast.showEmojiToast(Dr_Phm_RegistInfoActivity.this,
					R.drawable.emoji_sad, "简介不能为空", "", R.layout.emoji_toast,
					300);
			allOk = false;
		} else if (StringUtil.isEmpty(tempGood)) {
			EmojiToast.showEmojiToast(Dr_Phm_RegistInfoActivity.this,
					R.drawable.emoji_sad, "擅长不能为空", "", R.layout.emoji_toast,
					300);
			allOk = false;
		} else {
			allOk = true;
		}

		return allOk;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked. A picker that returns with no intent leaves the previous
		// choice in place because data is null.
		switch (requestCode) {
		case REQUST_RANK:
			if (data != null) {
				RankData tempRank = (RankData) data.getExtras()
						.getSerializable("RankData");

				if (tempRank != null) {

					// An empty rank name is shown as an empty label, which makes checkInfo reject
					// the form even if rankID was set.
					tv_rank.setText(StringUtil.isEmpty(tempRank.getRank()) ? ""
							: tempRank.getRank());
					rankID = tempRank.getRankId();
				}
			}
			break;
		case REQUST_DEPARTMENT:
			if (data != null) {
				DepartmentBean departmentBean = (DepartmentBean) data.getExtras()
						.getSerializable("department");
				tv_department.setText(StringUtil.isEmpty(departmentBean.getDepartName()) ? ""
						: departmentBean.getDepartName());
				departID = departmentBean.getDepartId();
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * 提交注册数据服务器
	 */
	private void httpRun_submit() {
		// Without a network connection only a toast is shown, and neither the request nor the
		// loading dialog is created.
		if (SystemUtil.checkNet(this)) {
			httpRun();
		} else {
			EmojiToast.showEmojiToast(Dr_Phm_RegistInfoActivity.this,
					R.drawable.emoji_sad, "网络异常，请检查网络", "",
					R.layout.emoji_toast, 300);

		}

	}
	/**
	 * Created once when the activity is constructed and reused for every submit. Both callbacks
	 * first close the loading dialog that httpRun opened.
	 */
	Dr_Phm_RegistInfoAsyncTask dr_phm_registInfoAsyncTask = new Dr_Phm_RegistInfoAsyncTask(
			Dr_Phm_RegistInfoActivity.this,
			new HttpCallback<CommonRegistBean>() {

				@Override
				public void success(CommonRegistBean result) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}

					// A success value of 1 means the server accepted the registration. Any other
					// value shows the server's message and leaves the form open for another try.
					if (result.getSuccess() == 1) {
						// Stores the new operator ID and marks the user as not logged out. It also
						// keeps the phone (the bean's user ID) and the password for later login.
						// This activity is not finished before the success screen starts.
						Global.sharedPreferencesSaveOrUpdate(Dr_Phm_RegistInfoActivity.this, "operator_id", result.getData().getOperatorId());//用户ID存储在SharedPreference
						Global.sharedPreferencesSaveOrUpdate(Dr_Phm_RegistInfoActivity.this, "isExit", "false");
						Global.sharedPreferencesSaveOrUpdate(Dr_Phm_RegistInfoActivity.this,"userPhone",registUserBean.getUserId());
						Global.sharedPreferencesSaveOrUpdate(Dr_Phm_RegistInfoActivity.this,"userPsw",registUserBean.getPassword());
						
						Intent intent = new Intent(
								Dr_Phm_RegistInfoActivity.this,
								RegistSuccessActivity.class);
						startActivity(intent);
					} else {
						EmojiToast.showEmojiToast(Dr_Phm_RegistInfoActivity.this, R.drawable.emoji_sad, result.getMsg(),
								"", R.layout.emoji_toast, 300);
					}
				}

				@Override
				public void fail(Exception e) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					EmojiToast.showEmojiToast(
							Dr_Phm_RegistInfoActivity.this, R.drawable.emoji_sad,
							"注册失败",
							"", R.layout.emoji_toast, 300);
				}
			}, CommonRegistBean.class);

	/**
	 * 提交注册
	 */
	private void httpRun() {
		// A new dialog is created on every submit and stored in the field, so the callbacks close
		// the latest one.
		loading = new DialogLoading(this, "注册中...");
		loading.show();
		// NO_CACHE makes each submit reach the server rather than return a cached reply.
		dr_phm_registInfoAsyncTask.setCacheType(CacheType.NO_CACHE);
		// Exceptions thrown by run itself land here. The dialog is closed and a message built by
		// VolleyErrorHelper is shown.
		try {
			dr_phm_registInfoAsyncTask.setRegistUserBean(registUserBean);
			dr_phm_registInfoAsyncTask.run();
		} catch (Exception e) {
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			ToastUtil.showToast(Dr_Phm_RegistInfoActivity.this,
					VolleyErrorHelper.getMessage(e, this));
			e.printStackTrace();
		}
	}
}
