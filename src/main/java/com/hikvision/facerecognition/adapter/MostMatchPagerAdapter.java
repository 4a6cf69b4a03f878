/*
 * Pager adapter that builds one full-size ImageView per record and loads its picture through the
 * shared ImageLoader. instantiateItem returns the ImageView itself as the page key, which is why
 * isViewFromObject compares by identity and destroyItem can cast the key back to a View and remove
 * it. Views are not reused: a page that leaves the pager's offscreen range is destroyed and gets a
 * fresh ImageView when it comes back.
 */
package com.hikvision.facerecognition.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hikvision.bitmap.core.ImageLoader;
import com.hikvision.facerecognition.net.jsonbean.FacePicInfoBean;

import java.util.List;

/**
 * 最匹配人员的ViewPager适配器: 同一人员的每条记录一页, 每页显示该记录的第一张背景图
 */
public class MostMatchPagerAdapter extends PagerAdapter {

    private final Context context;
    /** 同一人员的记录, 可为null(没有页面) */
    private final List<FacePicInfoBean> data;

    public MostMatchPagerAdapter(Context context, List<FacePicInfoBean> data) {
        this.context = context;
        this.data = data;
    }

    public List<FacePicInfoBean> getData() {
        return data;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never called and never reads data.
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView ivPage = new ImageView(context);
        ivPage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 与单条记录时的 ivMostMatch 一样显示第一张背景图
        ImageLoader.getInstance().displayImage(data.get(position).firstBkgPicUrl(), ivPage);
        container.addView(ivPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return ivPage;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
