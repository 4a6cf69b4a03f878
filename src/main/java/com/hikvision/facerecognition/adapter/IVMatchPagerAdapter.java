/*
 * Fills a ViewPager with page views built by the caller, one for each face match. Each page's
 * photo and person fields come from the FacePicInfoBean at the same index. The two lists must line
 * up by position, and the page count comes from the view list. Every page holds a brief layout and
 * a detailed layout, and isShowDetail picks which one shows. refreshPagerAdapter flips that flag,
 * and because getItemPosition reports every page as changed, the pager then rebuilds all pages. A
 * tap on a page goes to the optional OnPagerItemClickListener with the page index and its bean.
 */
package com.hikvision.facerecognition.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.bitmap.core.listener.SimpleImageLoadingListener;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.net.jsonbean.FacePicInfoBean;
import com.hikvision.facerecognition.utils.ImageUtil;
import com.hikvision.facerecognition.utils.TextUtil;
import com.hikvision.util.StringUtils;

import java.util.List;

/**
 * <p>description：一图一档页面ViewPager适配器</p>
 */

public class IVMatchPagerAdapter extends PagerAdapter {

    /**
     * Used only to read strings and string arrays.
     */
    private final Context context;

    private List<View> viewContainers;
    private List<FacePicInfoBean> facePicInfoBeanList;
    /**
     * False until refreshPagerAdapter changes it; it is read only while a page is being
     * instantiated.
     */
    private boolean isShowDetail;

    private OnPagerItemClickListener onPagerItemClickListener;

    /**
     * 得到ViewPager条目的点击监听器OnPagerItemClickListener，该监听器用于点击ViewPager的条目回调
     *
     * @return 得到的OnPagerItemClickListener
     */
    public OnPagerItemClickListener getOnPagerItemClickListener() {
        return onPagerItemClickListener;
    }

    /**
     * 设置ViewPager条目的点击监听器
     *
     * @param onPagerItemClickListener 要给ViewPager设置的条目点击监听器
     */
    public void setOnPagerItemClickListener(OnPagerItemClickListener onPagerItemClickListener) {
        this.onPagerItemClickListener = onPagerItemClickListener;
    }

    /**
     * Both lists are kept by reference and must match in order; facePicInfoBeanList needs at least
     * as many entries as viewContainers, because pages are indexed by the view list.
     */
    public IVMatchPagerAdapter(Context context, @NonNull List<View> viewContainers, @NonNull List<FacePicInfoBean>
            facePicInfoBeanList) {
        this.context = context;
        this.facePicInfoBeanList = facePicInfoBeanList;
        this.viewContainers = viewContainers;
        isShowDetail = false;
    }

