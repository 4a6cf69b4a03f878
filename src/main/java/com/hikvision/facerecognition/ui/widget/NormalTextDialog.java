/*
 * Shows a list dialog with one tappable row per string in items and reports the tapped index to an
 * optional MyItemClickListener. The Builder collects the items, the listener and the two cancel
 * flags, which both default to true, and create copies them into a dialog object. Each showDialog
 * call builds a new AlertDialog 300 dp wide and fills its root LinearLayout with inflated rows.
 */
package com.hikvision.facerecognition.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.facerecognition.R;
import com.hikvision.util.DensityUtil;

public class NormalTextDialog {
	private String items[];
	private boolean cancelable;
	private boolean canceledOnTouchOutSise;
	private MyItemClickListener listener;
	
	public NormalTextDialog(Builder builder) {
		this.cancelable = builder.cancelable;
		this.canceledOnTouchOutSise = builder.canceledOnTouchOutSise;
		this.items = builder.items;
		this.listener = builder.listener;
	}

	public void showDialog(Context context) {
		// With null or no items, nothing is created or shown.
		if(items == null || items.length == 0){
			return;
		}
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		
        dialog.show();
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = DensityUtil.dp2px(dialog.getContext(), 300);
        dialog.getWindow().setAttributes(lp);
		
		dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutSise);
        // The rows are added into this content, so it must be set before llDialogRoot is looked
        // up.
        dialog.setContentView(R.layout.item_normal_dialog_layout_bg);
        
        LinearLayout llDialogRoot = (LinearLayout) dialog.findViewById(R.id.llDialogRoot);
        int size = items.length;
        for(int i = 0; i < size; i++){
        	View child = LayoutInflater.from(context).inflate(R.layout.item_normal_dialog_layout, null);
        	TextView tv = (TextView) child.findViewById(R.id.tvContent);
        	RelativeLayout rlDialogItem = (RelativeLayout) child.findViewById(R.id.rlDialogItem);
        	View line = child.findViewById(R.id.viewLine);
        	tv.setText(items[i]);
        	// A final copy of i is captured so each row reports its own position; with three
        	// items, taps give 0, 1 and 2.
        	final int index = i;
        	rlDialogItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener runs before the dialog closes.
					if(listener != null){
						listener.myClick(index);
					}
					dialog.dismiss();
				}
			});
        	// Only the last row's divider is hidden, and INVISIBLE still reserves its space.
        	if (i == size - 1) {
        		line.setVisibility(View.INVISIBLE);
			}
        	// Adding at index i keeps the rows in the same order as items.
        	llDialogRoot.addView(child, i);
        }
	}

	public interface MyItemClickListener {
		void myClick(int position);
	}
	
	public static class Builder{
		private String[] items;
		private boolean cancelable;
		private boolean canceledOnTouchOutSise;
		private MyItemClickListener listener;
		
		public Builder() {
			init();
		}

		public Builder setItems(String [] items) {
			this.items = items;
			return this;
		}
		
		public Builder setListener(MyItemClickListener listener) {
			this.listener = listener;
			return this;
		}
		
		public Builder setCancelable(boolean boo) {
			this.cancelable = boo;
			return this;
		}
		
		public Builder setCanceledOnTouchOutside(boolean boo) {
			this.canceledOnTouchOutSise = boo;
			return this;
		}
		
		private void init() {
			cancelable = true;
			canceledOnTouchOutSise = true;
		}

		public NormalTextDialog create() {
			return new NormalTextDialog(this);
		}
	}

}
