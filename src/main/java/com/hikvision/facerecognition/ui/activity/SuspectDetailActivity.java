/*
 * Shows the details of one matched person, chosen by index from a list passed in the intent.
 * onCreate calls setTopBarLayout, which binds the views through initTopBarView before
 * initTopBarData fills them. Each field shows the localized unknown word when its value is
 * missing. The background picture loads asynchronously, and the loader's callbacks toggle a
 * failure icon.
 */
package com.hikvision.facerecognition.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.bitmap.core.ImageLoader;
import com.hikvision.bitmap.core.assist.FailReason;
import com.hikvision.bitmap.core.listener.SimpleImageLoadingListener;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.constants.SystemConstants;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.net.jsonbean.FacePicInfoBean;
import com.hikvision.facerecognition.utils.TextUtil;

import java.util.List;

/**
 * 嫌疑人详情
 */
public class SuspectDetailActivity extends TopBarActivity {

    /**
     * Both context and unKnown are read from the application while the activity is constructed, so
     * the application instance must already exist.
     */
    private Context context = MyApplication.getInstance().getApplicationContext();
    private int page;
    private List<FacePicInfoBean> facePicInfoBeanList;
    private FacePicInfoBean facePicInfoBean;
    private String url;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private String unKnown = context.getResources().getString(R.string.unknown_word);
    /**
     * Defaults to true; the intent extra show_similarity can hide the similarity row.
     */
    private boolean showSimilarity = true;

    private TextView tvSimilarity;
    private TextView tvName;
    private TextView tvSex;
    private TextView tvBirthday;
    private TextView tvAddress;
    private TextView tvIdNumber;
    private TextView tvFaceDatabase;
    private ImageView ivSuspectImage2;
    private ImageView ivSuspectLoading2;
    private ImageView ivSuspectLoadingFailed2;
    private FrameLayout flSimilarity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarLayout(R.layout.activity_suspect_detail);
    }

    @Override
    protected void initInfo(Bundle savedInstanceState) {

    }

    @Override
    protected void onSaveState(Bundle outState) {

    }

    @Override
    protected void initTopBarData() {
        //设置标题
        setNavigateTitle(R.string.personal_info);

        //拿到传递来的信息
        Intent intent = getIntent();
        // The page extra is an index into suspect_list. When it is missing (-1), nothing is filled
        // and the layout keeps its defaults.
        page = intent.getIntExtra(SystemConstants.LIST_POSITION_TO_PAGE, -1);

        if (page != -1) {
            //实例化
            facePicInfoBeanList = (List<FacePicInfoBean>) intent.getSerializableExtra(SystemConstants.SUSPECT_LIST);
            facePicInfoBean = facePicInfoBeanList.get(page);
            // Only the background URL of the first human picture is loaded (none without pictures).
            url = facePicInfoBean.firstBkgPicUrl();

            //相似度
            showSimilarity = intent.getBooleanExtra(SystemConstants.SHOW_SIMILARITY, true);
            if (showSimilarity) {
                flSimilarity.setVisibility(View.VISIBLE);
                // A negative similarity means none is known; any other value is formatted by
                // TextUtil.modifySimilarity.
                if (facePicInfoBean.similarity < 0) {
                    tvSimilarity.setText(unKnown);
                } else {
                    String strSimilarity = TextUtil.modifySimilarity(facePicInfoBean.similarity);
                    tvSimilarity.setText(strSimilarity);
                }
            } else {
                flSimilarity.setVisibility(View.GONE);
            }

            if(facePicInfoBean.humanName != null && !facePicInfoBean.humanName.equals("")){
                tvName.setText(facePicInfoBean.humanName);
            } else {
                tvName.setText(unKnown);
            }

            //性别
            if (facePicInfoBean.sex <= 0) {
                tvSex.setText(unKnown);
            } else {
                String sex = "";
                // Codes 1 and 2 map to fixed labels, and any other positive code shows unknown;
                // zero and negatives were handled above. A trailing space is appended to the
                // chosen label.
                switch (facePicInfoBean.sex) {
                    case 1:
                        sex = "男";
                        break;
                    case 2:
                        sex = "女";
                        break;
                    default:
                        sex = unKnown;
                        break;
                }
                tvSex.setText(sex + " ");
            }

            if(facePicInfoBean.birthday != null && !facePicInfoBean.birthday.equals("")){
                tvBirthday.setText(facePicInfoBean.birthday);
            } else {
                tvBirthday.setText(unKnown);
            }

            if(facePicInfoBean.address != null && !facePicInfoBean.address.equals("")){
                tvAddress.setText(facePicInfoBean.address);
            } else {
                tvAddress.setText(unKnown);
            }

            // credentialsType is used directly as an index into the credential type array, and -1
            // marks a missing type. For example, type 0 with number "X" shows the first array
            // entry, a space, then "X".
            if(facePicInfoBean.credentialsNum != null && facePicInfoBean.credentialsType!=-1){
                String[] credentialsTypes = context.getResources().getStringArray(R.array.array_credential_card_type);
                tvIdNumber.setText(credentialsTypes[facePicInfoBean.credentialsType]+" "+ facePicInfoBean.credentialsNum);
            }else {
                tvIdNumber.setText(unKnown);
            }

            // A library id of zero or less shows unknown instead of the library name.
            if(facePicInfoBean.listLibId<=0){
                tvFaceDatabase.setText(unKnown);
            }else {
                tvFaceDatabase.setText(facePicInfoBean.listLibName);
            }
            //图片加载

            imageLoader.displayImage(url, ivSuspectImage2, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The failure icon is hidden when loading starts and shown again on cancel or
                    // failure; completion leaves it hidden.
                    ivSuspectLoadingFailed2.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    ivSuspectLoadingFailed2.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ivSuspectLoadingFailed2.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    protected void initTopBarView() {
        // TopBarActivity calls this before initTopBarData, which needs these views to be bound.
        tvSimilarity = (TextView) findViewById(R.id.tvSimilarity);
        tvName = (TextView) findViewById(R.id.tvName);
        tvSex = (TextView) findViewById(R.id.tvSex);
        tvBirthday = (TextView) findViewById(R.id.tvBirthday);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvIdNumber = (TextView) findViewById(R.id.tvIdNumber);
        tvFaceDatabase = (TextView) findViewById(R.id.tvFaceDatabase);
        ivSuspectImage2 = (ImageView) findViewById(R.id.ivSuspectImage2);
        ivSuspectLoadingFailed2 = (ImageView) findViewById(R.id.ivSuspectLoadingFailed2);
        flSimilarity = (FrameLayout) findViewById(R.id.flSimilarity);
    }
}
