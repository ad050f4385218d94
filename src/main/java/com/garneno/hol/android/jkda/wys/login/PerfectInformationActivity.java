/*
 * Lets a registering user finish their profile and certification pictures, starting from the
 * RegistUserBean passed in the intent. Its pass type picks the mode: "1" or "2" show a notice and
 * only the picture section, while "3" also shows an editable form for name, hospital or unit,
 * department, rank and department phone. Tapping the avatar or a grid cell first asks the server
 * for the current pass type. If the account is not yet approved, a popup offers the camera or a
 * picker, and onActivityResult routes the chosen file by the shared isUserPics flag. Avatars
 * upload at once on a worker thread whose outcome returns through myHandler, while certificate
 * pictures collect in selectedPictureLists and upload on submit. Pictures already on the server
 * are removed through a separate delete task.
 */
package com.garneno.hol.android.jkda.wys.login;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneno.android.platform.http.VolleyErrorHelper;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.util.ConvUtil;
import com.garneno.android.platform.util.FileUtil;
import com.garneno.android.platform.util.GlobalUtil;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.android.platform.util.SystemUtil;
import com.garneno.android.platform.util.ToastUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.choisePicture.BundleBean;
import com.garneno.hol.android.jkda.wys.choisePicture.ChoisePictureActivity;
import com.garneno.hol.android.jkda.wys.choisePicture.PictureBean;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;
import com.garneno.hol.android.jkda.wys.common.HttpBackResult;
import com.garneno.hol.android.jkda.wys.constant.URLs;
import com.garneno.hol.android.jkda.wys.main.sorts.department.DepartmentBean;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogLoading;
import com.garneno.hol.android.jkda.wys.widget.popwindow.ChoisePhotoPopupWindows;
import com.garneno.hol.android.jkda.wys.widget.popwindow.Listen.PopupWindowListen;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Serves as its own listener for view clicks, grid cell clicks, delete callbacks from the grid
 * adapter and choice callbacks from the photo popup.
 */
public class PerfectInformationActivity extends CommonActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, DeletePicListen, PopupWindowListen {
	private TextView tv_hosptial, tv_department, tv_rank, tv_msg1;
	private TextView tv_userN, tv_departmentN, tv_rankN;
	private EditText et_userName, et_hospital, et_department_number;
	private LinearLayout ll_department, ll_rank, ll_department_number;
	private ImageView iv_eg1, iv_user_photo;
	private View view1, view2;
	
	/**
	 * Pass type copied from the bean in initData; "3" selects form validation and setData on
	 * submit, and any other value submits pictures only.
	 */
	private String verifyType;

	private View base_info;
	private LinearLayout ll_perfect_info;

	private GridView grideView;
	private HorizontalScrollView hsv_horizontal_gridview;
	private GridView horizontal_gridview;
	public static final int REQUESTCODE_TAKEPHOTO = 300;
	
	private String userPhoto;
	
	private RegistUserBean registUserBean;
	private String path;
	private String drType, rankID;
	private PerfectInforGrideViewAdapter adapter;
	/**
	 * Holds the picture handed to deletePicBack, so the asynchronous delete callback knows which
	 * entry to remove once the server confirms.
	 */
	private PictureBean pictureBeanDelete;

	/**
	 * Routes every picture result: true means the avatar flow, false the certificate flow. It is
	 * set before each popup or check, and saved and restored across recreation so a result
	 * arriving after a restart is still routed correctly.
	 */
	private Boolean isUserPics = true;
	private DialogLoading loading;
	private SpannableStringBuilder builder;
	private Uri photoUri;

	/**
	 * Every certificate picture shown in the grid, both those already on the server (with a server
	 * URL) and local ones not yet sent; it holds at most 5 through the checks in the pass-type
	 * callback and the picker's count.
	 */
	private ArrayList<PictureBean> selectedPictureLists = new ArrayList<PictureBean>();
	/**
	 * Rebuilt by uploadVerPics on each submit from the entries of selectedPictureLists that have
	 * no server URL.
	 */
	private ArrayList<PictureBean> upLoadPictureLists = new ArrayList<PictureBean>();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private String operatorId;
	
	/**
	 * -1 means no department has been chosen; setData then submits an empty department.
	 */
	private int departID = -1;
	private Thread mThread;

	private String regex = "[(\\u4e00-\\u9fa50)|\\w]+";
	private String regex0 = "[(\\u4e00-\\u9fa50)]+";
	private String regex1 = "[(\\u4e00-\\u9fa50)|\\w|\\D]+";

