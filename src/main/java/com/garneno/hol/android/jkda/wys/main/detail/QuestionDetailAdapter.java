/*
 * Renders a question thread as a list, where row 0 is the original question in the "my" layout and
 * each later row is a reply, shown on the doctor side when its type is 1 and on the "my" side
 * otherwise. A reply whose first attachment's local URL contains ".amr" becomes a tappable voice
 * bubble. Images and structured-record icons go into a one-row horizontal grid, and taps on that
 * grid come back to onGridViewItemClick, which opens either the image viewer or the case web page.
 * One MediaPlayer, one Timer and the last tapped bubble with its side are shared by all rows.
 * PlayVoice sets them, the timer task animates the bubble icon on the UI thread, and StopTime
 * restores the resting icon. StopVoice is the only place the player is released.
 */
package com.garneno.hol.android.jkda.wys.main.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneno.android.platform.util.StringUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.constant.URLs;
import com.garneno.hol.android.jkda.wys.main.caseinfo.CaseHtmlWebViewActivity;
import com.garneno.hol.android.jkda.wys.main.image.PictureBean;
import com.garneno.hol.android.jkda.wys.main.image.ViewImageActivity;
import com.garneno.hol.android.jkda.wys.utils.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for every row's grid adapter, so grid taps from any row arrive at one
 * handler that also knows the detail type.
 */
