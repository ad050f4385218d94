/*
 * Lets the user select JPEG or PNG images from the device media store, or take a photo, and
 * returns the result to the caller. Each onResume starts a background query, and the handler
 * passes the resulting list to ChoisePictureAdapter. tempSeletedPictureLists is handed to the
 * adapter by reference, so additions made through getSelectedPictureLists also change the
 * activity's own list. getBundle reads the selection limit, the incoming selection and the
 * user-picture flag, and it must run after initView because it may hide the submit button. Results
 * always carry RESULTCODE_PICTURES: either the whole selection under PICTURES or one bean under
 * USERPICS.
 */
package com.garneno.hol.android.jkda.wys.choisePicture;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garneno.android.platform.Conv;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.android.platform.util.SystemUtil;
import com.garneno.android.platform.util.ToastUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ChoisePictureActivity extends CommonActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    // 从系统中获取图片的uri地址成功的消息码
    private final int SUCCESS_SCAN_PICS = 272;
    // 返回选中图片时使用的resultCode
    public static final int RESULTCODE_PICTURES = 200;
    // 拍照跳转并返回时使用的requestCode
    public static final int REQUESTCODE_TAKEPHOTO = 300;

    private GridView grideView;
    /**
     * Replaced on the main thread by the list each scan in getAllPicturesImageUrls fills, and
     * handed to the adapter by reference.
     */
    private ArrayList<PictureBean> pictureLists = new ArrayList<PictureBean>();
    /**
     * Holds the selected beans. It starts as the PICTURES list passed in, is shared with the
     * adapter, and is what setPicturesResult returns. onRestoreInstanceState replaces it, and the
     * next setAdapter call then hands the new list to the adapter.
     */
    private ArrayList<PictureBean> tempSeletedPictureLists = new ArrayList<PictureBean>();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Path the camera was asked to write to. onActivityResult reads it back, and
     * onSaveInstanceState keeps it across recreation.
     */
    private String takePic_path;
    /**
     * Cap on selections made by tapping. It stays 9 unless the incoming BundleBean gives a
     * non-zero total.
     */
    private int pictureTotals = 9;
    private boolean isShowCarema = false;
    /**
     * Single-pick mode. It hides the submit button and ends the screen after a tap on a photo.
     */
    private boolean isUserPics = false;
    private Button rightButtton;
    private ChoisePictureAdapter choisePictureAdapter;
    /**
     * Directory for camera output; camera() creates it if it is absent.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/JztAppFiles/";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choise_picture);
        // initView must come first, because getBundle may hide rightButtton, which initView
        // assigns.
        initView();
        getBundle();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rescans on every resume, so images added while the screen was away appear in the grid.
        getAllPicturesImageUrls();
    }

    @Override
    public void initView() {
        TextView picName = (TextView) findViewById(R.id.tv_title_name);
        Button leftButton = (Button) findViewById(R.id.bt_title_back);
        rightButtton = (Button) findViewById(R.id.bt_title_right);
        picName.setText("相册");
        rightButtton.setText("提交");
        leftButton.setVisibility(View.VISIBLE);
        rightButtton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButtton.setOnClickListener(this);
        grideView = (GridView) findViewById(R.id.grideView);
        // With both flags false, image loading goes on while the grid scrolls or flings.
        grideView
                .setOnScrollListener(new PauseOnScrollListener(imageLoader,
                        false, false));
        grideView.setOnItemClickListener(this);
    }

    private void getBundle() {
        // 获取传递过来的消息
        Bundle myBundle = getIntent().getExtras().getBundle("PICTURE_BUNDLE");
        if (myBundle.getParcelableArrayList("PICTURES") != null) {
            tempSeletedPictureLists = myBundle.getParcelableArrayList("PICTURES");
        }
        if (myBundle.getParcelable("BUNDLEBEAN") != null) {
            BundleBean bundleBean = myBundle.getParcelable("BUNDLEBEAN");
            // A total of 0 means none was given, so the default of 9 stays.
            if (bundleBean.getPictureTotals() != 0) {
                pictureTotals = bundleBean.getPictureTotals();
            }
            // The flag arrives as a string; an empty string leaves single-pick mode off.
            if (!StringUtil.isEmpty(bundleBean.getIsUserPics())) {
                isUserPics = Conv.NB(bundleBean.getIsUserPics());
                if (isUserPics) {
                    rightButtton.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setAdapter() {
        if (pictureLists != null) {
            // The first scan result creates the adapter. Later scans only swap in the new lists
            // and refresh the grid.
            if (choisePictureAdapter == null) {
                choisePictureAdapter = new ChoisePictureAdapter(this,
                        pictureLists, tempSeletedPictureLists, isShowCarema,
                        pictureTotals);
                choisePictureAdapter.setPictureTotals(pictureTotals);
                grideView.setAdapter(choisePictureAdapter);
            } else {
                choisePictureAdapter.setPictureLists(pictureLists,
                        tempSeletedPictureLists);
            }
        }
    }

    /**
     * Runs on the main thread, so the adapter is only touched from the UI thread after the scan
     * thread finishes. The message code is not checked; the message carries the scanned list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pictureLists = (ArrayList<PictureBean>) msg.obj;
            setAdapter();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_back:
                finish();
                break;
            case R.id.bt_title_right:
                // The selection is the list the adapter shares once the first scan finishes.
                if (tempSeletedPictureLists.size() == 0) {
                    ToastUtil.showToast(this, "至少选择一张图片");
                } else {
                    setPicturesResult();
                }
                break;
        }

    }

    /**
     * Queries the media store for JPEG and PNG images, newest first by DATE_ADDED, and posts the
     * list to mHandler. Without mounted external storage it only shows a toast and leaves the
     * current list in place.
     */
    public void getAllPicturesImageUrls() {
        // 判断SDcard是否存在
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // The query runs off the main thread into a list of its own, which the handler hands to
        // the adapter, so the grid keeps the list it reads while a scan runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<PictureBean> scannedLists = new ArrayList<PictureBean>();
                ContentResolver cr = getContentResolver();
                String pro[] = {MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA};
                Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pro,
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                // A null cursor from the query would throw here.
                while (cursor.moveToNext()) {
                    PictureBean pictureBean = new PictureBean();
                    pictureBean.set_id(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    pictureBean.setLocalURL(path);
                    // Every scanned bean starts unchecked. viewShow sets the real state when the
                    // cell is drawn, by comparing paths with the selection.
                    pictureBean.setIsChecked("false");
                    scannedLists.add(pictureBean);
                }
                cursor.close();
                mHandler.obtainMessage(SUCCESS_SCAN_PICS, scannedLists).sendToTarget();
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (isShowCarema && position == 0) { //先判断是否是相机
            if (tempSeletedPictureLists.size() < pictureTotals) {
            }
        } else { //不是相机,根据position获取对应图片数据
            // getItem skips past the camera cell when there is one. The ViewHolder comes from the
            // tag that getView set, so the cell is updated in place without a refresh.
            PictureBean pictureBeanClick = choisePictureAdapter
                    .getItem(position);
            ChoisePictureAdapter.ViewHolder viewHolder = (ChoisePictureAdapter.ViewHolder) view.getTag();
            if ("true".equals(pictureBeanClick.getIsChecked())) { //判断图片数据数据的ischecked状态,如果是true,在换成false
                removePicsData(pictureBeanClick);
                viewHolder.checkImg.setChecked(false);
                viewHolder.imageOverLay.setVisibility(View.GONE);
            } else if (choisePictureAdapter.getSelectedPictureLists().size() < pictureTotals) {//判断已选图片列表中数据的数量,默认pictureTotals=9
                // Adding through getSelectedPictureLists() also adds to tempSeletedPictureLists,
                // since both name the same list, and setChecked(true) plays the adapter's scale
                // animation. With a limit of 9 and 9 already selected, the next tap goes to the
                // toast instead.
                pictureBeanClick.setIsChecked("true");
                choisePictureAdapter.getSelectedPictureLists().add(
                        pictureBeanClick);
                viewHolder.checkImg.setChecked(true);
                viewHolder.imageOverLay.setVisibility(View.VISIBLE);
            } else {
                EmojiToast.showEmojiToast(this, R.drawable.emoji_sad,
                        "最多只能选5张图片", "", R.layout.emoji_toast,
                        300);
            }
            // In single-pick mode, a tap on a photo ends the screen with the first bean of the
            // selection.
            if (isUserPics) {
                setUserPicturesResult();
            }
        }

    }

    /**
     * Starts the system camera with EXTRA_OUTPUT pointing at a new .jpg under SDPATH. The path is
     * kept in takePic_path because onActivityResult does not read the returned intent for it. Any
     * exception while preparing shows a toast instead.
     */
    public void camera() {
        if (SystemUtil.checkSDCard()) {
            try {
                Intent openCameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                File fileDir = new File(SDPATH);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                String currentUploadFileName = getFileNameFromDate();
                File file = new File(SDPATH + currentUploadFileName
                        + ".jpg");
                if (file != null) {
                    takePic_path = file.getPath();
                    Uri photoUri = Uri.fromFile(file);
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(openCameraIntent,
                            REQUESTCODE_TAKEPHOTO);
                }
            } catch (Exception e) {
                ToastUtil.showToast(this, "内存不足");
            }
        } else {
            ToastUtil.showToast(this, "请检查SD卡");
        }
    }

    /**
     * Names have one-second resolution: JZT followed by 14 digits running from year to second. Two
     * calls within the same second therefore give the same name.
     */
    public static String getFileNameFromDate() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINA);
        return "JZT" + sDateFormat.format(new Date());
    }

    /**
     * Inserts a media store row whose DATA is the file path, so later media queries list the
     * photo. It does nothing without mounted storage, and any failure is ignored.
     */
    public void refreshImagePhoto(String fileUrl) {// 刷新相册
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATE_TAKEN,
                        new Date().getTime());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.DATA, fileUrl);
                ContentResolver cr = getApplication().getContentResolver();
                cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled capture, are ignored and the screen
        // stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_TAKEPHOTO:// 拍照返回
                    // The bean is built from takePic_path rather than from data. It is returned at
                    // once together with the existing selection.
                    PictureBean pictureBean = new PictureBean();
                    pictureBean.setLocalURL(takePic_path);
                    pictureBean.setIsChecked("true");
                    refreshImagePhoto(pictureBean.getLocalURL());
                    tempSeletedPictureLists.add(pictureBean);
                    setPicturesResult();
                    break;

                default:
                    break;
            }
        }
    }

    // 返回 RESULTCODE_PICTURES所有的图片
    private void setPicturesResult() {
        // The result code is RESULTCODE_PICTURES, not RESULT_OK, so the caller must compare
        // against that code.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("PICTURES", tempSeletedPictureLists);
        setResult(RESULTCODE_PICTURES, intent);
        finish();
    }

    // 返回 RESULTCODE_PICTURES的图片
    private void setUserPicturesResult() {
        // Only the first selected bean is returned. In single-pick mode this runs right after the
        // tap that changed the selection.
        Intent intent = new Intent();
        intent.putExtra("USERPICS", choisePictureAdapter
                .getSelectedPictureLists().get(0));
        setResult(RESULTCODE_PICTURES, intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved so that a capture in progress can still be completed if the
        // activity is recreated; onRestoreInstanceState reads them back.
        outState.putString("takePic_path", takePic_path);
        outState.putParcelableArrayList("selectedPics", tempSeletedPictureLists);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onStart and before onResume, so the restored selection reaches the
        // adapter when the resume scan calls setAdapter.
        takePic_path = savedInstanceState.getString("takePic_path");
        tempSeletedPictureLists = savedInstanceState
                .getParcelableArrayList("selectedPics");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pictureLists = null;
        if (tempSeletedPictureLists != null) {
            tempSeletedPictureLists = null;
        }
        if (hashMap != null) {
            hashMap = null;
        }
    }

    /**
     * Matches by localURL because the clicked bean, taken from the latest scan, can be a different
     * object from the one in the selection, for example a bean passed in under PICTURES or
     * restored from saved state.
     */
    private void removePicsData(final PictureBean pictureBeanClick) {
        for (int i = 0; i < choisePictureAdapter.getSelectedPictureLists()
                .size(); i++) {
            if (choisePictureAdapter.getSelectedPictureLists().get(i)
                    .getLocalURL().equals(pictureBeanClick.getLocalURL())) {
                pictureBeanClick.setIsChecked("false");
                choisePictureAdapter.getSelectedPictureLists().remove(i);
            }
        }
    }

    private HashMap<String, ImageView> hashMap = new HashMap<String, ImageView>();



}
