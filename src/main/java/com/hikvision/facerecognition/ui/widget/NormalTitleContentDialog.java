/*
 * Shows a dialog with a title, a content text and two buttons, set up through a Builder whose
 * values are copied into the dialog at create(). showDialog takes a width in dp, or uses 300 dp in
 * the one-argument form. It inflates the layout, sizes the window and wires both buttons. Each
 * button calls its listener method when a listener is set and then dismisses the dialog, so either
 * button closes it.
 */
package com.hikvision.facerecognition.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.hikvision.facerecognition.R;
import com.hikvision.util.DensityUtil;

/***************************************************
 * 类的介绍:  通用带标题的dialog和两个按钮
 ***************************************************/
public class NormalTitleContentDialog {

    /**
     * These are copied once from the Builder, so later changes to the Builder do not reach a
     * dialog that was already created.
     */
    private NormalTitleContentDialogListener listener;
    private boolean cancelableOnTouchOutside;
    private String content, title,negativeBtnName,positiveBtnName;

    private NormalTitleContentDialog(Builder builder) {
        listener = builder.listener;
        cancelableOnTouchOutside = builder.cancelableOnTouchOutside;
        content = builder.content;
        title = builder.title;
        negativeBtnName = builder.negativeBtnName;
        positiveBtnName = builder.positiveBtnName;
    }

    /**
     * @param context
     * @param dialogWidth 对话框宽度(dp)
     */
    public void showDialog(final Context context, float dialogWidth){

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_title_content_btn, null));
        dialog.show();

        // Only the width is set, converted from dp to pixels; the height keeps whatever the window
        // attributes already held.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = DensityUtil.dp2px(dialog.getContext(),dialogWidth);
        dialog.getWindow().setAttributes(lp);
        // An outside touch closes the dialog only when setcancelableOnTouchOutside(true) was
        // called on the builder; otherwise it stays off.
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);

        TextView tvTitle = (TextView)dialog.findViewById(R.id.tvTitle2);
        tvTitle.setText(title);

        TextView tvContent = (TextView)dialog.findViewById(R.id.tvDescription);
        tvContent.setText(content);

        // The left button carries the positive name and the positive callback; the right button
        // carries the negative ones.
        Button btnLeft = (Button) dialog.findViewById(R.id.btnLeft);
        btnLeft.setText(positiveBtnName);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener == null){
                    dialog.dismiss();
                }else {
                    // The callback runs before dismiss and is called with no arguments, so its
                    // varargs array is empty.
                    listener.onDialogPositiveClick();
                    dialog.dismiss();
                }
            }
        });

        Button btnRight = (Button) dialog.findViewById(R.id.btnRight);
        btnRight.setText(negativeBtnName);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener == null){
                    dialog.dismiss();
                }else {
                    listener.onDialogNegativeClick();
                    dialog.dismiss();
                }
            }
        });


    }

    public void showDialog(final Context context){
        showDialog(context,300);
    }

    public static class Builder {

        public NormalTitleContentDialogListener listener;
        /**
         * This initializer runs before the constructor body, so init() overwrites it and the
         * effective default is false.
         */
        public boolean cancelableOnTouchOutside = true;
        public String content, title,negativeBtnName,positiveBtnName;

        public Builder() {
            init();
        }

        private void init() {
            cancelableOnTouchOutside = false;
            // These default labels are used when setPositiveBtnName or setNegativeBtnName is not
            // called; title and content stay null unless they are set.
            positiveBtnName = "select";
            negativeBtnName = "cancel";
        }

        public Builder setcancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
            this.cancelableOnTouchOutside = cancelableOnTouchOutside;
            return this;
        }

        public Builder setPositiveBtnName(String positiveBtnName){
            this.positiveBtnName = positiveBtnName;
            return this;
        }

        public Builder setNegativeBtnName(String negativeBtnName){
            this.negativeBtnName = negativeBtnName;
            return this;
        }
        public Builder setListener(NormalTitleContentDialogListener listener){
            this.listener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }


        public NormalTitleContentDialog create() {
            return new NormalTitleContentDialog(this);
        }
    }

    /**
     * Both methods take varargs, but the dialog calls them with none.
     */
    public interface NormalTitleContentDialogListener{
        public void onDialogPositiveClick(Object... obj);

        public void onDialogNegativeClick(Object... obj);
    }
}
