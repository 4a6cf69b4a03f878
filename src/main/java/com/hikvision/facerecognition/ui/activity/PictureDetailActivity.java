/*
 * Shows one picture full screen with pinch zoom. Both URLs come from the launching intent, and the
 * full-size URL is preferred over the thumbnail. The shared ImageLoader fetches the picture while
 * a waiting dialog covers the load. initTopBarView finds and configures the PhotoView, and
 * initTopBarData then loads into it, so the view must be bound before the load starts.
 */
package com.hikvision.facerecognition.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.hikvision.bitmap.core.ImageLoader;
import com.hikvision.bitmap.core.assist.FailReason;
import com.hikvision.bitmap.core.listener.SimpleImageLoadingListener;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.constants.PolicePushConstants;
import com.hikvision.toast.CustomToast;
import com.hikvision.util.StringUtils;

import uk.co.senab.photoview.PhotoView;

public class PictureDetailActivity extends TopBarActivity implements
		PolicePushConstants {

	PhotoView mivPic;
	private String artWorkUrl, thumnailUrl;

	/**
	 * Nothing is saved here; every creation rereads both URLs from the intent.
	 */
	@Override
	protected void onSaveState(Bundle outState) {

	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBarLayout(R.layout.activity_picture_detail);
	}

	@Override
	protected void initTopBarData() {
		Intent intent = getIntent();
		artWorkUrl = intent.getStringExtra(KEY_PIC_ART_WORK_URL);
		thumnailUrl = intent.getStringExtra(KEY_PIC_THUMNAIL_URL);
		// Fall back to the thumbnail when no full-size picture is given
		if (StringUtils.isEmpty(artWorkUrl)) {
			artWorkUrl = thumnailUrl;
		}
		// The listener pairs showWaittingDialog with a hide on both success and failure, so the
		// dialog closes however the load ends; cancellation is not overridden here.
		ImageLoader.getInstance().displayImage(artWorkUrl, mivPic,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
						showWaittingDialog();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// The decoded bitmap is set on the view explicitly once loading completes.
						mivPic.setImageBitmap(loadedImage);
						hideWaittingDialog();
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						hideWaittingDialog();
						CustomToast.showToast(PictureDetailActivity.this,
								R.string.load_pic_failed);
					}

				});
		setNavigateTitle(R.string.pic_detail);
		showOrHideLeftBtn(true);
	}

	@Override
	protected void initTopBarView() {
		mivPic = (PhotoView) findViewById(R.id.mivPic);
		mivPic.setZoomable(true);
		// These are the minimum, medium and maximum zoom; a double tap steps through them, from
		// the fitted size up to five times.
		mivPic.setScaleLevels(1.0f, 3.0f, 5.0f);
	}

	@Override
	protected void initInfo(Bundle savedInstanceState) {
		getIntent();
	}
}
