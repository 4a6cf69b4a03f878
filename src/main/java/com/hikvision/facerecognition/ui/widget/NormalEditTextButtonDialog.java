/*
 * Shows an AlertDialog with a title, a prefilled text field, a positive button and an optional
 * negative button. Settings are collected in the Buidler, copied into the dialog object by create,
 * and used each time showDialog builds a fresh AlertDialog. The positive button hands the field's
 * current text to the OnEditDialogClickListener, and the negative button hands back the title.
 * Both buttons dismiss the dialog and highlight their label while pressed.
 */
package com.hikvision.facerecognition.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.facerecognition.R;
import com.hikvision.util.StringUtils;

public class NormalEditTextButtonDialog {
	private boolean isCancelableOutSide;
	private String title;
	private String positiveBtnName;
	private String negativeBtnName;
	private String editInfo;
	private OnEditDialogClickListener listener;

	/**
	 * Copies the builder's values, so later changes to the builder don't affect this instance.
	 */
	public NormalEditTextButtonDialog(Buidler builder) {
		this.isCancelableOutSide = builder.isCancelableOutSide;
		this.title = builder.title;
		this.positiveBtnName = builder.positiveBtnName;
		this.negativeBtnName = builder.negativeBtnName;
		this.listener = builder.listener;
		this.editInfo = builder.editInfo;
	}

	/**
	 * Each call creates and shows a new dialog. The view lookups come after setContentView,
	 * because the buttons and the text field live in that content.
	 */
	public void showDialog(Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		
		dialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_normal_edit_text_button, null));
        // show comes first, and setContentView then replaces the dialog's content with the same
        // layout, which the findViewById calls below search.
        dialog.show();		
		
		dialog.setContentView(R.layout.dialog_normal_edit_text_button);
		// One flag drives both back-key cancel and outside-touch cancel.
		dialog.setCancelable(isCancelableOutSide);
        dialog.setCanceledOnTouchOutside(isCancelableOutSide);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		
		final TextView tvPositiveName = (TextView) dialog.findViewById(R.id.tvPositiveName);
		final TextView tvNevigateBtnName = (TextView) dialog.findViewById(R.id.tvNevigateBtnName);
		final EditText etInfo = (EditText) dialog.findViewById(R.id.etInfo);
		etInfo.setText(editInfo);
		
		RelativeLayout rlPositive = (RelativeLayout) dialog.findViewById(R.id.rlPositive);
		// Returning false lets the click listener still receive the tap. DOWN highlights the label
		// and any MOVE clears it.
		rlPositive.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tvPositiveName.setSelected(true);
					break;
				case MotionEvent.ACTION_MOVE:
					tvPositiveName.setSelected(false);
					break;
				default:break;
				}
				return false;
			}
		});
		rlPositive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the callback, which receives the text as its single
				// vararg element.
				dialog.dismiss();
				if (listener != null) {
					listener.onPositiveCallBack(etInfo.getText().toString());
				}
				tvPositiveName.setSelected(false);
			}
		});
		// A null or empty name keeps the layout's default label.
		if(StringUtils.isNotEmpty(positiveBtnName)){
			tvPositiveName.setText(positiveBtnName);
		}
		// The negative button's touch and click handlers are attached only when it has a name.
		// Otherwise it stays as the layout shows it, with no click action.
		if(StringUtils.isNotEmpty(negativeBtnName)){
			tvNevigateBtnName.setText(negativeBtnName);
			RelativeLayout rlNavigate = (RelativeLayout) dialog.findViewById(R.id.rlNevigate);
			rlNavigate.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						tvNevigateBtnName.setSelected(true);
						break;
					case MotionEvent.ACTION_MOVE:
						tvNevigateBtnName.setSelected(false);
						break;
					default:break;
					}
					return false;
				}
			});
			rlNavigate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) {
						// Passes the title, not the edited text.
						listener.onNegativeCallBack(title);
					}
					tvNevigateBtnName.setSelected(false);
				}
			});
		}
	}

	public static class Buidler {
		public String title;
		public boolean isCancelableOutSide = true;
		public String positiveBtnName;
		public String negativeBtnName;
		/**
		 * Private, yet read directly by the outer class's constructor, which Java allows for
		 * nested classes.
		 */
		private String editInfo;
		public OnEditDialogClickListener listener;

		public Buidler() {
			init();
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

		public Buidler setListener(OnEditDialogClickListener listener) {
			this.listener = listener;
			return this;
		}

		public Buidler setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public Buidler setEditInfo(String editInfo) {
			this.editInfo = editInfo;
			return this;
		}

		/**
		 * Sets the same default as the field initializer.
		 */
		private void init() {
			isCancelableOutSide = true;
		}

		public NormalEditTextButtonDialog create() {
			return new NormalEditTextButtonDialog(this);
		}
	}

	public interface OnEditDialogClickListener {
		public void onPositiveCallBack(Object... params);

		public void onNegativeCallBack(Object... params);
	}
}
