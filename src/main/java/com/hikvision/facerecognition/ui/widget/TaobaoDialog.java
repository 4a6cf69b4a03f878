package com.hikvision.facerecognition.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Bottom sheet dialog in the "Taobao" style: while it is shown the page behind (animateView) sinks
 * back a little, and it comes forward again on dismiss.
 * The content is inflated from getLayoutRes() and onCreateData() runs in the constructor, so the
 * subclass's views exist before the first show().
 */
public abstract class TaobaoDialog<D extends TaobaoDialog> extends SimpleDialog<D> {

    /** 背景页面缩小的比例 */
    private static final float BACK_SCALE = 0.9f;
    private static final long ANIM_DURATION = 300;

    /** 对话框显示时缩小的背景视图, 可为null */
    private View animateView;

    private final View.OnClickListener childClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TaobaoDialog.this.onClick(v, v.getId());
        }
    };

    public TaobaoDialog(Context context, View animateView, int themeResId) {
        super(context, themeResId);
        this.animateView = animateView;
        setGravity(Gravity.BOTTOM);
        setContentView(getLayoutRes());
        onCreateData();
    }

    /** 对话框布局 */
    public abstract int getLayoutRes();

    /** 查找控件, 设置数据; 在构造时调用 */
    public abstract void onCreateData();

    /** setOnCilckListener 注册的控件被点击 */
    public abstract void onClick(View v, int id);

    /**
     * 对话框宽度占屏幕宽度的比例, 1.0 为全屏宽
     */
    public void setScaleWidth(float scaleWidth) {
        Window window = getWindow();
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * scaleWidth);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 给布局中的控件设置点击监听, 点击时回调 onClick(v, id)
     */
    public void setOnCilckListener(int viewId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(childClickListener);
        }
    }

    @Override
    public void show() {
        if (animateView != null) {
            animateView.animate().scaleX(BACK_SCALE).scaleY(BACK_SCALE).setDuration(ANIM_DURATION).start();
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (animateView != null) {
            animateView.animate().scaleX(1f).scaleY(1f).setDuration(ANIM_DURATION).start();
        }
        super.dismiss();
    }
}