	/**
	 * Runs on the main thread and receives what httpRun's worker thread posts: what 1 carries a
	 * success text, 2 the rejected response bean and 3 a failure text.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// Case 2 is a response whose success is not 1. Verify type "9" means the account is
			// already approved, so the user is sent to login with the activities above it cleared
			// and this one finished.
			case 2:
				String msgValue;
				CommonRegistBean submitBean = (CommonRegistBean) msg.obj;
				CommonRegistData data = submitBean.getData();
				if (!StringUtil.isEmpty(submitBean.getData().getVerifyType())
						&& "9".equals(data.getVerifyType())) {
					EmojiToast.showEmojiToast(PerfectInformationActivity.this,
							R.drawable.emoji_smile, "已经审核通过!", "", R.layout.emoji_toast, 300);
					Intent intent = new Intent(
							PerfectInformationActivity.this,
							LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					// On an avatar failure the view is set back to the server photo read in
					// showView, because upLoadUserPics already showed the local file before
					// uploading; no message is shown in this case.
					if (isUserPics) {
						
						if (!StringUtil.isEmpty(userPhoto)) {
							imageLoader.displayImage("http://" + URLs.DOWN_IMAGE
									+ userPhoto, iv_user_photo,
									FileUtil.getModelOptions(R.drawable.choise_picture_default, 0));
						}
						
					} else {
						msgValue = submitBean.getMsg();
						EmojiToast.showEmojiToast(
								PerfectInformationActivity.this,
								R.drawable.emoji_sad, msgValue, "",
								R.layout.emoji_toast, 300);
					}
				}

				break;
			case 1:
				EmojiToast.showEmojiToast(PerfectInformationActivity.this,
						R.drawable.emoji_smile, msg.obj.toString(), "",
						R.layout.emoji_toast, 300);
				break;
			case 3:
				EmojiToast.showEmojiToast(PerfectInformationActivity.this,
						R.drawable.emoji_sad, msg.obj.toString(), "",
						R.layout.emoji_toast, 300);
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must bind the views before initTextBuider and initData write into them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_information);
		initView();
		initTextBuider();
		initData();
	}

	@Override
	public void initView() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title_name);
		Button backButton = (Button) findViewById(R.id.bt_title_back);
		Button rightButtton = (Button) findViewById(R.id.bt_title_right);

		titleTextView.setText("完善信息");
		rightButtton.setText("提交");
		backButton.setVisibility(View.VISIBLE);
		rightButtton.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(this);
		rightButtton.setOnClickListener(this);
		et_userName = (EditText) findViewById(R.id.et_userName);
		tv_hosptial = (TextView) findViewById(R.id.tv_hosptial);
		et_hospital = (EditText) findViewById(R.id.et_hospital);
		ll_department = (LinearLayout) findViewById(R.id.ll_department);
		tv_department = (TextView) findViewById(R.id.tv_department);
		ll_rank = (LinearLayout) findViewById(R.id.ll_rank);
		tv_rank = (TextView) findViewById(R.id.tv_rank);
		et_department_number = (EditText) findViewById(R.id.et_department_number);
		tv_msg1 = (TextView) findViewById(R.id.tv_msg1);
		base_info = findViewById(R.id.base_info);
		ll_photos = (LinearLayout) findViewById(R.id.ll_photos);
		ll_perfect_info = (LinearLayout) findViewById(R.id.ll_perfect_info);
		iv_user_photo = (ImageView) findViewById(R.id.iv_user_photo);
		ll_department_number = (LinearLayout) findViewById(R.id.ll_department_number);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		grideView = (GridView) findViewById(R.id.grideView);
		iv_eg1 = (ImageView) findViewById(R.id.iv_eg1);
		horizontal_gridview = (GridView) findViewById(R.id.horizontal_gridview);
		hsv_horizontal_gridview = (HorizontalScrollView) findViewById(R.id.hsv_horizontal_gridview);
		iv_eg1.setOnClickListener(this);

		iv_user_photo.setOnClickListener(this);
		grideView.setOnItemClickListener(this);

		ll_department.setOnClickListener(this);
		ll_rank.setOnClickListener(this);

		tv_userN = (TextView) findViewById(R.id.tv_userN);
		tv_departmentN = (TextView) findViewById(R.id.tv_departmentN);
		tv_rankN = (TextView) findViewById(R.id.tv_rankN);
	}

	/**
	 * Requires the extras to hold a parcelable under "RegistUserBean" with a non-null pass type,
	 * since equals is called on it. Pass types other than "1", "2" and "3" leave both views as the
	 * layout sets them.
	 */
	private void initData() {
		// The operator id read here is what httpRun_check later sends to the pass-type check.
		operatorId = Global.sharedPreferencesRead(this,
				"operator_id");
		registUserBean = getIntent().getExtras().getParcelable(
				"RegistUserBean");
		drType = registUserBean.getUserType();
		verifyType = registUserBean.getPassType();
		if (verifyType.equals("1") || verifyType.equals("2")) {
			tv_msg1.setVisibility(View.VISIBLE);
			base_info.setVisibility(View.GONE);
		} else if (verifyType.equals("3")) {
			tv_msg1.setVisibility(View.GONE);
			base_info.setVisibility(View.VISIBLE);
			showBaseData();
		}
		showView();
	}

