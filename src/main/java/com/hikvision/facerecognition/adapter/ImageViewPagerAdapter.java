/*
 * Fills a ViewPager with page views built by the caller, one for each suspect in the comparison
 * list. Each page shows name, sex, birthday, credential, person library and an optional
 * similarity, and loads the person's picture with a failure marker. Page views and beans must line
 * up by index. The Detail button on each page opens the suspect detail screen with the page
 * position, the serializable suspect list given to the constructor, and the current showSimilarity
 * flag. Fallback labels are read from the application context when the adapter is built.
 */
package com.hikvision.facerecognition.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.bitmap.core.ImageLoader;
import com.hikvision.bitmap.core.assist.FailReason;
import com.hikvision.bitmap.core.listener.SimpleImageLoadingListener;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.net.jsonbean.FacePicInfoBean;
import com.hikvision.facerecognition.utils.Redirect;
import com.hikvision.facerecognition.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 展示人员比对信息的ViewPager适配器
 */
public class ImageViewPagerAdapter extends PagerAdapter {
    private ArrayList<View> mViewContainer;
    private List<FacePicInfoBean> mSuspectList;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Field initialisers run before the constructor body, so this context is ready when the
     * fallback labels are read there. The Activity is used only to start the detail screen.
     */
    private Context context = MyApplication.getInstance().getApplicationContext();
    // 姓名
    private String theName;
    // 生日
    private String theBirth;
    // 人员ID
    private String identify;
    // 未知人员库
    private String unKonwnDatabase;
    private String unKonwn;
    /**
     * Defaults to true. Set it before pages are instantiated, because pages that already exist are
     * kept on notify and are not bound again.
     */
    private boolean showSimilarity = true;

    /**
     * Held only to be passed to the detail screen; this adapter never reads it.
     */
    private Serializable serializableSuspectArrayList;
    private Activity activity;

    public ImageViewPagerAdapter(Activity activity, ArrayList<View> viewContainer, List<FacePicInfoBean>
            suspectList, Serializable serializable) {
        // Every fallback label is resolved once, here, from the application context's resources.
        theName = context.getResources().getString(R.string.person_name);
        theBirth = context.getResources().getString(R.string.person_birthday);
        identify = context.getResources().getString(R.string.person_id);
        unKonwnDatabase = context.getString(R.string.unknown_datebase);
        unKonwn = context.getString(R.string.unknown_word);

        this.activity = activity;
        mViewContainer = viewContainer;
        mSuspectList = suspectList;
        serializableSuspectArrayList = serializable;
    }

    public void setShowSimilarity(boolean showSimilarity) {
        this.showSimilarity = showSimilarity;
    }

