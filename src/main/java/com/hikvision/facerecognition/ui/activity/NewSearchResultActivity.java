/*
 * Shows the results of a face search: the matched records arrive in the Intent, are reduced by
 * RepeatDataUtil.handleData to one entry per person for the grid, and the selected entry fills a
 * detail card with its name, ID, library, address, sex and similarity. When the selected person
 * has several records, the card shows them in a ViewPager with page dots; otherwise it shows a
 * single background image. Grid taps, the adapter callback and horizontal swipes on the card all
 * change the selection, and every path writes the shared matchPerson field. The confirm and reject
 * buttons post a first save request, and its success opens a dialog whose submission posts a
 * second one. The saveInfoClick field tells the shared callback which of these stages just
 * finished. The data setup in initTopBarData uses views that initTopBarView looks up, so the views
 * must be bound first.
 */
package com.hikvision.facerecognition.ui.activity;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hikvision.bitmap.core.ImageLoader;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.adapter.MostMatchPagerAdapter;
import com.hikvision.facerecognition.adapter.NewSearchResultAdapter;
import com.hikvision.facerecognition.animations.DepthPageTransformer;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.constants.IntentConstants;
import com.hikvision.facerecognition.net.callback.JsonCallBack;
import com.hikvision.facerecognition.net.jsonbean.FacePicInfoBean;
import com.hikvision.facerecognition.net.request.HttpUtil;
import com.hikvision.facerecognition.net.requestModel.SaveMobileAcquisitionModel;
import com.hikvision.facerecognition.net.responseModel.BaseResopnseModel;
import com.hikvision.facerecognition.ui.widget.CollectInfoNotMatchDialog;
import com.hikvision.facerecognition.ui.widget.CollectInfoYesMatchDialog;
import com.hikvision.facerecognition.utils.DialogUtil;
import com.hikvision.facerecognition.utils.FastClickUtils;
import com.hikvision.facerecognition.utils.ImageUtil;
import com.hikvision.facerecognition.utils.ModulePermissionUtil;
import com.hikvision.facerecognition.utils.PrefInfoUtil;
import com.hikvision.facerecognition.utils.Redirect;
import com.hikvision.facerecognition.utils.RepeatDataUtil;
import com.hikvision.facerecognition.utils.TextUtil;
import com.hikvision.toast.CustomToast;
import com.hikvision.util.DensityUtil;
import com.alromex.ecs.CLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果页面
 */