	// The middle characters are painted white so two-character labels line up with four-character ones
	private void initTextBuider() {
		builder = new SpannableStringBuilder("姓健康名");
		builder.setSpan(new ForegroundColorSpan(Color.WHITE), 1, 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_userN.setText(builder);

		builder = new SpannableStringBuilder("科健康室");
		builder.setSpan(new ForegroundColorSpan(Color.WHITE), 1, 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_departmentN.setText(builder);

		builder = new SpannableStringBuilder("职健康称");
		builder.setSpan(new ForegroundColorSpan(Color.WHITE), 1, 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_rankN.setText(builder);

	}

	/**
	 * Adapts the form to the user type. "1" shows the department, department phone and separator
	 * rows and labels the field as a hospital; "2" hides them and labels it as the unit. Any other
	 * type keeps the layout's defaults, and the fields are then filled from the bean.
	 */
	private void showBaseData() {
		if (!StringUtil.isEmpty(drType)) {
			if ("1".equals(drType)) {
				ll_department.setVisibility(View.VISIBLE);
				ll_department_number.setVisibility(View.VISIBLE);
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				builder = new SpannableStringBuilder("医健康院");
				builder.setSpan(new ForegroundColorSpan(Color.WHITE), 1, 3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_hosptial.setText(builder);
				et_hospital.setHint("请填写所在医院");
			} else if ("2".equals(drType)) {
				ll_department.setVisibility(View.GONE);
				ll_department_number.setVisibility(View.GONE);
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.GONE);
				tv_hosptial.setText("所属单位");
				et_hospital.setHint("请填写所在所属单位");
			}
		}

		et_userName.setText(registUserBean.getName());
		if (!StringUtil.isEmpty(registUserBean.getName())) {
			// Puts the cursor after the prefilled name.
			et_userName.setSelection(registUserBean.getName().length());
		}
		et_hospital.setText(registUserBean.getHospital());
		tv_department.setText(registUserBean.getDepartment());
		tv_rank.setText(registUserBean.getRank());
		et_department_number.setText(registUserBean.getDepartmentPhone());

		// The text views show names, but rankID and departID keep the ids that setData submits;
		// onActivityResult replaces both when the user picks again.
		rankID = registUserBean.getRankId();
		departID = ConvUtil.NI(registUserBean.getDepartmentId());

	}

	/**
	 * Shows the stored avatar from the image server and adopts the bean's certificate list when it
	 * has one, so pictures already uploaded appear in the grid with their server URL set.
	 */
	private void showView() {

		userPhoto = registUserBean.getPhoto();
		if (!StringUtil.isEmpty(userPhoto)) {
			imageLoader.displayImage("http://" + URLs.DOWN_IMAGE
					+ userPhoto, iv_user_photo,
					FileUtil.getModelOptions(R.drawable.choise_picture_default, 0));
		}

		if (registUserBean.getCertificatePhotos() != null) {
			selectedPictureLists = registUserBean.getCertificatePhotos();
		}

		showPics();
	}

	/**
	 * An empty list shows the example image iv_eg1, which opens the photo popup, and hides the
	 * grid. A non-empty list hides it, so further pictures are added by tapping a grid cell. A
	 * null list is replaced with an empty one so later add calls work.
	 */
	private void showPics() {
		if (selectedPictureLists == null || selectedPictureLists.size() == 0) {
			if (selectedPictureLists == null) {
				selectedPictureLists = new ArrayList<PictureBean>();
			}
			iv_eg1.setVisibility(View.VISIBLE);
			grideView.setVisibility(View.GONE);
		} else {
			iv_eg1.setVisibility(View.GONE);
			grideView.setVisibility(View.VISIBLE);
			setAdapter();
		}

	}

	private LinearLayout ll_photos;

	/**
	 * The adapter is created once; later calls pass it the current list, since
	 * onRestoreInstanceState may have replaced the list object.
	 */
	private void setAdapter() {
		if (adapter == null) {
			adapter = new PerfectInforGrideViewAdapter(this, selectedPictureLists,
					this);
			grideView.setAdapter(adapter);
		} else {
			adapter.setPictureLists(selectedPictureLists );
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The avatar popup only opens from the pass-type check's callback, so an approved account
		// is sent to login instead.
		case R.id.iv_user_photo:
			isUserPics = true;
			
			httpRunChech();
			break;
		// The example image opens the popup directly, without the pass-type check.
		case R.id.iv_eg1:
			isUserPics = false;
			new ChoisePhotoPopupWindows(this, ll_perfect_info, this);
			break;
		case R.id.ll_department:
			Intent intent_department = new Intent(this,
					DepartMentRegistActivity.class);
			intent_department.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Both pickers reuse the request codes of Dr_Phm_RegistInfoActivity; their results are
			// read in onActivityResult.
			this.startActivityForResult(intent_department, Dr_Phm_RegistInfoActivity.REQUST_DEPARTMENT);
			break;
		case R.id.ll_rank:
			Intent intent_rank = new Intent(this, ChoiseRankActivity.class);
			intent_rank.putExtra("DrType", drType);
			this.startActivityForResult(intent_rank, Dr_Phm_RegistInfoActivity.REQUST_RANK);
			break;
		case R.id.bt_title_back:
			finish();
			break;
		case R.id.bt_title_right:
			// Builds the upload list first, because checkInfo looks at it when deciding whether
			// any picture exists.
			uploadVerPics();
			if (checkInfo()) {
				// Pass type "3" copies the form into the bean and always submits, even with no new
				// pictures. Other types finish without a request when nothing new needs uploading,
				// and submit otherwise.
				if (verifyType.equals("3")) {
					setData();
				} else if (upLoadPictureLists == null
						|| upLoadPictureLists.size() == 0) {
					finish();
					break;
				}
				httpRun_submit(upLoadPictureLists,false);

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps only pictures without a server URL. For example, with two pictures loaded from the
	 * bean and one just taken, the upload list holds just the new one.
	 */
	private void uploadVerPics() {
		upLoadPictureLists.clear();
		if (selectedPictureLists != null) {
			for (PictureBean pb : selectedPictureLists) {
				if (StringUtil.isEmpty(pb.getServerURL())) {
					upLoadPictureLists.add(pb);
				}
			}
		}
	}

	/**
	 * Without a network a toast is shown and neither the check nor the popup happens.
	 */
	private void httpRunChech() {
			if (SystemUtil.checkNet(this)) {
				httpRun_check();
			} else {
				EmojiToast.showEmojiToast(PerfectInformationActivity.this,
						R.drawable.emoji_sad, "网络异常，请检查网络",
						"", R.layout.emoji_toast, 300);
			}
	}

	@Override
	public void popupWindowBack(int viewId, Object value) {
		switch (viewId) {
		case R.id.tv_take_pic:
			camera();
			break;
		case R.id.tv_camera_pic:
			Intent intent = new Intent(this, ChoisePictureActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("PICTURES", null);
			BundleBean bb = new BundleBean();
			// The picker may return 5 minus the pictures already held; for example, 2 held allows
			// 3 more, and an empty list allows 5. The avatar flow receives the same count.
			bb.setPictureTotals((selectedPictureLists == null || selectedPictureLists
					.size() == 0) ? 5 : 5 - selectedPictureLists.size());
			bb.setIsUserPics("" + isUserPics);
			bundle.putParcelable("BUNDLEBEAN", bb);
			intent.putExtra("PICTURE_BUNDLE", bundle);
			this.startActivityForResult(intent, REQUST_PICS);
			break;

		default:
			break;
		}

	}

	public static final int REQUST_PICS = 305;
	public static final int REQUST_USERPICS = 405;

	/**
	 * Base name of the camera capture file, built from the current date and the account stored
	 * under "healthAccount".
	 */
	private String currentUploadFileName;

	/**
	 * Does nothing when the storage check fails. Otherwise it creates the directory if needed and
	 * asks the camera app to write to a fixed file, keeping its path in the field for the result.
	 * Any exception only shows a toast.
	 */
	public void camera() {
		if (SystemUtil.checkSDCard()) {
			try {
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				String sdcardPathDir = FileUtil.SDPATH;
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				currentUploadFileName = FileUtil
						.getFileNameFromDate(GlobalUtil.sharedPreferencesRead(
								this, "healthAccount"));
				File file = new File(sdcardPathDir + currentUploadFileName
						+ ".jpg");
				if (file != null) {
					path = file.getPath();
					photoUri = Uri.fromFile(file);
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							photoUri);
					startActivityForResult(openCameraIntent,
							REQUESTCODE_TAKEPHOTO);
				}
			}catch(Exception e){
				ToastUtil.showToast(this, "内存不足");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Dr_Phm_RegistInfoActivity.REQUST_RANK:
			// The rank picker returns a RankData; its name is shown and its id kept for setData.
			if (data != null) {
				RankData rank = (RankData) data.getExtras().getSerializable(
						"RankData");
				if (rank != null) {
					tv_rank.setText(StringUtil.isEmpty(rank.getRank()) ? "" : rank
							.getRank());
					rankID = rank.getRankId();
				}
			}
			break;
		case Dr_Phm_RegistInfoActivity.REQUST_DEPARTMENT:
			// The department picker returns a DepartmentBean under "department"; its name is shown
			// and its id kept.
			if (data != null) {
				DepartmentBean depament = (DepartmentBean) data.getExtras()
						.getSerializable("department");
				tv_department.setText(StringUtil.isEmpty(depament
						.getDepartName()) ? "" : depament.getDepartName());
				departID = depament.getDepartId();
			}
			break;
		case REQUESTCODE_TAKEPHOTO:
			// The capture was written to path by camera(), so the angle
			// is corrected and the file is registered with the media store before it is used.
			if (resultCode == RESULT_OK) {
				FileUtil.correctPictureAngle(path);
				refreshImagePhoto(path);
				// An avatar capture is uploaded right away; a certificate capture is only added to
				// the grid, marked checked, and waits for submit.
				if (isUserPics) {
					upLoadUserPics(path);
				} else {
					PictureBean pb = new PictureBean();
					pb.setLocalURL(path);
					pb.setIsChecked("true");
					selectedPictureLists.add(pb);
					showPics();
				}
			}
			break;
		case REQUST_PICS:

			if (data != null) {
				// The avatar flow expects a single picture under "USERPICS"; the certificate flow
				// appends any list returned under "PICTURES".
				if (isUserPics) {
					PictureBean userPb = data.getParcelableExtra("USERPICS");
					upLoadUserPics(userPb.getLocalURL());
					break;
				} else {
					ArrayList<PictureBean> picLists = data
							.getParcelableArrayListExtra("PICTURES");
					if (picLists != null && picLists.size() > 0) {
						selectedPictureLists.addAll(picLists);
						showPics();
					}
					break;
				}
			}
			break;
		case REQUST_USERPICS:
			// Resolves the returned content URI to a file path by reading the media DATA column of
			// the first row, then uploads it as the avatar.
			if (data != null) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				upLoadUserPics(picturePath);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns false after a toast for the first problem found, checked in order. In mode "3":
	 * name, hospital or unit, department (type "1" only), rank, department phone (type "1" only,
	 * exactly 11 digits), then avatar. In other modes: at least one picture, then avatar. A
	 * 10-digit phone such as "0571123456" fails the \d{11} match.
	 */
	private Boolean checkInfo() {
		Boolean isSubmit = false;
		if (verifyType.equals("3")) {
			String tempName = et_userName.getText().toString().trim();
			String tempHospital = et_hospital.getText().toString().trim();
			String tempDepartment = tv_department.getText().toString().trim();
			String tempRank = tv_rank.getText().toString().trim();
			String tempDpNumber = et_department_number.getText().toString()
					.trim();
			if (StringUtil.isEmpty(tempName)) {
				EmojiToast.showEmojiToast(PerfectInformationActivity.this,
						R.drawable.emoji_sad, "姓名不能为空", "",
						R.layout.emoji_toast, 300);
				isSubmit = false;
			} else if (StringUtil.isEmpty(tempHospital)) {
				EmojiToast.showEmojiToast(PerfectInformationActivity.this,
						R.drawable.emoji_sad, (drType.equals("1") ? "医院不能为空"
								: "所属单位不能为空"), "", R.layout.emoji_toast, 300);
				isSubmit = false;
			} else if (drType.equals("1") && StringUtil.isEmpty(tempDepartment)) {
				EmojiToast.showEmojiToast(PerfectInformationActivity.this,
						R.drawable.emoji_sad, "科室不能为空", "", R.layout.emoji_toast,
						300);
				isSubmit = false;
			} else if (StringUtil.isEmpty(tempRank)) {
				EmojiToast.showEmojiToast(PerfectInformationActivity.this,
						R.drawable.emoji_sad, "职称不能为空", "", R.layout.emoji_toast,
						300);
				isSubmit = false;
			} else {
				if (drType.equals("1") && StringUtil.isEmpty(tempDpNumber)) {
					EmojiToast.showEmojiToast(PerfectInformationActivity.this,
							R.drawable.emoji_sad, "科室电话不能为空", "",
							R.layout.emoji_toast, 300);
					isSubmit = false;
				} else if (drType.equals("1") && !tempDpNumber.matches("\\d{11}")) {
					EmojiToast.showEmojiToast(PerfectInformationActivity.this,
							R.drawable.emoji_sad, "请填写正确的科室电话", "",
							R.layout.emoji_toast, 300);
					isSubmit = false;
				} else if (StringUtil.isEmpty(registUserBean.getPhoto())) {
					EmojiToast.showEmojiToast(PerfectInformationActivity.this,
							R.drawable.emoji_sad, "请上传头像", "", R.layout.emoji_toast,
							300);
					isSubmit = false;
				} else {
					isSubmit = true;
				}
			}
		} else {
			if ((selectedPictureLists == null || selectedPictureLists.size() == 0)
					&& (upLoadPictureLists == null || upLoadPictureLists.size() == 0)) {
				EmojiToast.showEmojiToast(PerfectInformationActivity.this,
						R.drawable.emoji_sad, "请上传资质认证图片", "",
						R.layout.emoji_toast, 300);
				isSubmit = false;
			} else {
				if (StringUtil.isEmpty(registUserBean.getPhoto())) {
					EmojiToast.showEmojiToast(PerfectInformationActivity.this,
							R.drawable.emoji_sad, "请上传头像", "", R.layout.emoji_toast,
							300);
					isSubmit = false;
				} else {
					isSubmit = true;
				}
			}
		}
		return isSubmit;
	}

	/**
	 * Copies the trimmed form values into the bean before the submit. The department field carries
	 * the id, not the name: departID 12 becomes "12", while -1 or a non-"1" type becomes "". Rank
	 * carries rankID or "".
	 */
	private void setData() {
		String tempName = et_userName.getText().toString().trim();
		String tempHospital = et_hospital.getText().toString().trim();
		String tempDepartment = tv_department.getText().toString().trim();
		String tempRank = tv_rank.getText().toString().trim();
		String tempDpNumber = et_department_number.getText().toString().trim();
		registUserBean.setType(registUserBean.getUserType());
		registUserBean.setName(tempName);
		registUserBean.setHospital(tempHospital);
		if (drType.equals("1")) {
			if (departID == -1) {
				registUserBean.setDepartment("");
			} else {
				registUserBean.setDepartment("" + departID);
			}
		} else {
			registUserBean.setDepartment("");
		}
		registUserBean.setRank(StringUtil.isEmpty(rankID) ? "" : rankID);
		registUserBean.setDepartmentPhone(tempDpNumber);

	}

	/**
	 * Shows the local file in the avatar view at once, then uploads it as a one-element list in
	 * avatar mode.
	 */
	private void upLoadUserPics(String userPictures) {
		imageLoader.displayImage("file://" + userPictures, iv_user_photo,
				FileUtil.getModelOptions(R.drawable.choise_picture_default, 0));
		ArrayList<PictureBean> userPictureLists = new ArrayList<PictureBean>();
		PictureBean pb = new PictureBean();
		pb.setLocalURL(userPictures);
		userPictureLists.add(pb);
		httpRun_submit(userPictureLists,true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// path and isUserPics are saved because the activity can be recreated while the camera app
		// or the picker runs, and the result then needs the captured file and what it is for.
		outState.putString("path", path);
		outState.putBoolean("isUserPics", isUserPics);
		// The certificate list is saved as well, so pictures not yet uploaded survive recreation.
		outState.putParcelableArrayList("selectedPics", selectedPictureLists);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The path is restored so the camera result can still find the captured file.
		path = savedInstanceState.getString("path");
		isUserPics = savedInstanceState.getBoolean("isUserPics");
		// This restore runs after onCreate, so it replaces the list loaded from the intent bean and
		// shows it again.
		selectedPictureLists = savedInstanceState.getParcelableArrayList("selectedPics");
		showPics();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any grid cell switches to the certificate flow and runs the pass-type check; its
		// callback opens the popup only while fewer than 5 pictures are held.
		isUserPics = false;
		httpRunChech();


	}

	/**
	 * Offline in the avatar flow, the view is set back to the server photo, because upLoadUserPics
	 * has already displayed the local file.
	 */
	private void httpRun_submit(ArrayList<PictureBean> userPictureLists,Boolean isUserPic) {
		if (SystemUtil.checkNet(this)) {
			httpRun(userPictureLists,isUserPic);
		} else {
			if(isUserPic&&!StringUtil.isEmpty(userPhoto)){
				imageLoader.displayImage("http://" + URLs.DOWN_IMAGE
						+userPhoto, iv_user_photo,
						FileUtil.getModelOptions(R.drawable.choise_picture_default, 0));
			}
			
			EmojiToast.showEmojiToast(PerfectInformationActivity.this,
					R.drawable.emoji_sad, "网络异常，请检查网络", "",
					R.layout.emoji_toast, 300);
		}
	}

	/**
	 * Shows a loading dialog and uploads on a new thread through PicsHttp.uploadFile to
	 * COMPLETE_INFO, sending the bean and the given pictures. Results reach the user only through
	 * myHandler or finish. Only an IOException is caught.
	 */
	private void httpRun(final ArrayList<PictureBean> userPictureLists,final Boolean isUserPic) {
		loading = new DialogLoading(this, isUserPic?"头像上传中...":"资料上传中...");
		loading.show();
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					PicsHttp picsHttp = new PicsHttp(PerfectInformationActivity.this);
					CommonRegistBean registBean = picsHttp.uploadFile(
							URLs.COMPLETE_INFO, registUserBean,
							userPictureLists, isUserPic);
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					// Success on a certificate or profile submit finishes the activity; any other
					// outcome is posted as what 2 with the whole bean so the handler can inspect
					// its verify type.
					if (registBean.getSuccess() == 1) {
						if (isUserPic) {
							// The bean's photo becomes the local path, which is what checkInfo
							// tests before a later submit.
							registUserBean.setPhoto(userPictureLists.get(0)
									.getLocalURL());
							msg.obj = "头像上传成功";
							msg.what = 1;
							myHandler.sendMessage(msg);
						} else {
							finish();
						}
					} else {
						msg.obj = registBean;
						msg.what = 2;
						myHandler.sendMessage(msg);
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					msg.obj = "资料上传失败";
					msg.what = 3;
					myHandler.sendMessage(msg);
				}
			}
		});

		mThread.start();
	}

	/**
	 * Adds the file to the external media store only when external storage is mounted; any failure
	 * is ignored.
	 */
	public void refreshImagePhoto(String fileUrl) {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			try {
				ContentValues values = new ContentValues();
				// The media entry is given the current time in milliseconds and the capture's jpeg type.
				values.put(MediaStore.Images.Media.DATE_TAKEN,
						new Date().getTime());
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				values.put(MediaStore.Images.ImageColumns.DATA, fileUrl);
				ContentResolver cr = getApplication().getContentResolver();
				cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Created with the activity and reused for every delete. A success of 1 removes
	 * pictureBeanDelete and redraws the grid. Any other response acts only on verify type "9",
	 * which sends the user to login.
	 */
	PerfectDeltePicsAsyncTask deletePics = new PerfectDeltePicsAsyncTask(
			PerfectInformationActivity.this, new HttpCallback<HttpBackResult>() {
				@Override
				public void success(HttpBackResult result) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					if (result.getSuccess() == 1) {
						selectedPictureLists.remove(pictureBeanDelete);
						showPics();
					}else{
						if (!StringUtil.isEmpty(result.getVerifyType())
								&& "9".equals(result.getVerifyType())) {
							EmojiToast.showEmojiToast(PerfectInformationActivity.this,
									R.drawable.emoji_smile, "已经审核通过!", "", R.layout.emoji_toast, 300);
							Intent intent = new Intent(
									PerfectInformationActivity.this,
									LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					}
				}

				@Override
				public void fail(Exception e) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					EmojiToast.showEmojiToast(PerfectInformationActivity.this, R.drawable.emoji_sad,
							"删除失败", "", R.layout.emoji_toast, 300);
				}
			}, HttpBackResult.class);

	private void httpRun_delete(PictureBean pb) {
		// The dialog is dismissed by the task's callbacks, or here if starting the request throws.
		loading = new DialogLoading(this, "删除中...");
		loading.show();
		// NO_CACHE requests a fresh server reply rather than a cached one.
		deletePics.setCacheType(CacheType.NO_CACHE);
		try {
			deletePics.setImgId("" + pb.getImgId());
			deletePics.run();
		} catch (Exception e) {
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			ToastUtil.showToast(this, VolleyErrorHelper.getMessage(e, this));
			e.printStackTrace();
		}
	}

	/**
	 * Created with the activity and reused by httpRun_check. On success 1, pass type "9" sends the
	 * user to login. Otherwise the popup opens: always for the avatar, but for certificates only
	 * below 5 pictures. For example, with 5 pictures the limit toast is shown and no popup opens;
	 * with 4 the popup opens and the picker allows 1 more.
	 */
	CheckPassTypeAsyncTask checkPassTypeAsyncTask = new CheckPassTypeAsyncTask(
			PerfectInformationActivity.this, new HttpCallback<CheckPassTypeBean>() {
				@Override
				public void success(CheckPassTypeBean result) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					if (result.getSuccess() == 1) {
						CheckPassData data = result.getData();
						if (selectedPictureLists != null
								&& selectedPictureLists.size() == 5
								&& !isUserPics) {
							EmojiToast.showEmojiToast(PerfectInformationActivity.this,
									R.drawable.emoji_sad, "最多只能选5张图片", "",
									R.layout.emoji_toast, 300);
						}
						if ("9".equals(data.getPassType())) {
							EmojiToast.showEmojiToast(PerfectInformationActivity.this,
									R.drawable.emoji_smile, "已经审核通过!", "", R.layout.emoji_toast, 300);
							Intent intent = new Intent(
									PerfectInformationActivity.this,
									LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						} else {
							if (!isUserPics) {
								if (selectedPictureLists != null
										&& selectedPictureLists.size() < 5) {

									new ChoisePhotoPopupWindows(
											PerfectInformationActivity.this, ll_perfect_info,
											PerfectInformationActivity.this);
								}
							} else {
								new ChoisePhotoPopupWindows(
										PerfectInformationActivity.this, ll_perfect_info, PerfectInformationActivity.this);
							}
						}

					} else {
						EmojiToast.showEmojiToast(PerfectInformationActivity.this, R.drawable.emoji_sad,
								result.getMsg(), "", R.layout.emoji_toast, 300);
					}
				}

				@Override
				public void fail(Exception e) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					EmojiToast.showEmojiToast(PerfectInformationActivity.this, R.drawable.emoji_sad,
							"网络异常", "", R.layout.emoji_toast, 300);
				}
			}, CheckPassTypeBean.class);

	/**
	 * Sends the operator id read in initData and requests a fresh reply; the popup or login step
	 * happens in the task's callback.
	 */
	private void httpRun_check() {
		loading = new DialogLoading(this, "获取中...");
		loading.show();
		checkPassTypeAsyncTask.setCacheType(CacheType.NO_CACHE);
		try {
			checkPassTypeAsyncTask.setOperatorId(operatorId);
			checkPassTypeAsyncTask.run();
		} catch (Exception e) {
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			ToastUtil.showToast(this, VolleyErrorHelper.getMessage(e, this));
			e.printStackTrace();
		}
	}

	/**
	 * Called by the grid adapter with the picture to remove. One with a server URL needs a server
	 * delete and therefore a network; a local-only one is dropped from the list at once.
	 */
	@Override
	public void deletePicBack(int viewId, Object value) {
		pictureBeanDelete = (PictureBean) value;
		if (!StringUtil.isEmpty(pictureBeanDelete.getServerURL())) {
			if (SystemUtil.checkNet(this)) {
				httpRun_delete(pictureBeanDelete);
			}
			else {
				EmojiToast.showEmojiToast(PerfectInformationActivity.this,
						R.drawable.emoji_sad, "网络异常，请检查网络", "",
						R.layout.emoji_toast, 300);
			}
		} else {
			selectedPictureLists.remove(pictureBeanDelete);
			showPics();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupts the upload thread started by httpRun, if any, and drops the reference.
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}

}
