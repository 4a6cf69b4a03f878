/*
 * Base for dialogs that choose a window animation from their gravity before showing. Bottom and
 * top gravity get slide animations, center uses the inherited animType, and any other gravity
 * shows with no change. The one-argument constructor applies a default light theme.
 */
package com.hikvision.facerecognition.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.hikvision.facerecognition.R;

import org.alex.dialog.base.BaseDialog;

public abstract class SimpleDialog<D extends SimpleDialog> extends BaseDialog<D> {

    public SimpleDialog(Context context) {
        super(context, R.style.alex_dialog_base_light_style);
    }

    public SimpleDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        // show(2) and show(3) set the same gravity again, along with the matching animation.
        if (Gravity.BOTTOM == gravity) {
            show(2);
        } else if (Gravity.TOP == gravity) {
            show(3);
        } else if (Gravity.CENTER == gravity) {
            show(animType);
        } else {
            super.show();
        }
    }

    // animType: 0 渐变, 1 缩放, 2 从下往上, 3 从上往下
    public void show(int animType) {
        Window window = getWindow();
        // Values outside 0 to 3 leave gravity and animations as they are and just show the dialog.
        if (2 == animType) {
            setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.alex_dialog_anim_bottom2top);
        } else if (3 == animType) {
            setGravity(Gravity.TOP);
            window.setWindowAnimations(R.style.alex_dialog_anim_top2bottom);
        } else if (1 == animType) {
            setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.alex_dialog_anim_scale);
        } else if (0 == animType) {
            setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.alex_dialog_anim_alpha);
        }
        super.show();
    }
}
