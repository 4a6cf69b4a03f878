/*
 * Shows a pager of matched face pictures next to the searched face picture, with a row of gray
 * dots and an indicator dot that tracks the page. initTopBarData uses the views bound in
 * initTopBarView. It reads the result list, start position and search-picture URL from the intent,
 * loads the search picture, builds one page view and one dot per result, and attaches the adapter.
 * The indicator's offset comes from the measured spacing between the first two dots and is updated
 * as the pager scrolls.
 */
package com.hikvision.facerecognition.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.bitmap.core.ImageLoader;
import com.hikvision.bitmap.core.assist.FailReason;
import com.hikvision.bitmap.core.listener.SimpleImageLoadingListener;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.adapter.ImageViewPagerAdapter;
import com.hikvision.facerecognition.constants.IntentConstants;
import com.hikvision.facerecognition.net.jsonbean.FacePicInfoBean;
import com.hikvision.util.DensityUtil;
import com.hikvision.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatchFaceActivity extends TopBarActivity implements IntentConstants {
    private ViewPager vp;
    /**
     * One inflated page view per result, in list order, handed to the adapter.
     */
    private ArrayList<View> viewContainer = new ArrayList();
    private View item;
    private ImageViewPagerAdapter adapter;
    private Context mContext;
    private Serializable serializableSuspectArrayList;
    private ImageView ivLoading2;
    private ImageView ivUploadImage;
    private ImageView ivLoadingFailed;
    private TextView tvNoOriginalFacePic;
    /**
     * Pixel distance between adjacent dots; it stays 0 until layout runs, and stays 0 if there are
     * fewer than two dots.
     */
    private int pointDistance;
    /**
     * Start page from the intent, 0 if absent; it also sets the indicator's first offset.
     */
    private int position;
    private View vPoint; // 前面的点
    private LinearLayout llPointGroup; // 小灰点
    private List<FacePicInfoBean> suspectArrayList;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private String searchFaceUrl;
    private int size;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarLayout(R.layout.activity_match_face);

    }

    @Override
    protected void initInfo(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveState(Bundle outState) {

    }

    @Override
    protected void initTopBarData() {
        // The list extra is kept both as a Serializable and as a cast List, and the adapter
        // receives both.
        serializableSuspectArrayList = this.getIntent().getParcelableArrayListExtra(INTENT_FLAG_SEARCH_FACE_RESULT);
        suspectArrayList = (List<FacePicInfoBean>)serializableSuspectArrayList;
        position = this.getIntent().getIntExtra(POSITION, 0);
        searchFaceUrl = this.getIntent().getStringExtra(INTENT_SEARCH_FACE_URL);
        // The spinner shows while the search picture loads. Failure shows the failed icon and the
        // default picture, while cancellation shows the default picture with the failed icon
        // hidden.
        imageLoader.displayImage(searchFaceUrl, ivUploadImage, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                ivLoading2.setVisibility(View.VISIBLE);
                ivLoadingFailed.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ivLoading2.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                ivLoadingFailed.setVisibility(View.INVISIBLE);
                ivLoading2.setVisibility(View.INVISIBLE);
                ivUploadImage.setImageResource(R.drawable.default_failed_pic);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ivLoadingFailed.setVisibility(View.VISIBLE);
                ivLoading2.setVisibility(View.INVISIBLE);
                ivUploadImage.setImageResource(R.drawable.default_failed_pic);

            }
        });
        size = suspectArrayList.size();
        for (int i = 0; i < size; i++) {
                item = LayoutInflater.from(this).inflate(R.layout.custom_viewpager_item, null);
                viewContainer.add(item);

            View vPointNormal = new View(this);
            vPointNormal.setBackgroundResource(R.drawable.shape_point_normal);
            // Each dot is 10 dp square, converted with the application context set in
            // initTopBarView.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 10));
            if (i > 0) {
                // 除了原点其余圆点的左边距
                params.leftMargin = 20;
            }

            vPointNormal.setLayoutParams(params);
            vPointNormal.setVisibility(View.VISIBLE);
            llPointGroup.addView(vPointNormal);
        }
        // Runs once the dots are laid out, because their positions are unknown before that, and
        // removes itself so it runs only once. Example: 10 dp dots at density 2 are 20 px, and
        // with the 20 px margin the spacing is 40 px, so start position 2 gives a left margin of
        // 80.
        llPointGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // 系统完成各个view的初始化之后，回调此方法
            @TargetApi(16)
            @Override
            public void onGlobalLayout() {
                // 此方法只在第一次执行门次调用
                // 直接需要通过getChilAt(构造)来获取两个相邻的点的坐标
                if (llPointGroup.getChildCount() > 1) {
                    pointDistance = llPointGroup.getChildAt(1).getLeft()
                            - llPointGroup.getChildAt(0).getLeft();
                } else {
                    pointDistance = 0;
                }
                // 移除 初始化监听
                llPointGroup.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                // Adding 0.5 before the int cast rounds to the nearest pixel, since the value is
                // never negative.
                int len = (int) (position * pointDistance + 0.5f);// 获取焦点距离 + 0.5f
                // 四舍五入
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vPoint
                        .getLayoutParams();
                params.leftMargin = len;
                vPoint.setLayoutParams(params);
                // 在完全加载完以上方法后，我们还需要让页面强制更新一下
                vPoint.invalidate();
            }
        });
        adapter = new ImageViewPagerAdapter(this, viewContainer, suspectArrayList, serializableSuspectArrayList);
        // With no search-picture URL a notice is shown and the adapter is told to hide similarity.
        if (StringUtils.isEmpty(searchFaceUrl)) {
            tvNoOriginalFacePic.setVisibility(View.VISIBLE);
            adapter.setShowSimilarity(false);
        } else {
            tvNoOriginalFacePic.setVisibility(View.GONE);
            adapter.setShowSimilarity(true);
        }
        vp.setAdapter(adapter);
        vp.setCurrentItem(position);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // The title shows a 1-based "current/total", for example "3/5" on the third of
                // five pages.
                int i = vp.getCurrentItem() + 1;
                setNavigateTitle(i + "/" + adapter.getCount());
                // The position parameter shadows the field. The margin is (position + offset) *
                // pointDistance, rounded; with 40 px spacing, page 1 and offset 0.5 give 60.
                int len = (int) (pointDistance * positionOffset + position
                        * pointDistance + 0.5f);// 获取移动的距离
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vPoint
                        .getLayoutParams();
                params.leftMargin = len;
                vPoint.setLayoutParams(params);

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int i) {
            }

        });

    }

    @Override
    protected void initTopBarView() {
        // Application context, used only for dp-to-pixel conversion when the dots are built.
        mContext = getApplicationContext();
        vp = (ViewPager) findViewById(R.id.vpContainImage);
        ivUploadImage = (ImageView)findViewById(R.id.ivUploadImage);
        ivLoading2 = (ImageView)findViewById(R.id.ivLoading2);
        ivLoadingFailed = (ImageView)findViewById(R.id.ivLoadingFailed);
        tvNoOriginalFacePic = (TextView)findViewById(R.id.tvNoOriginalFacePic);
        vPoint = findViewById(R.id.vPoint);
        llPointGroup = (LinearLayout) findViewById(R.id.llPointGroup);
    }
}
