/*
 * Shows a fixed-size dialog with two toggle buttons, one for a bell setting and one for a shake
 * setting. Each toggle is read from and written back to PrefInfoUtil under the id of the logged-in
 * user. The Builder only carries an optional OnSwitchListener, and create() hands it to the
 * constructor. showDialog builds a new window on every call. Each toggle change is saved first,
 * then copied into the button's selected state, then passed to the listener if one was set.
 */
package com.hikvision.facerecognition.ui.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.net.jsonbean.LoginResponseBean;
import com.hikvision.facerecognition.utils.PrefInfoUtil;
import com.hikvision.util.DensityUtil;

public class NormalTextSwitchDialog{


    private OnSwitchListener listener;

    /**
     * Both fields are filled on each showDialog call. The change listeners read userId when they
     * run, so a later showDialog on the same instance also changes the key used by an earlier
     * dialog's toggles.
     */
    LoginResponseBean bean;
    String userId;

    public NormalTextSwitchDialog(Builder buidler){
        listener = buidler.listener;
    }

    public void showDialog(final Context context){
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_normal_tv_switch, null));
        dialog.show();
        // Width and height are fixed at 300 by 232 dp, converted to pixels for this context. The
        // changed params are written back with setAttributes.
        final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = DensityUtil.dp2px(dialog.getContext(), 300);
        lp.height = DensityUtil.dp2px(dialog.getContext(), 232);
        dialog.getWindow().setAttributes(lp);
        // The content is set again from the same layout after show(), so the findViewById lookups
        // below resolve against this content.
        dialog.setContentView(R.layout.dialog_normal_tv_switch);
        // Neither back nor an outside touch closes the dialog; only the confirm area below
        // dismisses it.
        dialog.setCancelable(false);

        LinearLayout llSureBtn = (LinearLayout) dialog.findViewById(R.id.llSureBtn);
        llSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        bean = MyApplication.getInstance().getLoginResponseInfo();
        // With no login info, userId is null and the bell and shake reads and writes are passed a
        // null id.
        if(bean == null){
            userId = null;
        }else {
            userId = bean.id;
        }

        final ToggleButton toggleBtnBell = (ToggleButton) dialog.findViewById(R.id.toggleBtnBell);
        // Checked and selected both start from the stored value. The change listener is attached
        // afterwards, so this initial setChecked neither saves nor calls back.
        toggleBtnBell.setChecked(PrefInfoUtil.getBell(context,userId));
        toggleBtnBell.setSelected(PrefInfoUtil.getBell(context,userId));
        toggleBtnBell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new value is stored, selected is kept in step with checked, and then the
                // listener is notified; a missing listener only skips the notify.
                PrefInfoUtil.setBell(context,userId,isChecked);
                toggleBtnBell.setSelected(isChecked);
                if(listener != null){
                    listener.onToggleBtnBellSwitch(buttonView, isChecked);
                }
            }
        });
        final ToggleButton toggleBtnShake = (ToggleButton) dialog.findViewById(R.id.toggleBtnShake);
        toggleBtnShake.setChecked(PrefInfoUtil.getShake(context,userId));
        toggleBtnShake.setSelected(PrefInfoUtil.getShake(context,userId));
        toggleBtnShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("mytest","shake"+isChecked);

                // Same sequence as the bell toggle, using the shake preference and the listener's
                // shake callback.
                PrefInfoUtil.setShake(context,userId,isChecked);
                toggleBtnShake.setSelected(isChecked);
                if(listener != null){
                    listener.ontoggleBtnShakeSwitch(buttonView, isChecked);
                }
            }
        });

    }

    public interface OnSwitchListener {
        void onToggleBtnBellSwitch(CompoundButton buttonView, boolean isChecked);

        void ontoggleBtnShakeSwitch(CompoundButton buttonView, boolean isChecked);
    }

    public static class Builder {

        private OnSwitchListener listener;

        public Builder setToggleSwitchListener(OnSwitchListener listener) {
            this.listener = listener;
            return this;
        }

        public NormalTextSwitchDialog create() {
            return new NormalTextSwitchDialog(this);
        }
    }

}
