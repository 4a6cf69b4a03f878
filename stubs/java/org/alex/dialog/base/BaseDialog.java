// Stand-in for org.alex.dialog.base.BaseDialog of the "alex dialog" library (not served): a Dialog with gravity, animation type and a click callback.
package org.alex.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import org.alex.dialog.callback.OnDialogClickListener;

/**
 * Base dialog; D is the concrete dialog type, so the setters chain on it.
 */
public abstract class BaseDialog<D> extends Dialog {

    protected Context context;

    /** 窗口位置, 默认居中 */
    protected int gravity = Gravity.CENTER;

    /** 打开动画: 0 渐变, 1 缩放, 2 从下往上, 3 从上往下 */
    protected int animType = 0;

    protected OnDialogClickListener<? super D> onDialogClickListener;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public D setGravity(int gravity) {
        this.gravity = gravity;
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
        return (D) this;
    }

    @SuppressWarnings("unchecked")
    public D setOnDialogClickListener(OnDialogClickListener<? super D> onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
        return (D) this;
    }

    /**
     * Closes the dialog if it is showing and drops the listener; called when the owner is destroyed.
     */
    public void destody() {
        if (isShowing()) {
            dismiss();
        }
        onDialogClickListener = null;
    }
}