public class NewSearchResultActivity extends TopBarActivity implements
        NewSearchResultAdapter.SearchListener, IntentConstants,
        CollectInfoYesMatchDialog.SoftInputListener {
    GridView gvMatch;
    ImageView ivMostMatch;
    ImageView ivMultiPerson;
    LinearLayout llDotContainer;
    /**
     * Deduplicated results that back the grid; every position used by the grid, the swipe handler
     * and the card indexes into this list.
     */
    List<FacePicInfoBean> nonRepeatList;
    NewSearchResultAdapter adapter;
    Context context;
    private ImageView ivOriginPic;
    private TextView tvSimilarityNew;
    private TextView tvCredentialsType;
    private Button btnYesMatch;
    private Button btnNotMatch;
    private TextView tvNewName;
    private TextView tvNewSex;
    private TextView tvNewID;
    private TextView tvNewFaceLib;
    private TextView tvNewAddress;
    private TextView tvMemo;
    private TextView tvNewIdentityCharacter;
    private TextView tvNewIdentityCharacterLabel;
    private TextView tvNewDisposeWay;
    private TextView tvNewDisposeWayLabel;
    private LinearLayout llHideDetailCard;
    private LinearLayout llShowDetailCard;
    private RelativeLayout rlSimilarity;
    private ImageView ivShowDetailCard;
    private ImageView ivHideDetailCard;
    private TranslateAnimation hideCardAnim;
    private TranslateAnimation showCardAnim;
    private LinearLayout llDetailCard;
    private RelativeLayout rlDetailContainer;
    private String searcFaceUrl;// 搜索结果原图
    /**
     * Written by showMatchPerson, showMatchPersonVp and the pager's page selection; the request
     * builders read it and leave its fields out when it is null.
     */
    private FacePicInfoBean matchPerson;// 当前展示的匹配人员
    private RelativeLayout rlBestMatch;
    /**
     * Holds the reject dialog so that a successful submitNo save can dismiss it; the confirm
     * dialog is not kept here.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CLog.e(tag, "search result activity: on create");
        // The layout must contain every id that initTopBarView looks up, or the casts there yield
        // null views and later calls fail.
        setTopBarLayout(R.layout.activity_new_search_result_modify);
    }

    @Override
    protected void initInfo(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveState(Bundle outState) {
    }

    public static final String tag = "SearchResultActivity";
    /**
     * Pager shown in place of ivMostMatch when the selected person has more than one record.
     */
    ViewPager vpMostMatch;
    /**
     * Full result list from the Intent, including repeats; it is searched for a person's other
     * records and is passed on by the ivMostMatch click.
     */
    List<FacePicInfoBean> listFace;

    @Override
    protected void initTopBarData() {
        context = this;
        // Similarity text size: the whole part uses 17sp converted to pixels and the fraction uses
        // half of it with integer division, so 51 px gives 25 px.
        pxSim = DensityUtil.sp2px(this, 17);
        sPxSim = pxSim / 2;
        listFace = new ArrayList<>();
        setNavigateTitle(R.string.face_search);
        // 从Intent拿人脸数据
        listFace = getIntent().getParcelableArrayListExtra(INTENT_FLAG_SEARCH_FACE_RESULT);
        // Later lines index this list at 0, so the Intent must carry at least one result.
        nonRepeatList = RepeatDataUtil.handleData(listFace);
        searcFaceUrl = getIntent().getStringExtra(INTENT_SEARCH_FACE_URL);

        // 首次进来时设置原始人脸和展开最匹配的人脸的信息
        if (searcFaceUrl == null) {
            ImageLoader.getInstance().displayImage(nonRepeatList.get(0).uploadImg,
                    ivOriginPic);
        } else {
            ImageUtil.loadLocalPagerPicture(searcFaceUrl, ivOriginPic);
        }

        // Uses the first record of the raw list; a non-null result puts the card in pager mode
        // with that person's records, and null shows the single record.
        List<FacePicInfoBean> tmpRepeatList = RepeatDataUtil.getRepeatTmpList
                (listFace.get(0),
                        listFace);
        if (tmpRepeatList != null) {
            showMatchPersonVp(0, tmpRepeatList);
        } else {
            showMatchPerson(0);
        }

        // The grid shows the deduplicated list with similarity values visible.
        adapter = new NewSearchResultAdapter(this, nonRepeatList);
        adapter.setSearchListener(this);
        adapter.setWheatherShowSimilarity(true);
        gvMatch.setAdapter(adapter);
        // Grid taps go through changeSelectState so that the highlight and currentSelectPos stay
        // in step with the card.
        gvMatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeSelectState(position);
            }
        });

        // 如果传递了“标错”过来的也打开标错的弹框
        String operationCode = getIntent().getStringExtra(INTENT_OPERATION_CODE);
        // An "openNo" extra opens the reject dialog straight away, skipping the first reject
        // request; saveInfoClick then holds submitNo, so a successful save ends in a toast.
        if (OPERATION_OPEN_NO.equals(operationCode)) {
            showNotMatchDialog();
        }
    }

    /**
     * Refreshes the card for a grid position, moves the adapter highlight and records the
     * position; the swipe handler calls this too, so the three always move together.
     */
    private void changeSelectState(int position) {
        // Repeats are looked up by the deduplicated entry against the full list, and a non-null
        // result chooses pager mode.
        List<FacePicInfoBean> tmpRepeatList = RepeatDataUtil.getRepeatTmpList
                (nonRepeatList.get(position),
                        listFace);
        if (tmpRepeatList != null) {
            showMatchPersonVp(position, tmpRepeatList);
        } else {
            showMatchPerson(position);
        }
        adapter.setSeclection(position);
        adapter.notifyDataSetChanged();
        // Stored last; the swipe handler reads it as the base for the next step.
        currentSelectPos = position;
    }

    /**
     * Index into nonRepeatList of the selected entry; it starts at 0 to match the first entry that
     * initTopBarData shows.
     */
    private int currentSelectPos = 0;

    /**
     * Touch coordinates from ACTION_DOWN and from the latest ACTION_MOVE; the swipe decision on
     * ACTION_UP compares them.
     */
    private float pressPosX;
    private float curPosX;
    private float pressPosY;
    private float curPosY;

    @Override
    protected void initTopBarView() {
        gvMatch = (GridView) findViewById(R.id.gvMatch);
        ivMostMatch = (ImageView) findViewById(R.id.ivMostMatch);
        ivOriginPic = (ImageView) findViewById(R.id.ivOriginPic);
        tvSimilarityNew = (TextView) findViewById(R.id.tvSimilarityNew);
        tvCredentialsType = (TextView) findViewById(R.id.text_credentials_type);
        btnYesMatch = (Button) findViewById(R.id.btnYesMatch);
        btnNotMatch = (Button) findViewById(R.id.btnNotMatch);
        tvNewName = (TextView) findViewById(R.id.tvNewName);
        tvNewSex = (TextView) findViewById(R.id.tvNewSex);
        tvNewID = (TextView) findViewById(R.id.tvNewID);
        tvNewFaceLib = (TextView) findViewById(R.id.tvNewFaceLib);
        tvNewAddress = (TextView) findViewById(R.id.tvNewAddress);
        tvMemo = (TextView) findViewById(R.id.tvMemo);
        tvNewIdentityCharacter = (TextView) findViewById(R.id.tvNewIdentityCharacter);
        tvNewIdentityCharacterLabel = (TextView) findViewById(R.id.tvNewIdentityCharacterLabel);
        tvNewDisposeWay = (TextView) findViewById(R.id.tvNewDisposeWay);
        tvNewDisposeWayLabel = (TextView) findViewById(R.id.tvNewDisposeWayLabel);
        llHideDetailCard = (LinearLayout) findViewById(R.id.llHideDetailCard);
        llShowDetailCard = (LinearLayout) findViewById(R.id.llShowDetailCard);
        llDetailCard = (LinearLayout) findViewById(R.id.llDetailCard);
        ivShowDetailCard = (ImageView) findViewById(R.id.ivShowDetailCard);
        ivHideDetailCard = (ImageView) findViewById(R.id.ivHideDetailCard);
        rlSimilarity = (RelativeLayout) findViewById(R.id.rlSimilarity);
        rlDetailContainer = (RelativeLayout) findViewById(R.id.rlDetailContainer);
        rlBestMatch = (RelativeLayout) findViewById(R.id.rlBestMatch);
        vpMostMatch = (ViewPager) findViewById(R.id.vpMostMatch);
        ivMultiPerson = (ImageView) findViewById(R.id.ivMultiPerson);
        llDotContainer = (LinearLayout) findViewById(R.id.llDotContainer);

        ivMostMatch.setOnClickListener(onClickListener);
        btnYesMatch.setOnClickListener(onClickListener);
        btnNotMatch.setOnClickListener(onClickListener);
        llHideDetailCard.setOnClickListener(onClickListener);
        llShowDetailCard.setOnClickListener(onClickListener);

        // CHANGING transitions animate the container's bounds when the detail card and its
        // collapsed bar swap visibility.
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        rlDetailContainer.setLayoutTransition(transition);
        // rlDetailContainer响应手指滑动
        rlDetailContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new press starts with no move, so a plain tap is never read as a swipe.
                        curPosX = pressPosX = event.getX();
                        curPosY = pressPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        curPosX = event.getX();
                        curPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A rightward move of more than 50 px advances the selection, and the last
                        // entry wraps to the first: with 3 entries, 1 goes to 2 and 2 goes to 0.
                        if (curPosX > pressPosX && Math.abs(curPosX - pressPosX) > 50) {// 向右滑动
                            if (currentSelectPos >= 0 && currentSelectPos < nonRepeatList.size()
                                    - 1) {
                                // The pre-increment updates the field before the call, and
                                // changeSelectState then stores the same value again.
                                changeSelectState(++currentSelectPos);
                            } else if (currentSelectPos == nonRepeatList.size() - 1) {
                                currentSelectPos = 0;
                                changeSelectState(currentSelectPos);
                            }
                        } else if (curPosX < pressPosX && Math.abs(curPosX - pressPosX) > 50) {
                            // 向左滑动
                            if (currentSelectPos > 0 && currentSelectPos < nonRepeatList.size()) {
                                // A leftward move of more than 50 px steps back, and the first
                                // entry wraps to the last: with 3 entries, 1 goes to 0 and 0 goes
                                // to 2.
                                changeSelectState(--currentSelectPos);
                            } else if (currentSelectPos == 0) {
                                currentSelectPos = nonRepeatList.size() - 1;
                                changeSelectState(currentSelectPos);
                            }
                        }
                        break;
                }
                // Returning true consumes every event, so the container keeps receiving the MOVE
                // and UP events it needs for the swipe check.
                return true;
            }
        });

        //若是展示vp
        vpMostMatch.setAdapter(new MostMatchPagerAdapter(this, null));
        // Pages are drawn in reverse order while DepthPageTransformer animates them.
        vpMostMatch.setPageTransformer(true, new DepthPageTransformer());
        // Selecting a page refreshes the card from the pager adapter's own list, which holds the
        // person's repeated records, rather than from nonRepeatList.
        vpMostMatch.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 页面被选中时展示对应人脸信息
                Log.e("lxy", "position: " + position);
                // Moves the highlighted dot to the new page before the card is filled.
                changeDotView(position);
                List<FacePicInfoBean> tmpList = ((MostMatchPagerAdapter) vpMostMatch
                        .getAdapter()).getData();
                FacePicInfoBean bean = tmpList.get(position);
                if (tmpList == null || tmpList.size() == 0 || tmpList.size() < position) {
                    return;
                }
                matchPerson = tmpList.get(position);
                // Similarity is shown only when the search started from a local picture, matching
                // the same check in the other display methods.
                if (searcFaceUrl != null) {
                    String strSimilarity = TextUtil.modifySimilarity(matchPerson.similarity);
                    tvSimilarityNew.setText(updateSimText(strSimilarity));
                }

                tvNewName.setText(matchPerson.humanName);
                tvNewID.setText(matchPerson.credentialsNum);
                tvNewFaceLib.setText(matchPerson.listLibName);
                tvNewAddress.setText(matchPerson.address);
                judgeCredentialsType(matchPerson);

                tvNewIdentityCharacter.setText(matchPerson.sftz);
                // Without the permission, the label and value are hidden; nothing in this class
                // makes them visible again, so they stay hidden for the life of the activity.
                if (!ModulePermissionUtil.hasShowSFTZPermission(MyApplication.getInstance()
                        .getLoginResponseInfo().permissions)) {
                    tvNewIdentityCharacterLabel.setVisibility(View.GONE);
                    tvNewIdentityCharacter.setVisibility(View.GONE);
                }

                tvNewDisposeWay.setText(matchPerson.disposalmeasures);
                if (!ModulePermissionUtil.hasShowCZCSPermission(MyApplication.getInstance()
                        .getLoginResponseInfo().permissions)) {
                    tvNewDisposeWayLabel.setVisibility(View.GONE);
                    tvNewDisposeWay.setVisibility(View.GONE);
                }

                // Sex codes of zero or below, and any code other than 1 or 2, show the unknown
                // label; 1 shows the male label and 2 the female label, each followed by a space.
                if (matchPerson.sex <= 0) {
                    tvNewSex.setText(context.getString(R.string.unknown_word));
                } else {
                    String sex;
                    switch (matchPerson.sex) {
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
                    tvNewSex.setText(sex + " ");
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    int pxSim = 0;
    int sPxSim = 0;

    /**
     * Switches the card to pager mode: it rebuilds the dots for tmpList, shows the multi-person
     * badge and sets a fresh adapter, so the pager starts on its first page with the first dot
     * highlighted. The text comes from nonRepeatList at position until a page is selected.
     */
    private void showMatchPersonVp(int position, List<FacePicInfoBean> tmpList) {
        showDotViews(tmpList.size());
        ivMultiPerson.setVisibility(View.VISIBLE);
        vpMostMatch.setVisibility(View.VISIBLE);
        ivMostMatch.setVisibility(View.GONE);
        vpMostMatch.setAdapter(new MostMatchPagerAdapter(this, tmpList));

        // The pager and dots are already updated before this guard, so an empty list still leaves
        // pager mode on screen.
        if (nonRepeatList == null || nonRepeatList.size() == 0 || nonRepeatList.size() <
                position) {
            return;
        }
        matchPerson = nonRepeatList.get(position);
        if (searcFaceUrl != null) {
            String strSimilarity = TextUtil.modifySimilarity(matchPerson.similarity);
            tvSimilarityNew.setText(updateSimText(strSimilarity));
        }
        tvNewName.setText(matchPerson.humanName);
        tvNewID.setText(matchPerson.credentialsNum);
        tvNewFaceLib.setText(matchPerson.listLibName);
        tvNewAddress.setText(matchPerson.address);
        judgeCredentialsType(matchPerson);

        tvNewIdentityCharacter.setText(matchPerson.sftz);
        if (!ModulePermissionUtil.hasShowSFTZPermission(MyApplication.getInstance()
                .getLoginResponseInfo().permissions)) {
            tvNewIdentityCharacterLabel.setVisibility(View.GONE);
            tvNewIdentityCharacter.setVisibility(View.GONE);
        }

        tvNewDisposeWay.setText(matchPerson.disposalmeasures);
        if (!ModulePermissionUtil.hasShowCZCSPermission(MyApplication.getInstance()
                .getLoginResponseInfo().permissions)) {
            tvNewDisposeWayLabel.setVisibility(View.GONE);
            tvNewDisposeWay.setVisibility(View.GONE);
        }

        if (matchPerson.sex <= 0) {
            tvNewSex.setText(context.getString(R.string.unknown_word));
        } else {
            String sex;
            switch (matchPerson.sex) {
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
            tvNewSex.setText(sex + " ");
        }
    }

    /**
     * Single-record mode: it clears the dots and hides the pager, fills the card from
     * nonRepeatList at position, and loads the record's background image last.
     */
    private void showMatchPerson(int position) {
        hideDotViews();
        ivMultiPerson.setVisibility(View.GONE);
        vpMostMatch.setVisibility(View.GONE);
        ivMostMatch.setVisibility(View.VISIBLE);

        // The guard returns before the image load, so an empty list leaves the previous image in
        // place.
        if (nonRepeatList == null || nonRepeatList.size() == 0 || nonRepeatList.size() <
                position) {
            return;
        }
        matchPerson = nonRepeatList.get(position);
        if (searcFaceUrl != null) {
            String strSimilarity = TextUtil.modifySimilarity(matchPerson.similarity);
            tvSimilarityNew.setText(updateSimText(strSimilarity));
        }
        tvNewName.setText(matchPerson.humanName);
        tvNewID.setText(matchPerson.credentialsNum);
        tvNewFaceLib.setText(matchPerson.listLibName);
        tvNewAddress.setText(matchPerson.address);
        judgeCredentialsType(matchPerson);

        tvNewIdentityCharacter.setText(matchPerson.sftz);
        if (!ModulePermissionUtil.hasShowSFTZPermission(MyApplication.getInstance()
                .getLoginResponseInfo().permissions)) {
            tvNewIdentityCharacterLabel.setVisibility(View.GONE);
            tvNewIdentityCharacter.setVisibility(View.GONE);
        }

        tvNewDisposeWay.setText(matchPerson.disposalmeasures);
        if (!ModulePermissionUtil.hasShowCZCSPermission(MyApplication.getInstance()
                .getLoginResponseInfo().permissions)) {
            tvNewDisposeWayLabel.setVisibility(View.GONE);
            tvNewDisposeWay.setVisibility(View.GONE);
        }

        if (matchPerson.sex <= 0) {
            tvNewSex.setText(context.getString(R.string.unknown_word));
        } else {
            String sex;
            switch (matchPerson.sex) {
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
            tvNewSex.setText(sex + " ");
        }

        // A person without pictures gets an empty picture rather than the first entry.
        ImageLoader.getInstance()
                .displayImage(matchPerson.firstBkgPicUrl(), ivMostMatch);
    }

    /**
     * Called back by the grid adapter; unlike changeSelectState, it refreshes only the card and
     * leaves the highlight and currentSelectPos unchanged.
     */
    @Override
    public void onItemClick(int position) {
        List<FacePicInfoBean> tmpRepeatList = RepeatDataUtil.getRepeatTmpList
                (nonRepeatList.get(position),
                        listFace);
        if (tmpRepeatList != null) {
            showMatchPersonVp(position, tmpRepeatList);
        } else {
            showMatchPerson(position);
        }
    }

    /**
     * Yes and No mark a first button press whose successful save opens the matching dialog;
     * submitYes and submitNo mark a dialog submission whose successful save ends in a toast.
     */
    enum SaveInfoClick {
        Yes, No, submitYes, submitNo,
    }

    SaveInfoClick saveInfoClick;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivMostMatch:
                    Redirect.startMatchFaceActivity(context, listFace, listFace.indexOf(matchPerson),
                            searcFaceUrl);
                    break;
                case R.id.btnYesMatch:

                    // Returns early when isFastClick(1000L) reports true, so a double tap does not
                    // post two requests.
                    if (FastClickUtils.isFastClick(1000L)) {
                        return;
                    }
                    // Set before sending, because the save callback reads it to choose the next
                    // step.
                    saveInfoClick = SaveInfoClick.Yes;
                    sendYesRequest();
                    break;
                case R.id.btnNotMatch:

                    if (FastClickUtils.isFastClick(1000L)) {
                        return;
                    }
                    saveInfoClick = SaveInfoClick.No;
                    sendNoRequest();
                    break;
                // These two cases swap the card and its collapsed bar, and the LayoutTransition on
                // rlDetailContainer animates the change.
                case R.id.llHideDetailCard:
                    llShowDetailCard.setVisibility(View.VISIBLE);
                    llDetailCard.setVisibility(View.GONE);
                    break;
                case R.id.llShowDetailCard:
                    llShowDetailCard.setVisibility(View.GONE);
                    llDetailCard.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * Written by getLocation, which asks for the system location service each time it runs.
     */
    private LocationManager locationManager;
    private String latitudel;
    private String longitude;

    /**
     * Posts a confirmation that the face matches, using the matched person's new name and ID
     * number together with both pictures and the task id. When a location is known, its
     * coordinates are sent as decimal strings, so 30.5 becomes "30.5".
     */
    private void sendYesRequest() {
        SaveMobileAcquisitionModel model = new SaveMobileAcquisitionModel();
        Location location = MyApplication.getInstance().getLocation();
        if (location != null) {
            model.longitude = location.getLongitude() + "";
            model.latitude = location.getLatitude() + "";
        }
        if (matchPerson != null) {
            model.name = matchPerson.humanNameNew;
            model.idNumber = matchPerson.credentialsNumNew;
            model.img = matchPerson.img; // 抓拍图片
            model.uploadImg = matchPerson.uploadImg;// 上传的图片
            model.transData.taskId = matchPerson.transData.taskId;
        }
        // The operator is the logged-in user's id, so login info must be present when a button is
        // pressed.
        model.operator = MyApplication.getInstance().getLoginResponseInfo().id;
        // 比对到人
        model.isOneself = "1";
        saveCollectInfo(model);
    }

    /**
     * Posts a rejection for the current match: it sends the pictures and the task id but no name
     * or ID, which the reject dialog collects after this request succeeds.
     */
    private void sendNoRequest() {
        // 先保存信息
        SaveMobileAcquisitionModel model = new SaveMobileAcquisitionModel();
        Location location = MyApplication.getInstance().getLocation();
        if (location != null) {
            model.longitude = location.getLongitude() + "";
            model.latitude = location.getLatitude() + "";
        }
        if (matchPerson != null) {
            model.img = matchPerson.img;
            model.uploadImg = matchPerson.uploadImg;
            model.transData.taskId = matchPerson.transData.taskId;
        }
        model.operator = MyApplication.getInstance().getLoginResponseInfo().id;
        // 没有比对到人
        model.isOneself = "0";
        saveCollectInfo(model);
    }

    /**
     * Opens the reject dialog after clearing the stored submit-no flag and moving saveInfoClick to
     * submitNo. Users with full acquisition permission get dialog type 1 and the rest get type 2.
     * Its positive callback posts a second save, with isOneself set to "0", from the values the
     * user entered.
     */
    private void showNotMatchDialog() {
        PrefInfoUtil.setHasSubmitNo(this, false);
        saveInfoClick = SaveInfoClick.submitNo;

        int type;
        if (ModulePermissionUtil.hasAllInfoAcquisition(MyApplication.getInstance()
                .getLoginResponseInfo().permissions)) {
            type = 1;
        } else {
            type = 2;
        }

        // Tells the user that the collected information is still incomplete before the dialog
        // appears.
        CustomToast.showToast(context, getString(R.string.not_complete_collect_info));

        // Kept in the dialog field so that onSuccess can dismiss it after a successful submission.
        dialog = DialogUtil.showCollectInfoNotMatchialog(context, false,
                getResources().getString(R.string
                        .collect_infomation), false, new CollectInfoNotMatchDialog
                        .OnDialogClickListener() {

                    @Override
                    public void onNegativeCallBack(Object... obj) {
                    }

                    @Override
                    public void onPositiveCallBack(Object... obj) {
                        SaveMobileAcquisitionModel model = new SaveMobileAcquisitionModel();
                        Location location = MyApplication.getInstance().getLocation();
                        if (location != null) {
                            model.longitude = location.getLongitude() + "";
                            model.latitude = location.getLatitude() + "";
                        }

                        // The dialog passes its values by position: name, ID, fake ID, phone,
                        // plate, remark, harmful-info flag and person type. A different order or
                        // type makes these casts throw, and a null flag fails when it is unboxed.
                        String name = (String) obj[0];
                        String id = (String) obj[1];
                        String fakeId = (String) obj[2];
                        String phoneNumber = (String) obj[3];
                        String licensePlate = (String) obj[4];
                        String remark = (String) obj[5];
                        boolean isHaveHarmfulInfo = (Boolean) obj[6];
                        String personType = (String) obj[7];

                        // A null or empty person type is sent as "0".
                        if (personType == null || personType.equals("")) {
                            model.personType = "0";
                        } else {
                            model.personType = personType;
                        }
                        // The flag is sent as the string "1" or "0".
                        if (isHaveHarmfulInfo) {
                            model.hasHarmfulInfo = "1";
                        } else {
                            model.hasHarmfulInfo = "0";
                        }

                        if (matchPerson != null) {
                            model.img = matchPerson.img; // 抓拍图片
                            model.uploadImg = matchPerson.uploadImg;// 上传的图片
                            model.transData.taskId = matchPerson.transData.taskId;
                        }

                        // The name and ID come from the user's input here, unlike the confirm
                        // path, which takes them from matchPerson.
                        model.name = name;
                        model.idNumber = id;
                        model.fakeIdNumber = fakeId;
                        model.phoneNumber = phoneNumber;
                        model.licensePlate = licensePlate;
                        model.remark = remark;
                        model.operator = MyApplication.getInstance().getLoginResponseInfo().id;
                        // 没有比对到人
                        model.isOneself = "0";
                        saveCollectInfo(model);
                    }
                }, this,
                type);
    }

    /**
     * Opens the confirm dialog with the same permission-based type choice and moves saveInfoClick
     * to submitYes; the dialog is not stored, so onSuccess does not dismiss it.
     */
    private void showYesMatchDialog() {
        saveInfoClick = SaveInfoClick.submitYes;
        int type;
        if (ModulePermissionUtil.hasAllInfoAcquisition(MyApplication.getInstance()
                .getLoginResponseInfo().permissions)) {
            type = 1;
        } else {
            type = 2;
        }
        DialogUtil.showCollectInfoYesMatchialog(context, getResources().getString(R.string
                        .collect_infomation), new CollectInfoYesMatchDialog
                        .OnDialogClickListener() {

                    @Override
                    public void onNegativeCallBack(Object... obj) {
                    }

                    @Override
                    public void onPositiveCallBack(Object... obj) {
                        SaveMobileAcquisitionModel model = new SaveMobileAcquisitionModel();
                        Location location = MyApplication.getInstance().getLocation();
                        if (location != null) {
                            model.longitude = location.getLongitude() + "";
                            model.latitude = location.getLatitude() + "";
                        }

                        // Positional values from the confirm dialog: phone, plate, disposal
                        // method, remark, harmful-info flag and person type.
                        String phoneNumber = (String) obj[0];
                        String licensePlate = (String) obj[1];
                        String disposalMethod = (String) obj[2];
                        String remark = (String) obj[3];
                        boolean isHaveHarmfulInfo = (Boolean) obj[4];
                        String personType = (String) obj[5];

                        // Same defaulting as the reject path: an empty person type becomes "0" and
                        // the flag becomes "1" or "0".
                        if (personType == null || personType.equals("")) {
                            model.personType = "0";
                        } else {
                            model.personType = personType;
                        }
                        if (isHaveHarmfulInfo) {
                            model.hasHarmfulInfo = "1";
                        } else {
                            model.hasHarmfulInfo = "0";
                        }

                        if (matchPerson != null) {
                            // The identity fields come from the displayed match, so the values
                            // sent follow whichever person or page was last shown.
                            model.name = matchPerson.humanNameNew;
                            model.idNumber = matchPerson.credentialsNumNew;
                            model.img = matchPerson.img; // 抓拍图片
                            model.uploadImg = matchPerson.uploadImg;// 上传的图片
                            model.transData.taskId = matchPerson.transData.taskId;
                        }

                        model.phoneNumber = phoneNumber;
                        model.licensePlate = licensePlate;
                        model.disposalMethod = disposalMethod;
                        model.remark = remark;
                        model.operator = MyApplication.getInstance().getLoginResponseInfo().id;
                        // 比对到人
                        model.isOneself = "1";
                        saveCollectInfo(model);
                    }
                }, this,
                type);
    }

    /**
     * Prefers the GPS provider, falls back to the network provider, and returns null with a toast
     * when neither is enabled. getLastKnownLocation can itself return null when the provider has
     * no cached fix.
     */
    private Location getLocation() {
        Location location;
        //获取地理位置管理器
        locationManager = (LocationManager) getSystemService(Context
                .LOCATION_SERVICE);
        //获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        String locationProvider;
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            CustomToast.showToast(context, getString(R.string.check_network_or_gps));
            return null;
        }
        //获取Location
        location = locationManager.getLastKnownLocation(locationProvider);
        return location;
    }

    /**
     * Posts a model and drives the two-stage flow from saveInfoClick: a first press moves on to
     * its dialog, and a dialog submission ends the flow. The waiting text also depends on the
     * stage, showing the posting text for submissions and the loading text otherwise.
     */
    private void saveCollectInfo(SaveMobileAcquisitionModel model) {
        if (saveInfoClick == SaveInfoClick.submitYes || saveInfoClick == SaveInfoClick
                .submitNo) {
            showWaittingDialog(getString(R.string.under_post), false);
        } else {
            showWaittingDialog(getString(R.string.try_my_best_to_loading), false);
        }

        HttpUtil.getInstance().saveMobileAcquisition(model, new JsonCallBack<String>(
                new TypeToken<BaseResopnseModel<String>>() {
                }.getType()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                hideWaittingDialog();
                // Submissions end here with a toast; a successful reject submission also records
                // the flag used for the repeat-submission reminder and dismisses its dialog.
                if (saveInfoClick == SaveInfoClick.submitYes || saveInfoClick == SaveInfoClick
                        .submitNo) {
                    if (saveInfoClick == SaveInfoClick.submitNo) {
                        PrefInfoUtil.setHasSubmitNo(NewSearchResultActivity.this, true);// 标错重复提交提醒

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    CustomToast.showToast(context, R.string.save_mobile_acquisition_success);
                } else {
                    // A first-stage success opens the follow-up dialog, which sets saveInfoClick
                    // to a submit stage, so the next success takes the branch above.
                    if (saveInfoClick == SaveInfoClick.Yes) {
                        showYesMatchDialog();
                    } else if (saveInfoClick == SaveInfoClick.No) {
                        showNotMatchDialog();
                    }
                }
            }

            // Shows the server message and leaves saveInfoClick unchanged, so a retry from the
            // same button or dialog is handled as the same stage.
            @Override
            public void onFail(int code, String errmsg) {
                super.onFail(code, errmsg);
                hideWaittingDialog();
                CustomToast.showToast(context, errmsg);
            }
        });
    }

    @Override
    public boolean hideSoftInput() {
        boolean flag = false;
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams
                .SOFT_INPUT_STATE_VISIBLE) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams
                    .SOFT_INPUT_STATE_HIDDEN);
            flag = true;
        }
        return flag;
    }

    /**
     * Reports the keyboard as shown when the visible frame's bottom differs from the decor view's
     * height; for example, a height of 1920 with a bottom of 1200 gives a difference of 720 and
     * returns true.
     */
    @Override
    public boolean isShow() {
        int decorHeight = getWindow().getDecorView().getHeight();
        // 判断视图区域发生变化
        Rect r = new Rect();
        // 获取当前界面可视部分；
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        return decorHeight - r.bottom != 0;
    }

    /**
     * Rebuilds one dot per pager page with 15 px side margins, highlighting the first dot to match
     * the page a new adapter starts on.
     */
    private void showDotViews(int count) {
        llDotContainer.setVisibility(View.VISIBLE);
        if (llDotContainer.getChildCount() > 0) {
            llDotContainer.removeAllViews();
        }
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            lp.setMargins(15, 0, 15, 0);
            iv.setLayoutParams(lp);
            llDotContainer.addView(iv);
            if (i == 0) {
                iv.setImageResource(R.drawable.shape_oval_dot);
            } else {
                iv.setImageResource(R.drawable.shape_circle_dot);
            }
        }
    }

    /**
     * Hides the dot row and drops its children, so changeDotView has nothing to update in
     * single-record mode.
     */
    private void hideDotViews() {
        llDotContainer.setVisibility(View.GONE);
        llDotContainer.removeAllViews();
    }

    /**
     * Highlights the dot at selPos and resets the others; it relies on the dot count matching the
     * page count set by showDotViews.
     */
    private void changeDotView(int selPos) {
        int count = llDotContainer.getChildCount();
        for(int i = 0;i < count;i++){
            ImageView iv = (ImageView) llDotContainer.getChildAt(i);
            if (i != selPos) {
                iv.setImageResource(R.drawable.shape_circle_dot);
            } else {
                iv.setImageResource(R.drawable.shape_oval_dot);
            }
        }
    }

    /**
     * Splits the similarity text at the first dot: characters before it use pxSim, and the span
     * from the dot up to the last index, which is not included, uses sPxSim. With "85.6%", dotIndex is
     * 2 and end is 4, so "85" is large, ".6" is small and "%" keeps the view's size. Text with no
     * dot, such as "85%", gets pxSim over "85" only.
     */
    private SpannableString updateSimText(String temp) {
        String strSim = temp;
        int dotIndex = strSim.indexOf(".");
        int end = strSim.length() - 1;
        SpannableString span;
        if (dotIndex == -1) {
            span = new SpannableString(strSim);
            AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(pxSim);
            span.setSpan(absoluteSizeSpan1, 0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            span = new SpannableString(strSim);
            AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(pxSim);
            span.setSpan(absoluteSizeSpan1, 0, dotIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(sPxSim);
            span.setSpan(absoluteSizeSpan2, dotIndex, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return span;
    }

    /**
     * Codes -1 and 0 show the generic card-number label, and codes 1 and 2 show the entry at that
     * index of the credential type array, which therefore needs at least three entries. Any other
     * code leaves the previous label in place.
     */
    private void judgeCredentialsType(FacePicInfoBean matchPerson) {
        String[] credentialCardType;
        credentialCardType = getResources().getStringArray(R.array
                .array_credential_card_type);
        switch (matchPerson.credentialsType) {
            case -1:
            case 0:
                tvCredentialsType.setText(getString(R.string.card_num));
                break;
            case 1:
                tvCredentialsType.setText(credentialCardType[1]);
                break;
            case 2:
                tvCredentialsType.setText(credentialCardType[2]);
                break;
        }
    }
}