public class QuestionDetailAdapter extends BaseAdapter implements
		DetailGridViewAdapter.OnGridViewItemClickListener {

	/** UIL图片展示工具，全局，单例模式 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	/**
	 * Replies only; the question itself is held separately in questionBean and occupies row 0.
	 */
	private List<QuestionDetailBean> listQuestions;
	private Activity context;
	/**
	 * A single player shared by all rows, so starting one clip stops whichever clip is playing.
	 */
	private MediaPlayer mPlayer = null;
	/**
	 * The bubble whose icon the timer animates and whose icon is reset on stop, error or
	 * completion; together with playSide it is replaced on each PlayVoice call.
	 */
	private TextView playVoiceTextView = null;
	/**
	 * 0 selects the left-hand voice icons and any other value selects the right-hand ones; the
	 * "my" bubbles pass 0 and the doctor bubbles pass 1.
	 */
	private int playSide = 0;
	private Timer timer;
	private MyTimerTask task;
	/**
	 * Current animation frame, cycling through 0, 1 and 2.
	 */
	private int index = 0;
	/** 详情类型，传递给下级页面 */
	private int detailType;
	private QuestionDetailBean questionBean;

	public QuestionDetailAdapter(Activity context,
			QuestionDetailBean questionBean, int detailType) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.questionBean = questionBean;
		this.detailType = detailType;
		// A null reply list becomes an empty list, so getCount is then 1 and only the question row
		// is drawn.
		listQuestions = (questionBean.getReplyList() == null) ? new ArrayList<QuestionDetailBean>()
				: questionBean.getReplyList();
	}

	@Override
	public int getCount() {
		// One extra row for the question itself; for example, 3 replies give 4 rows, with replies
		// at positions 1 to 3.
		return listQuestions.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// Views are recycled, so each branch below sets the visibility of every part it relies on
		// rather than assuming fresh defaults.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.question_detail_item, null);
			holder.doctorLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_question_detail_doctor_said);
			holder.doctorName = (TextView) convertView
					.findViewById(R.id.tv_question_detail_item_doctor_name);
			holder.doctorTime = (TextView) convertView
					.findViewById(R.id.tv_question_detail_item_doctor_time);
			holder.doctorReplay = (TextView) convertView
					.findViewById(R.id.tv_question_detail_item_doctor_replay_value);
			holder.doctorImage = (ImageView) convertView
					.findViewById(R.id.iv_question_detail_item_doctor_image);
			holder.myImage = (ImageView) convertView
					.findViewById(R.id.iv_question_detail_item_my_image);
			holder.myLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_question_detail_my_said);
			holder.myName = (TextView) convertView
					.findViewById(R.id.tv_question_detail_item_my_name);
			holder.myTime = (TextView) convertView
					.findViewById(R.id.tv_question_detail_item_my_time);
			holder.myReplay = (TextView) convertView
					.findViewById(R.id.tv_question_detail_item_my_replay_value);
			holder.showGridViewLinearLayout = (HorizontalScrollView) convertView
					.findViewById(R.id.hsv_horizontal_gridview);
			holder.gridView = (GridView) convertView
					.findViewById(R.id.horizontal_gridview);
			holder.myReplayBgLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_question_detail_my_said_value_bg);
			holder.myVoice = (TextView) convertView
					.findViewById(R.id.tv_question_detail_item_my_replay_voice);
			holder.doctorVoice = (TextView) convertView
					.findViewById(R.id.tv_question_detail_item_doctor_replay_voice);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Row 0 always shows the question in the user's own layout and never the doctor layout.
		if (position == 0) {
			holder.doctorLinearLayout.setVisibility(View.GONE);
			holder.myLinearLayout.setVisibility(View.VISIBLE);
			holder.myName
					.setText(questionBean.getMobileUsername() != null ? questionBean
							.getMobileUsername() : "");
			holder.myTime.setText(questionBean.getCreateTimeToString());
			holder.myReplay.setText(questionBean.getText());
			holder.myReplay.setVisibility(View.VISIBLE);
			holder.myVoice.setVisibility(View.GONE);

			// The grid is shown when there are either images or structured-record ids. The
			// background is widened to MATCH_PARENT so the horizontal grid has room, and it is
			// shrunk back to WRAP_CONTENT for text only.
			if ((questionBean.getImageList() != null && questionBean
					.getImageList().size() > 0)
					|| (questionBean.getSrIdList() != null && questionBean
							.getSrIdList().size() > 0)) {
				holder.showGridViewLinearLayout.setVisibility(View.VISIBLE);
				holder.myReplayBgLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				setGridView(holder.gridView, questionBean,
						QuestionDetailActivity.getAllPictures(questionBean));
			} else {
				holder.showGridViewLinearLayout.setVisibility(View.GONE);
				holder.myReplayBgLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			if (!StringUtil.isEmpty(questionBean.getImageUrl()))
				imageLoader
						.displayImage("http://" + URLs.DOWN_IMAGE
								+ questionBean.getImageUrl() + ".jpg",
								holder.myImage,
								FileUtils.getRoundOptions(
										R.drawable.common_people_img, 360));
		} else {
			// Shifted by one because row 0 is the question, so position 1 maps to reply index 0.
			final QuestionDetailBean subQuestionBean = listQuestions
					.get(position - 1);
			if (subQuestionBean.getType() == 1) {
				holder.doctorLinearLayout.setVisibility(View.VISIBLE);
				holder.myLinearLayout.setVisibility(View.GONE);
				holder.doctorName.setText(subQuestionBean.getReplayName());
				holder.doctorTime.setText(subQuestionBean.getRepayTimeToString());
				holder.doctorReplay.setText(subQuestionBean.getText());
				// A reply counts as voice only when its first attachment exists and its local URL
				// contains ".amr"; otherwise the reply text is shown.
				if (subQuestionBean.getImageList() != null
						&& subQuestionBean.getImageList().size() > 0
						&& subQuestionBean.getImageList().get(0).getLocalURL() != null
						&& subQuestionBean.getImageList().get(0).getLocalURL()
								.indexOf(".amr") != -1) {
					// The size is parsed as a float and truncated, so an audio size of "4.7" is
					// shown as "  4  \"  ".
					int asize = (int) Float.parseFloat(subQuestionBean
							.getImageList().get(0).getAudioSize());
					final String localurl = subQuestionBean.getImageList()
							.get(0).getLocalURL();
					final String url = "http://"
							+ URLs.DOWN_IMAGE
							+ subQuestionBean.getImageList().get(0).getUrl();
					holder.doctorVoice.setText("  " + String.valueOf(asize)
							+ "  \"  ");
					// Side 1 makes the animation and reset use the right-hand icons for doctor
					// bubbles.
					holder.doctorVoice.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PlayVoice(localurl, url, holder.doctorVoice, 1);
						}
					});
					holder.doctorReplay.setVisibility(View.GONE);
					holder.doctorVoice.setVisibility(View.VISIBLE);
				} else {
					holder.doctorReplay.setVisibility(View.VISIBLE);
					holder.doctorVoice.setVisibility(View.GONE);
				}
				// When there is no doctor image, the loader is still called with a null URI, so
				// the view goes through the loader's options instead of keeping a recycled row's
				// earlier avatar.
				if (!StringUtil.isEmpty(subQuestionBean.getDoctorImage()))
					imageLoader
							.displayImage(
									"http://" + URLs.DOWN_IMAGE
											+ subQuestionBean.getDoctorImage(),
									holder.doctorImage, FileUtils
											.getRoundOptions(
													R.drawable.common_people_img,
													360));
				else
					imageLoader.displayImage(null, holder.doctorImage, FileUtils
							.getRoundOptions(R.drawable.common_people_img, 360));
			} else {
				// A non-doctor reply is drawn with the question's username and avatar, not with
				// fields taken from the reply.
				holder.doctorLinearLayout.setVisibility(View.GONE);
				holder.myLinearLayout.setVisibility(View.VISIBLE);
				holder.myTime.setText(subQuestionBean.getRepayTimeToString());
				holder.myName
						.setText(questionBean.getMobileUsername() != null ? questionBean
								.getMobileUsername() : "");
				// There are three exclusive cases: a voice bubble, a picture grid, or plain text.
				// Each case sets the visibility of all three views.
				if (subQuestionBean.getImageList() != null
						&& subQuestionBean.getImageList().size() > 0
						&& subQuestionBean.getImageList().get(0).getLocalURL() != null
						&& subQuestionBean.getImageList().get(0).getLocalURL()
								.indexOf(".amr") != -1) {
					int asize = (int) Float.parseFloat(subQuestionBean
							.getImageList().get(0).getAudioSize());
					final String localurl = subQuestionBean.getImageList()
							.get(0).getLocalURL();
					final String url = "http://"
							+ URLs.DOWN_IMAGE
							+ subQuestionBean.getImageList().get(0).getUrl();
					holder.myVoice.setText("  " + String.valueOf(asize)
							+ "  \"  ");
					// Side 0 makes the animation and reset use the left-hand icons for the user's
					// own bubbles.
					holder.myVoice.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PlayVoice(localurl, url, holder.myVoice, 0);
						}
					});
					holder.myReplay.setVisibility(View.GONE);
					holder.showGridViewLinearLayout.setVisibility(View.GONE);
					holder.myVoice.setVisibility(View.VISIBLE);
				} else if ((subQuestionBean.getImageList() != null && subQuestionBean
						.getImageList().size() > 0)
						|| (subQuestionBean.getSrIdList() != null && subQuestionBean
								.getSrIdList().size() > 0)) {
					holder.myReplay.setVisibility(View.GONE);
					holder.showGridViewLinearLayout.setVisibility(View.VISIBLE);
					holder.myVoice.setVisibility(View.GONE);
					setGridView(holder.gridView, subQuestionBean,
							QuestionDetailActivity.getAllPictures(subQuestionBean));
					holder.myReplayBgLayout.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
				} else {
					holder.myReplay.setVisibility(View.VISIBLE);
					holder.showGridViewLinearLayout.setVisibility(View.GONE);
					holder.myVoice.setVisibility(View.GONE);
					holder.myReplay.setText(subQuestionBean.getText());
					holder.myReplayBgLayout
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				if (!StringUtil.isEmpty(questionBean.getImageUrl()))
					imageLoader
							.displayImage("http://" + URLs.DOWN_IMAGE
									+ questionBean.getImageUrl() + ".jpg",
									holder.myImage,
									FileUtils.getRoundOptions(
											R.drawable.common_people_img, 360));

			}
		}
		return convertView;
	}

	/**
	 * Sizes the grid so that every picture sits in one horizontal row inside the scroll view. For
	 * example, 3 pictures at density 2 give a width of 3 × (75 + 4) × 2 = 474 px and a column
	 * width of 150 px.
	 */
	public void setGridView(GridView gridView, QuestionDetailBean mainQuestion,
			List<PictureBean> allPictures) {
		int size = allPictures.size();
		int length = 75;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		// This value is in raw pixels and is not scaled by density.
		gridView.setHorizontalSpacing(5);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size);
		gridView.setGravity(Gravity.RIGHT);
		// A new adapter is built on every bind, with this adapter passed as the click listener.
		DetailGridViewAdapter adapter = new DetailGridViewAdapter(context,
				mainQuestion, allPictures, this);
		gridView.setAdapter(adapter);
	}

	/**
	 * Type 1 pictures open the image viewer at the tapped position. Any other type opens the case
	 * web page for that structured record.
	 */
	@Override
	public void onGridViewItemClick(int position,
			QuestionDetailBean mainQuestion, List<PictureBean> allPictures) {
		PictureBean pictureBean = allPictures.get(position);
		if (pictureBean.getType() == 1) {
			// 查看大图
			Intent intent = new Intent(context, ViewImageActivity.class);
			intent.putExtra("currentPage", position);
			// The viewer receives the question's image list, not allPictures.
			intent.putExtra("pictures", (Serializable) mainQuestion
					.getImageList());
			intent.putExtra("questionId", mainQuestion.getQuestionId());
			intent.putExtra("detailType", detailType);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		} else {
			// Maps the tapped icon resource to a case type from 1 to 4. An icon that matches none
			// of them stays 0.
			int caseType = 0;
			if (pictureBean.getResourceId() == R.drawable.medical_bili) {
				caseType = 1;
			} else if (pictureBean.getResourceId() == R.drawable.medical_chufang) {
				caseType = 2;
			} else if (pictureBean.getResourceId() == R.drawable.medical_tijian) {
				caseType = 3;
			} else if (pictureBean.getResourceId() == R.drawable.medical_huayandan) {
				caseType = 4;
			}
			Intent intent = new Intent(context, CaseHtmlWebViewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("caseType", caseType);
			intent.putExtra("structuringId", pictureBean.getPictureId());
			intent.putExtra("questionId", mainQuestion.getQuestionId());
			intent.putExtra("detailType", detailType);
			context.startActivity(intent);
		}
	}

	class Holder {
		public LinearLayout doctorLinearLayout;
		public TextView doctorName;
		public TextView doctorTime;
		public TextView doctorReplay;
		public ImageView doctorImage;
		public ImageView myImage;
		public LinearLayout myLinearLayout;
		public TextView myName;
		public TextView myTime;
		public TextView myReplay;
		public HorizontalScrollView showGridViewLinearLayout;
		public GridView gridView;
		public LinearLayout myReplayBgLayout;
		public TextView myVoice;
		public TextView doctorVoice;
	}

	/**
	 * Plays one clip through the shared player. The file at localpath is used if it exists, and
	 * urlpath is used otherwise. Any current clip is stopped first, and the player is reset so a
	 * new data source can be set.
	 */
	private void PlayVoice(String localpath, String urlpath, TextView tv,
			int side) {
		try {
			if (mPlayer == null)
				mPlayer = new MediaPlayer();
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
				// StopTime runs before playVoiceTextView is reassigned, so it restores the icon on
				// the previously playing bubble.
				StopTime();
			}
			mPlayer.reset();
			boolean flag = true;
			if (localpath != null && localpath != "null") {
				File file = new File(localpath);
				if (file.exists()) {
					mPlayer.setDataSource(localpath);
					flag = false;
				}
			}
			// These are stored before preparing so that the prepared, error and completion
			// callbacks all act on the bubble just tapped.
			playVoiceTextView = tv;
			playSide = side;
			if (flag)
				mPlayer.setDataSource(urlpath);
			// Prepared in the background, so a remote URL buffers without holding up the UI
			// thread; playback and the icon animation start once it is ready.
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					StartTime();
				}
			});
			mPlayer.prepareAsync();
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					StopTime();
					ChangeTextView(playVoiceTextView, playSide);
					// Returning false makes MediaPlayer call the completion listener as well,
					// which repeats the stop and icon reset.
					return false;
				}
			});
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					StopTime();
					ChangeTextView(playVoiceTextView, playSide);
				}
			});
		} catch (IOException e) {
		}
	}

	/**
	 * Can be called when there is no player; it still cancels the timer and resets the current
	 * bubble's icon.
	 */
	public void StopVoice() {
		if (mPlayer != null) {
			// Released, not only stopped; PlayVoice makes a new player when needed.
			mPlayer.release();
			mPlayer = null;
		}
		StopTime();
	}

	/**
	 * Cancels any running animation first, so only one task ever updates the icon. It then starts
	 * from frame 0 and advances every 300 ms after an initial 300 ms delay.
	 */
	private void StartTime() {
		StopTime();
		index = 0;
		// A cancelled Timer cannot be reused, and StopTime nulls it, so a fresh Timer is made
		// here.
		if (timer == null) {
			timer = new Timer();
		}
		task = new MyTimerTask();
		timer.schedule(task, 300, 300);
	}

	private void StopTime() {
		if (timer != null) {
			timer.cancel();
		}
		if (task != null)
			task.cancel();
		timer = null;
		task = null;
		// Leaves the bubble on its resting frame (p2) once animation stops.
		ChangeTextView(playVoiceTextView, playSide);
	}

	@SuppressWarnings("deprecation")
	private void ChangeTextView(TextView tv, int side) {
		if (tv != null) {
			if (side == 0) {
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.replay_voice_left_gray_p2);
				// setCompoundDrawables does not size the drawable, so bounds are set from its
				// minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv.setCompoundDrawables(drawable, null, null, null);
			} else {
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.replay_voice_right_gray_p2);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv.setCompoundDrawables(null, null, drawable, null);
			}
		}
	}

	/**
	 * Fires on the Timer's thread and posts each frame to the UI thread, because views may only be
	 * changed there.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			context.runOnUiThread(new Runnable() {
				@SuppressWarnings("deprecation")
				public void run() {
					// A frame queued before StopTime, or before a newer clip started, is dropped.
					if (task != MyTimerTask.this)
						return;
					Drawable drawable = null;
					// Frames advance p0, p1, p2 and then wrap, so one full cycle takes 900 ms.
					switch (index) {
					case 0:
						if (playSide == 0)
							drawable = context
									.getResources()
									.getDrawable(
											R.drawable.replay_voice_left_gray_p0);
						else
							drawable = context
									.getResources()
									.getDrawable(
											R.drawable.replay_voice_right_gray_p0);
						break;
					case 1:
						if (playSide == 0)
							drawable = context
									.getResources()
									.getDrawable(
											R.drawable.replay_voice_left_gray_p1);
						else
							drawable = context
									.getResources()
									.getDrawable(
											R.drawable.replay_voice_right_gray_p1);
						break;
					case 2:
						if (playSide == 0)
							drawable = context
									.getResources()
									.getDrawable(
											R.drawable.replay_voice_left_gray_p2);
						else
							drawable = context
									.getResources()
									.getDrawable(
											R.drawable.replay_voice_right_gray_p2);
						break;
					}
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					if (playSide == 0)
						playVoiceTextView.setCompoundDrawables(drawable, null,
								null, null);
					else
						playVoiceTextView.setCompoundDrawables(null, null,
								drawable, null);

					index++;
					if (index > 2)
						index = 0;
				}
			});
		}
	}
}
