/*
 * Shows a message dialog with a title, a positive button and, when isHaveTwoButton is set, a
 * negative button. The Buidler gathers the settings, create copies them into a dialog object, and
 * each showDialog call builds a new AlertDialog whose window width is given in dp. Callbacks go to
 * an optional OnDialogClickListener and run before the dialog is dismissed.
 */
package com.hikvision.facerecognition.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.facerecognition.R;
import com.hikvision.util.DensityUtil;
import com.hikvision.util.StringUtils;

public class NormalTextButtonDialog {
	private boolean isHaveTwoButton;
	private boolean isCancelableOutSide;
	private String title;
	private String positiveBtnName;
	private String negativeBtnName;
	private OnDialogClickListener listener;

	public NormalTextButtonDialog(Buidler builder) {
		this.isHaveTwoButton = builder.isHaveTwoButton;
		this.isCancelableOutSide = builder.isCancelableOutSide;
		this.title = builder.title;
		this.positiveBtnName = builder.positiveBtnName;
		this.negativeBtnName = builder.negativeBtnName;
		this.listener = builder.listener;
	}

	public void showDialog(Context context ) {
		// Uses a default width of 300 dp.
		showDialog(context, 300);
	}
	
	public void showDialog(Context context ,float dialogWidth) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		
		dialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_msg_content_show, null));
        dialog.show();
        
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is converted from dp to pixels with the dialog's context and applied to the
        // window after show.
        lp.width = DensityUtil.dp2px(dialog.getContext(), dialogWidth);
        dialog.getWindow().setAttributes(lp);
        
		// Replaces the content with the same layout; the lookups below search this content.
		dialog.setContentView(R.layout.dialog_msg_content_show);
		dialog.setCancelable(isCancelableOutSide);
        dialog.setCanceledOnTouchOutside(isCancelableOutSide);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		
		RelativeLayout rlPositive = (RelativeLayout) dialog.findViewById(R.id.rlPositive);
		rlPositive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Sends the cancelable flag as the only argument, then dismisses.
					listener.onPositiveCallBack(isCancelableOutSide);
				}
				dialog.dismiss();
			}
		});
		if(StringUtils.isNotEmpty(positiveBtnName)){
			TextView tvPositiveName = (TextView) dialog.findViewById(R.id.tvPositiveName);
			tvPositiveName.setText(positiveBtnName);
		}
		
		RelativeLayout rlNavigate = (RelativeLayout) dialog
				.findViewById(R.id.rlNevigate);
		// With two buttons the negative area is shown, but it gets a click handler only if
		// negativeBtnName is non-empty; without one it is visible and does nothing when tapped.
		// With one button it is GONE and takes no space.
		if(isHaveTwoButton){
			rlNavigate.setVisibility(View.VISIBLE);
			if(StringUtils.isNotEmpty(negativeBtnName)){
				TextView tvNevigateBtnName = (TextView) dialog
						.findViewById(R.id.tvNevigateBtnName);
				tvNevigateBtnName.setText(negativeBtnName);
				rlNavigate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							// Hands back the title as the only argument.
							listener.onNegativeCallBack(title);
						}
						dialog.dismiss();
					}
				});
			}
		}else{
			rlNavigate.setVisibility(View.GONE);
		}
	}

	public static class Buidler {
		public String title;
		/**
		 * Two buttons and outside cancel are both on unless the caller turns them off; init
		 * repeats these defaults.
		 */
		public boolean isHaveTwoButton = true;
		public boolean isCancelableOutSide = true;
		public String positiveBtnName;
		public String negativeBtnName;
		public OnDialogClickListener listener;
		private boolean hasNegativeBtn;
		
		public Buidler() {
			init();
		}

		public Buidler setIsHaveTwoButton(boolean isHaveTwoButton) {
			this.isHaveTwoButton = isHaveTwoButton;
			return this;
		}

		public Buidler setIsCancelableOutSide(boolean isCancelableOutSide) {
			this.isCancelableOutSide = isCancelableOutSide;
			return this;
		}

		public Buidler setPositiveBtnName(String positiveBtnName) {
			this.positiveBtnName = positiveBtnName;
			return this;
		}

		public Buidler setNegativeBtnName(String negativeBtnName) {
			this.negativeBtnName = negativeBtnName;
			return this;
		}

		public Buidler setListener(OnDialogClickListener listener) {
			this.listener = listener;
			return this;
		}

		public Buidler setTitle(String title) {
			this.title = title;
			return this;
		}
		
		private void init() {
			isHaveTwoButton = true;
			isCancelableOutSide = true;
		}

		public NormalTextButtonDialog create() {
			return new NormalTextButtonDialog(this);
		}
	}

	public interface OnDialogClickListener {
		public void onPositiveCallBack(Object... params);

		public void onNegativeCallBack(Object... params);
	}
}
