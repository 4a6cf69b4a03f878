/*
 * Shows face search results passed in the Intent: a list of matches under "searchFaceResult" and
 * an optional local search picture under "searchFaceUrl". The first entry is shown large as the
 * best match, with its name and, when there is a search picture, its similarity. The whole list
 * also fills a grid. Tapping the large image or any grid cell opens the match screen with the full
 * list, the chosen index and the picture path. When no picture path is given, similarity is hidden
 * both at the top and in the grid.
 */
package com.hikvision.facerecognition.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.bitmap.core.ImageLoader;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.adapter.SearchResultAdapter;
import com.hikvision.facerecognition.constants.IntentConstants;
import com.hikvision.facerecognition.net.jsonbean.FacePicInfoBean;
import com.hikvision.facerecognition.ui.widget.CustomGridView;
import com.hikvision.facerecognition.utils.ImageUtil;
import com.hikvision.facerecognition.utils.Redirect;
import com.hikvision.facerecognition.utils.TextUtil;
import com.alromex.ecs.CLog;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends TopBarActivity implements
        SearchResultAdapter.SearchListener, IntentConstants{

    /**
     * Log tag used with CLog.
     */
    public static final String tag = "SearchResultActivity";

    Context context;

    SearchResultAdapter adapter;
    CustomGridView gvMatch;
    ImageView ivMostMatch;
    private ImageView ivOriginPic;
    TextView tvName;
    TextView tvSimilarity;

    List<FacePicInfoBean> listFace;
    private String searcFaceUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CLog.e(tag, "search result activity: on create");

        setTopBarLayout(R.layout.activity_search_result);
    }

    @Override
    protected void initInfo(Bundle savedInstanceState) {

    }

    @Override
    protected void onSaveState(Bundle outState) {
    }

    @Override
    protected void initTopBarData() {
        context = this;
        // This empty list is replaced on the next lines by the Intent's list, which the top view
        // and the grid then share.
        listFace = new ArrayList<>();

        setNavigateTitle(R.string.face_search);
        listFace = getIntent().getParcelableArrayListExtra(INTENT_FLAG_SEARCH_FACE_RESULT);
        searcFaceUrl = getIntent().getStringExtra(INTENT_SEARCH_FACE_URL);

        //加载图像
        ImageUtil.loadLocalPagerPicture(searcFaceUrl,ivOriginPic);

        showBestMatchPerson();

        adapter = new SearchResultAdapter(this, listFace);
        adapter.setSearchListener(this);
        // A null path means the search was done without a picture, so the grid shows no
        // similarity.
        if(searcFaceUrl == null){//没有搜索图片的时候
            adapter.setWheatherShowSimilarity(false);
        }
        gvMatch.setAdapter(adapter);
    }

    @Override
    protected void initTopBarView() {
        gvMatch = (CustomGridView) findViewById(R.id.gvMatch);
        gvMatch.setFocusable(false);
        ivMostMatch = (ImageView) findViewById(R.id.ivMostMatch);
        ivOriginPic = (ImageView) findViewById(R.id.ivOriginPic);
        tvName = (TextView) findViewById(R.id.tvName);
        tvSimilarity = (TextView) findViewById(R.id.tvSimilarity);
        ivMostMatch.setOnClickListener(onClickListener);
    }

    private void showBestMatchPerson() {
        // Needs at least one result, and the first result needs at least one picture in humanPics.
        // The first entry is taken as the best match without any sorting here.
        FacePicInfoBean bestMatchFace = listFace.get(0);
        if(searcFaceUrl == null){//没有搜索图片的时候
            tvSimilarity.setText("");
        }else{
            // The raw similarity is formatted by TextUtil.modifySimilarity before display.
            String strSimilarity = TextUtil.modifySimilarity(bestMatchFace.similarity);
            tvSimilarity.setText(strSimilarity);
        }

        tvName.setText(bestMatchFace.humanName);
        // The large image is the background picture URL of the first picture of the first result.
        ImageLoader.getInstance().displayImage(listFace.get(0).humanPics.get(0).bkgPicUrl, ivMostMatch);
    }


    /**
     * 点击事件
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivMostMatch://最匹配的人脸
                    // Index 0 is the same entry that showBestMatchPerson displays.
                    Redirect.startMatchFaceActivity(context, listFace, 0,searcFaceUrl);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(int position) {
    	// The grid position is passed on directly as the list index, because the adapter was built
    	// on this same listFace.
    	Redirect.startMatchFaceActivity(context, listFace, position,searcFaceUrl);
    }
}
