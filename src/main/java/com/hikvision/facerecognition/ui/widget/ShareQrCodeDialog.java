/*
 * Shows a QR code bitmap in a cancelable dialog whose size comes from the builder. One tap area
 * hands the bitmap to a listener. Builder values are copied into the dialog at create(), and
 * showDialog builds a new window on each call.
 */
package com.hikvision.facerecognition.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hikvision.facerecognition.R;

/**
 * 二维码分享对话框
 */
public class ShareQrCodeDialog {

    private Bitmap picQrCode;
    private int dialogWidth;
    private OnShareQrCodeClick listener;

    public ShareQrCodeDialog(Buidler builder){
        picQrCode = builder.picQrCode;
        dialogWidth = builder.dialogWidth;
        listener = builder.listener;
    }

    /**
     * @param context
     */
    public void showDialog(final Context context){

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_share_qr_code, null));
        dialog.show();
        // The content is set again after show(), so the lookups below find views in this layout.
        dialog.setContentView(R.layout.dialog_share_qr_code);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        ImageView ivQrCode = (ImageView) dialog.findViewById(R.id.ivQrCode);
        RelativeLayout rlShareQrCodeToCommunity = (RelativeLayout) dialog.findViewById(R.id.rlShareQrCodeToCommunity);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // dialogWidth is used as a pixel count with no dp conversion. The height is 11/10 of it in
        // integer arithmetic; for example, 605 gives 6655 / 10 = 665.
        lp.width = dialogWidth;
        lp.height = (dialogWidth * 11) / 10;
        dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_share_qr_code));
        dialog.getWindow().setAttributes(lp);
        ivQrCode.setImageBitmap(picQrCode);

        rlShareQrCodeToCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing and the dialog stays open, though back
                // or an outside touch still closes it. The bitmap is passed as the only vararg.
                if(listener != null){
                    listener.onShareQrCodeClick(picQrCode);
                    dialog.dismiss();
                }
            }
        });

    }

    public interface OnShareQrCodeClick {
        public void onShareQrCodeClick(Object... obj);
    }

    public static class Buidler {
        public Bitmap picQrCode;
        /**
         * Zero unless setDialogWidht is called.
         */
        public  int dialogWidth;
        public OnShareQrCodeClick listener;

        public Buidler setPicQrCode(Bitmap picQrCode){
            this.picQrCode = picQrCode;
            return this;
        }

        public Buidler setDialogWidht(int dialogWidht){
            this.dialogWidth = dialogWidht;
            return this;
        }

        public Buidler setListener(OnShareQrCodeClick listener){
            this.listener = listener;
            return this;
        }

        public ShareQrCodeDialog create(){
            return new ShareQrCodeDialog(this);
        }
    }

}
