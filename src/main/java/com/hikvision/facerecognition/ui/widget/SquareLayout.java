/*
 * A relative layout that always measures itself as a square, using its width as the side length,
 * so grid cells get square image areas.
 */
package com.hikvision.facerecognition.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 正方形布局: 高度等于宽度, 用于网格中的图片格子
 */
public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass takes the default sizes from the parent's specs, so getMeasuredWidth
        // below returns the width the parent offers.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // 以宽度为边长
        int sizeSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        // Both specs are EXACTLY the width, so the children are laid out in a square; a cell 120
        // px wide becomes 120 by 120.
        super.onMeasure(sizeSpec, sizeSpec);
    }
}