    @Override
    public int getItemPosition(Object object) {
        // The PagerAdapter default is POSITION_UNCHANGED, so notifyDataSetChanged leaves pages
        // already created as they are.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Views come from the caller's list, so every field below is rewritten each time the page
        // is instantiated.
        View view = mViewContainer.get(position);
        ImageView ivSuspectImage = (ImageView) view.findViewById(R.id.ivSuspectImage);
        final ImageView ivSuspectLoadingFailed = (ImageView) view.findViewById(R.id.ivSuspectLoadingFailed);
        TextView tvPersonName = (TextView) view.findViewById(R.id.tvPersonName);
        TextView tvPersonBirthday = (TextView) view.findViewById(R.id.tvPersonBirthday);
        TextView tvPersonId = (TextView) view.findViewById(R.id.tvPersonId);
        TextView tvPersonDatabase = (TextView) view.findViewById(R.id.tvPersonDatabase);
        TextView tvSimilarity = (TextView) view.findViewById(R.id.tvVpSimilarity);
        TextView tvPersonSex = (TextView) view.findViewById(R.id.tvPersonSex);
        Button tvDetail = (Button) view.findViewById(R.id.tvDetail);
        LinearLayout llSimilarity = (LinearLayout) view.findViewById(R.id.llSimilarity);

        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the page is created, so the detail screen opens at
                // this page's index in the serialized list.
                Redirect.startSuspectDetailActivity(activity, position, serializableSuspectArrayList,
                        showSimilarity);
            }
        });
        FacePicInfoBean facePicInfoBean = mSuspectList.get(position);
        // 姓名
        String name = facePicInfoBean.humanName;
        // A null name shows the generic name label; an empty string is shown as it is.
        if (name == null) {
            tvPersonName.setText(theName);
        } else {
            tvPersonName.setText(name);
        }
        // 性别
        String sex;
        String genderStr;
        // Zero or below shows the unknown word with no trailing space; 1 and 2 map to the fixed
        // male and female labels, and other positive values show the unknown word, each followed
        // by a space.
        if (facePicInfoBean.sex <= 0) {
            genderStr = unKonwn;
            tvPersonSex.setText(genderStr);
        } else {
            switch (facePicInfoBean.sex) {
                case 1:
                    sex = "男";
                    break;
                case 2:
                    sex = "女";
                    break;
                default:
                    sex = unKonwn;
                    break;
            }
            tvPersonSex.setText(sex + " ");
        }
        String birth = facePicInfoBean.birthday;
        // 生日
        if (birth == null) {
            // A null birthday shows the generic birthday label instead.
            tvPersonBirthday.setText(theBirth);
        } else {
            tvPersonBirthday.setText(birth);
        }
        //证件信息设置，证件类型为-1或证件号码为空时显示默认文字
        int credentialsType = facePicInfoBean.credentialsType;
        String credentialsNum = facePicInfoBean.credentialsNum;
        // credentialsType indexes the credential-type array directly, and here a space separates
        // type from number. For example, type 1 with number 42 shows the second type name, a space
        // and 42.
        if (credentialsNum == null || credentialsType == -1) {
            tvPersonId.setText(identify);
        } else {
            String[] credentialTypes = context.getResources().getStringArray(R.array.array_credential_card_type);
            String typeString = credentialTypes[credentialsType];
            tvPersonId.setText(typeString + " " + credentialsNum);
        }
        // 人员库名称
        if (facePicInfoBean.listLibId <= 0) {
            tvPersonDatabase.setText(unKonwnDatabase);
        } else {
            tvPersonDatabase.setText(context.getResources().getString(R.string.face_datebase) + " " + facePicInfoBean
                    .listLibName);
        }
        // 判断是否显示相似度
        if (showSimilarity) {
            // When similarity is hidden, the whole row is GONE and its value is never formatted.
            llSimilarity.setVisibility(View.VISIBLE);
            // 设置相似度
            double similarity = facePicInfoBean.similarity;
            // Negative similarity shows the unknown word; zero and above is formatted by
            // TextUtil.modifySimilarity.
            if (similarity < 0.00d) {
                tvSimilarity.setText(unKonwn);
            } else {
                tvSimilarity.setText(TextUtil.modifySimilarity(similarity));
            }
        } else {
            llSimilarity.setVisibility(View.GONE);
        }
        // Only the first entry in humanPics is shown; a person without pictures gets none.
        String url = facePicInfoBean.firstBkgPicUrl();
        // The listener toggles the failure marker. It is hidden when a load starts or completes
        // and shown when a load is cancelled or fails, so a page that is instantiated again does
        // not keep an old marker.
        imageLoader.displayImage(url, ivSuspectImage, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // 加载图片失败的控件设置为隐藏
                ivSuspectLoadingFailed.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // 加载图片失败的控件设置为隐藏
                ivSuspectLoadingFailed.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // 加载图片失败的控件设置为可见
                ivSuspectLoadingFailed.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // 加载图片失败的控件设置为可见
                ivSuspectLoadingFailed.setVisibility(View.VISIBLE);
            }
        });
        ((ViewPager) container).addView(mViewContainer.get(position));
        // The view is added and also returned as its own key, which isViewFromObject matches by
        // identity.
        return mViewContainer.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(mViewContainer.get(position));
    }

    @Override
    public int getCount() {
        // The count comes from the view list, so mSuspectList must be at least as long as it.
        return mViewContainer.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
