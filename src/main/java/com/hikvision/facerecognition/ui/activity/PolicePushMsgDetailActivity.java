/*
 * Shows one face-recognition push message, looked up by id, in a detail screen. initInfo restores
 * the id after recreation, and initTopBarView binds and sizes the views. initTopBarData then reads
 * the message from the shared DAO, marks it read, and fills the text rows and the two pictures.
 * Tapping either picture opens PictureDetailActivity through Redirect. Going back always returns
 * RESULT_OK to the caller.
 */
package com.hikvision.facerecognition.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.bitmap.core.ImageLoader;
import com.hikvision.bitmap.core.assist.FailReason;
import com.hikvision.bitmap.core.listener.ImageLoadingListener;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.constants.BroadcastConstants;
import com.hikvision.facerecognition.constants.PolicePushConstants;
import com.hikvision.facerecognition.sql.FacePushMessage;
import com.hikvision.facerecognition.sql.FacePushMessageDao;
import com.hikvision.facerecognition.utils.Redirect;
import com.hikvision.facerecognition.utils.ViewUtils;
import com.hikvision.toast.CustomToast;
import com.hikvision.util.DateUtil;
import com.hikvision.util.StringUtils;

import java.text.DecimalFormat;

public class PolicePushMsgDetailActivity extends TopBarActivity implements
		PolicePushConstants, BroadcastConstants {

	@Bind(R.id.tvMsgTitle)
	TextView tvMsgTitle;

	@Bind(R.id.tvReceivedTime)
	TextView tvReceivedTime;

	@Bind(R.id.tvMsgContent)
	TextView tvMsgContent;

	@Bind(R.id.ivCapturedPic)
	ImageView ivCapturedPic;

	@Bind(R.id.tvCapturedTime)
	TextView tvCapturedTime;

	@Bind(R.id.tvCapturedAddr)
	TextView tvCapturedAddr;

	@Bind(R.id.viewLine)
	View viewLine;

	@Bind(R.id.ivComparedPic)
	ImageView ivComparedPic;

	@Bind(R.id.tvSimilarity)
	TextView tvSimilarity;

	@Bind(R.id.tvComparedName)
	TextView tvComparedName;

	@Bind(R.id.tvComparedAddr)
	TextView tvComparedAddr;

	@Bind(R.id.tvComparedBirthday)
	TextView tvComparedBirthday;

	@Bind(R.id.tvCardType)
	TextView tvCardType;

	@Bind(R.id.tvCardNo)
	TextView tvCardNo;

	@Bind(R.id.rlCapturedPic)
	RelativeLayout rlCapturedPic;

	@Bind(R.id.rlComparedPic)
	RelativeLayout rlComparedPic;

	/**
	 * Id of the shown message. It is taken from saved state first, then from the intent, and is
	 * written back in onSaveState so a recreated screen shows the same message.
	 */
	private String msgId;

	/**
	 * One DAO instance is shared by all instances of this screen.
	 */
	private static FacePushMessageDao facePushMessageDao = FacePushMessageDao
			.getInstance();

	/**
	 * Stays null when the id or the message is missing; onClick reads its URLs.
	 */
	private FacePushMessage currPushMsg;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBarLayout(R.layout.activity_police_push_msg_detail);
	}

	@Override
	protected void initTopBarData() {
		// A restored id wins, so the intent is only read on a first start.
		if (msgId == null) {
			msgId = getIntent().getStringExtra(KEY_POLICE_MSG_ID);
		}
		if (msgId == null) {
			CustomToast.showToast(this, R.string.msg_get_failed);
		} else {
			currPushMsg = facePushMessageDao.findPushMsgByMsgId(msgId);
			// Mark the message as read and notify listeners
			if (currPushMsg != null && currPushMsg.isRead == 0) {
				// isRead is checked first, so the database update and the broadcast happen only
				// the first time a message is opened, not on each reopening.
				currPushMsg.isRead = 1;
				facePushMessageDao.update(currPushMsg);
				sendBroadcast(new Intent(
						ACTION_RECEIVED_MSG_NOTIFY_HAS_READED));
			}
			if (currPushMsg == null) {
				CustomToast.showToast(this, R.string.msg_get_failed);
			} else {
				tvMsgTitle.setText(currPushMsg.msgTitle);
				// Only the day of the server time is shown, for example 2 as a month becomes 02.
				tvReceivedTime.setText(DateUtil.formatDate(
						currPushMsg.msgServerTime, "yyyy-MM-dd"));
				tvMsgContent.setText(currPushMsg.msgInfo);
				tvCapturedTime.setText(getResources().getString(
						R.string.snapshot_time)
						+ " : "
						+ getRealInfo(currPushMsg.snapshotTime));
				tvCapturedAddr.setText(getResources().getString(
						R.string.snapshot_addr)
						+ " : "
						+ getRealInfo(currPushMsg.snapshotAddr));
				// The similarity is stored as a fraction and shown as a percent with at most two
				// decimals and no trailing zeros: "0.8734" becomes 87.34 and then "87.34%", while
				// "0.9" becomes "90%".
				DecimalFormat df = new DecimalFormat("#.##");
				if (StringUtils.isEmpty(currPushMsg.comparisonSimilarity)) {
					tvSimilarity.setText("");
				} else {
					tvSimilarity
							.setText(df
									.format(Double
											.valueOf(
													currPushMsg.comparisonSimilarity)
											.doubleValue() * 100)
									+ "%");
				}
				tvComparedName.setText(currPushMsg.comparisonName);
				tvComparedBirthday.setText(getResources().getString(
						R.string.compare_birthday)
						+ " : "
						+ getRealInfo(currPushMsg.comparisonBirthday));
				tvCardType.setText(getResources().getString(
						R.string.certificate_type)
						+ " : "
						+ getRealInfo(currPushMsg.comparisonCertificateType));
				tvCardNo.setText(getResources().getString(
						R.string.certificate_no)
						+ " : "
						+ getRealInfo(currPushMsg.comparisonCertificateNO));
				tvComparedAddr.setText(getResources().getString(
						R.string.comparison_addr)
						+ " : "
						+ getRealInfo(currPushMsg.comparisonAddr));
				setNavigateTitle(R.string.police_detail);
				// The capture thumbnail, not the full-size image, fills the small view. A failed
				// load shows the default failure picture, and start and cancel do nothing.
				ImageLoader.getInstance().displayImage(
						currPushMsg.snapshotThumbnailUrl, ivCapturedPic,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								ivCapturedPic
										.setImageResource(R.drawable.default_failed_pic);

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								ivCapturedPic.setImageBitmap(loadedImage);

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
				// The comparison picture loads the same way, with the same failure picture.
				ImageLoader.getInstance().displayImage(
						currPushMsg.comparisonDiagramUrl, ivComparedPic,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								ivComparedPic
										.setImageResource(R.drawable.default_failed_pic);

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								ivComparedPic.setImageBitmap(loadedImage);

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			}
		}
	}

	/**
	 * Turns whatever StringUtils.isEmpty treats as empty into "", so a missing field leaves just
	 * the label and " : ".
	 */
	private String getRealInfo(String info) {
		if (StringUtils.isEmpty(info)) {
			return "";
		} else {
			return info;
		}
	}

	@Override
	protected void initTopBarView() {
		ButterKnife.bind(this);
		// Both picture boxes become squares two thirds of the screen wide, and the text rows get a
		// left margin equal to the box's left edge. With a 1080-pixel screen, 1080 / 3 = 360 and
		// the box is 720, so the margin is 540 - 360 = 180. Integer division drops remainders
		// before doubling.
		int screenWidth = ViewUtils.getScreenWidth(this);
		LinearLayout.LayoutParams rlCParam = (LinearLayout.LayoutParams) rlCapturedPic
				.getLayoutParams();
		rlCParam.height = 2 * (screenWidth / 3);
		rlCParam.width = 2 * (screenWidth / 3);
		rlCapturedPic.setLayoutParams(rlCParam);
		// Align the text rows with the left edge of the centered pictures
		int marginLeft = (screenWidth / 2 - rlCParam.width / 2);
		LinearLayout.LayoutParams rlCompParam = (LinearLayout.LayoutParams) rlComparedPic
				.getLayoutParams();
		rlCompParam.height = 2 * (screenWidth / 3);
		rlCompParam.width = 2 * (screenWidth / 3);
		rlComparedPic.setLayoutParams(rlCompParam);
		LinearLayout.LayoutParams sTParam = (LinearLayout.LayoutParams) tvCapturedTime
				.getLayoutParams();
		sTParam.leftMargin = marginLeft;
		tvCapturedTime.setLayoutParams(sTParam);
		LinearLayout.LayoutParams sAParam = (LinearLayout.LayoutParams) tvCapturedAddr
				.getLayoutParams();
		sAParam.leftMargin = marginLeft;
		tvCapturedAddr.setLayoutParams(sAParam);
		LinearLayout.LayoutParams caParam = (LinearLayout.LayoutParams) tvComparedAddr
				.getLayoutParams();
		caParam.leftMargin = marginLeft;
		tvComparedAddr.setLayoutParams(caParam);
		LinearLayout.LayoutParams cbParam = (LinearLayout.LayoutParams) tvComparedBirthday
				.getLayoutParams();
		cbParam.leftMargin = marginLeft;
		tvComparedBirthday.setLayoutParams(cbParam);
		LinearLayout.LayoutParams ctParam = (LinearLayout.LayoutParams) tvCardType
				.getLayoutParams();
		ctParam.leftMargin = marginLeft;
		tvCardType.setLayoutParams(ctParam);
		LinearLayout.LayoutParams cnParam = (LinearLayout.LayoutParams) tvCardNo
				.getLayoutParams();
		cnParam.leftMargin = marginLeft;
		tvCardNo.setLayoutParams(cnParam);
		// The top-bar back button goes through onBackPressed, so both ways out set the same
		// result.
		setNavigateBack(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is returned even when the message could not be loaded.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected void initInfo(Bundle savedInstanceState) {
		// Runs with the restored state so that initTopBarData finds msgId already set.
		if (savedInstanceState != null) {
			msgId = savedInstanceState.getString(KEY_POLICE_MSG_ID);
		}
	}

	@Override
	protected void onSaveState(Bundle outState) {
		// Nothing is written while the id is unknown, so restoring leaves msgId null and the
		// intent is read again.
		if (msgId != null) {
			outState.putString(KEY_POLICE_MSG_ID, msgId);
		}
	}

	@OnClick({ R.id.ivCapturedPic, R.id.ivComparedPic })
	public void onClick(View view) {
		// Both picture views share this one handler and are told apart by id. Without a message
		// there is no picture to open.
		if (currPushMsg == null) {
			return;
		}
		switch (view.getId()) {
		case R.id.ivCapturedPic:
			// The captured picture passes the thumbnail and the full-size URL, so the detail
			// screen can fall back to the thumbnail.
			openBigPicture(currPushMsg.snapshotThumbnailUrl,
					currPushMsg.snapshotArtworkUrl);
			break;
		case R.id.ivComparedPic:
			// The comparison picture has only one URL, so it is passed for both arguments.
			openBigPicture(currPushMsg.comparisonDiagramUrl,
					currPushMsg.comparisonDiagramUrl);
			break;

		default:
			break;
		}
	}

	/**
	 * Arguments keep the order thumbnail, then full size, the same order
	 * Redirect.startPictureDetailActivity takes.
	 */
	private void openBigPicture(String thumnailUrl, String artWorkUrl) {
		Redirect.startPictureDetailActivity(this, thumnailUrl, artWorkUrl);
	}
}
