/*
 * ViewPager transformer: the page leaving to the left slides normally, while the incoming page is
 * held in place, fading in and growing from 75% to full size. Pages more than one width away are
 * only made transparent.
 */
package com.hikvision.facerecognition.animations;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 纵深切换动画: 向左滑出的页面正常移动, 后面的页面从远处淡入并放大
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        if (position < -1) {
            // 完全在左侧之外
            page.setAlpha(0f);
        } else if (position <= 0) {
            // 当前页向左滑出: 默认的滑动
            page.setAlpha(1f);
            // Translation and scale are reset because the same view may still carry the values it
            // had while it was on the right.
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else if (position <= 1) {
            // 右侧页面: 淡出, 抵消滑动, 按比例缩小
            page.setAlpha(1 - position);
            page.setTranslationX(pageWidth * -position);
            // At position 0.5 the page gets alpha 0.5, an offset of minus half the width, and
            // scale 0.75 + 0.25 × 0.5 = 0.875.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else {
            // 完全在右侧之外
            page.setAlpha(0f);
        }
    }
}