    /**
     * 设置是否显示详细信息并刷新适配器
     *
     * @param isShowDetail 是否显示详细信息
     */
    public void refreshPagerAdapter(boolean isShowDetail) {
        this.isShowDetail = isShowDetail;
        Log.e("TAG", "refreshPagerAdapter");
        // Because getItemPosition returns POSITION_NONE, this notify makes the ViewPager destroy
        // and recreate each page, so the new layout choice also reaches pages already on screen.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return viewContainers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final int index = position;
        // Pages reuse the caller's views rather than inflating new ones, so every binding below
        // overwrites what an earlier instantiation set on the same view.
        final View currentView = viewContainers.get(position);
        final FacePicInfoBean facePicInfoBean = facePicInfoBeanList.get(position);
        ImageView ivMatchPic = (ImageView) currentView.findViewById(R.id.ivMatchPic);
        // 相似度
        TextView tvSimilarity = (TextView) currentView.findViewById(R.id.tvSimilarity);
        // 当前页面为简洁布局中的item
        TextView tvPersonName = (TextView) currentView.findViewById(R.id.tvPersonName);
        TextView tvPersonSex = (TextView) currentView.findViewById(R.id.tvPersonSex);
        TextView tvPersonId = (TextView) currentView.findViewById(R.id.tvPersonId);
        TextView tvPersonDatabase = (TextView) currentView.findViewById(R.id.tvPersonDatabase);
        // 当前页面为展开布局中的item
        // 简洁布局
        LinearLayout llSimpleIntroduce = (LinearLayout) currentView.findViewById(R.id.llSimpleIntroduce);
        // 详细信息布局
        LinearLayout llDetailIntroduce = (LinearLayout) currentView.findViewById(R.id.llDetailIntroduce);
        // 该布局中要显示的数据
        TextView tvPersonDetailName = (TextView) currentView.findViewById(R.id.tvPersonDetailName);
        TextView tvPersonDetailSex = (TextView) currentView.findViewById(R.id.tvPersonDetailSex);
        TextView tvNationDetail = (TextView) currentView.findViewById(R.id.tvNationDetail);
        TextView tvAddrDetail = (TextView) currentView.findViewById(R.id.tvAddrDetail);
        TextView tvPersonIdDetail = (TextView) currentView.findViewById(R.id.tvPersonIdDetail);
        TextView tvPersonDatabaseDetail = (TextView) currentView.findViewById(R.id.tvPersonDatabaseDetail);

        // 设置显示简洁信息
        if (!isShowDetail) {
            // Only one layout is shown at a time; GONE drops the hidden one from layout, so the
            // page takes the size of the visible one.
            llSimpleIntroduce.setVisibility(View.VISIBLE);
            llDetailIntroduce.setVisibility(View.GONE);
        } else {
            // 设置显示详细信息
            llSimpleIntroduce.setVisibility(View.GONE);
            llDetailIntroduce.setVisibility(View.VISIBLE);
        }

        // 加载图片
        ImageUtil.loadFaceImage(facePicInfoBean.humanPics.get(0).bkgPicUrl, ivMatchPic, R.drawable
                .face_pic_new, new SimpleImageLoadingListener() {

        });
        // 给当前页面设置点击监听器
        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index and bean are captured when the page is instantiated; if no listener is
                // set, the tap does nothing.
                if (onPagerItemClickListener != null) {
                    onPagerItemClickListener.onPagerItemClick(index, facePicInfoBean);
                }
            }
        });

        // 设置地区
        if (StringUtils.isEmpty(facePicInfoBean.address)) {
            // An empty or missing address shows the unknown word, and only in the detail layout,
            // which is the one with an address field.
            tvAddrDetail.setText(context.getString(R.string.unknown_word));
        } else {
            tvAddrDetail.setText(facePicInfoBean.address);
        }

        // 设置人名
        String name = facePicInfoBean.humanName;
        // A null name shows the generic name label in both layouts; an empty string is shown as it
        // is.
        if (name == null) {
            tvPersonName.setText(context.getResources().getString(R.string.person_name));
            tvPersonDetailName.setText(context.getResources().getString(R.string.person_name));
        } else {
            tvPersonName.setText(name);
            tvPersonDetailName.setText(name);
        }
        // 设置性别
        String sex;
        String genderStr;
        // A sex of zero or below shows the unknown word with no trailing space. A value of 1 or 2
        // maps to the fixed male or female label, and any other positive value shows the unknown
        // word; in these cases a space is appended. For example, 2 shows the female label followed
        // by a space.
        if (facePicInfoBean.sex <= 0) {
            genderStr = context.getString(R.string.unknown_word);
            tvPersonSex.setText(genderStr);
            tvPersonDetailSex.setText(genderStr);
        } else {
            switch (facePicInfoBean.sex) {
                case 1:
                    sex = "男";
                    break;
                case 2:
                    sex = "女";
                    break;
                default:
                    sex = context.getString(R.string.unknown_word);
                    break;
            }
            tvPersonSex.setText(sex + " ");
            tvPersonDetailSex.setText(sex + " ");
        }

        //人员ID设置：证件号码为空或证件类型为-1时显示默认文字
        int credentialsType = facePicInfoBean.credentialsType;
        String credentialsNum = facePicInfoBean.credentialsNum;
        // credentialsType is used directly as an index into the credential-type array. For
        // example, type 0 with number 123 shows the first type name, a colon and 123 in both
        // layouts. The fallback differs by layout: the brief one shows the generic ID label and
        // the detailed one shows the unknown word.
        if (credentialsNum == null || credentialsType == -1) {
            tvPersonId.setText(context.getResources().getString(R.string.person_id));
            tvPersonIdDetail.setText(context.getString(R.string.unknown_word));
        } else {
            String[] credentialTypes = context.getResources().getStringArray(R.array.array_credential_card_type);
            String typeString = credentialTypes[credentialsType];
            tvPersonId.setText(typeString + ": " + credentialsNum);
            tvPersonIdDetail.setText(typeString + ": " + credentialsNum);
        }
        //设置人员库名称，listLibId<=0时显示未知人员库
        if (facePicInfoBean.listLibId <= 0) {
            // A library id of zero or below means no known library. Otherwise the brief layout
            // puts the library label before the name, while the detailed layout shows only the
            // name.
            tvPersonDatabase.setText(context.getString(R.string.unknown_datebase));
            tvPersonDatabaseDetail.setText(context.getString(R.string.unknown_datebase));
        } else {
            tvPersonDatabase.setText(context.getResources().getString(R.string.face_datebase) + ": " +
                    facePicInfoBean.listLibName);
            tvPersonDatabaseDetail.setText(facePicInfoBean.listLibName);
        }

        //设置相似度
        double similarity = facePicInfoBean.similarity;
        // Any negative similarity counts as unknown; zero and above is formatted by
        // TextUtil.modifySimilarity.
        if (similarity < 0.00d) {
            tvSimilarity.setText(context.getString(R.string.unknown_word));
        } else {
            tvSimilarity.setText(TextUtil.modifySimilarity(similarity));
        }
        ((ViewPager) container).addView(viewContainers.get(position));
        return viewContainers.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by position from the caller's list, so that list must still hold the
        // same view at that index.
        container.removeView(viewContainers.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE for every page makes each notifyDataSetChanged rebuild all pages instead
        // of keeping them.
        return POSITION_NONE;
    }

    public interface OnPagerItemClickListener {
        /**
         * ViewPager中每个条目被点击后的回调函数
         * 在回调函数中，传递被点击的条目的索引和条目对应的facePicInfoBean
         *
         * @param index          被点击的条目的索引
         * @param facePicInfoBean 被点击的条目对应的facePicInfoBean
         */
        void onPagerItemClick(int index, FacePicInfoBean facePicInfoBean);
    }
}
