/*
 * Runs the face search screen: the user supplies a face photo, chooses which face libraries to
 * search and tunes search settings, then a request is sent and any matches open a result screen. A
 * photo arrives through onActivityResult or onPhotoCheck, is compressed or run through face
 * detection on a worker thread, and the outcome is posted to CompressFileHandler on the main
 * looper, which updates facePicFile and the preview image. The face library list is fetched from
 * the server into faceLibList, its isChoosen flags are changed by the list and dialog callbacks,
 * and the chosen ids are joined into the request. The right-hand drawer settings (two range bars,
 * three edit texts, a radio group) are kept in step by TextChange and the range bar listener,
 * saved per user through PrefInfoUtil, and reloaded when the drawer closes without being
 * confirmed. initView has to run before initData, because initData uses the drawer widgets that
 * initView looks up.
 */
package com.hikvision.facerecognition.ui.fragments.main;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.facerecognition.CustomCamera.CameraManager;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.adapter.FaceLibListViewAdapter;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.bean.FaceLib;
import com.hikvision.facerecognition.constants.DetectFaceConstants;
import com.hikvision.facerecognition.constants.FileHandlerConstants;
import com.hikvision.facerecognition.constants.IntentConstants;
import com.hikvision.facerecognition.constants.ReqConstants;
import com.hikvision.facerecognition.constants.UserSettingConstants;
import com.hikvision.facerecognition.net.callback.JsonCallBack;
import com.hikvision.facerecognition.net.constants.UrlConstants;
import com.hikvision.facerecognition.net.jsonbean.CityBean;
import com.hikvision.facerecognition.net.jsonbean.PageBean;
import com.hikvision.facerecognition.net.jsonbean.ProvinceBean;
import com.hikvision.facerecognition.net.request.HttpUtil;
import com.hikvision.facerecognition.net.requestModel.FindBlacklistLibsRequestModel;
import com.hikvision.facerecognition.net.requestModel.FindCitiesRequestModel;
import com.hikvision.facerecognition.net.requestModel.FindHumansRequestModel;
import com.hikvision.facerecognition.net.requestModel.FindHumansRequestModelForXin;
import com.hikvision.facerecognition.net.responseModel.BaseResopnseModel;
import com.hikvision.facerecognition.sql.FacePic;
import com.hikvision.facerecognition.ui.activity.MainActivity;
import com.hikvision.facerecognition.ui.fragment.BaseFragment;
import com.hikvision.facerecognition.ui.widget.CustomListView;
import com.hikvision.facerecognition.ui.widget.CustomTabButton;
import com.hikvision.facerecognition.ui.widget.NormalTextButtonDialog;
import com.hikvision.facerecognition.ui.widget.NormalTextDialog;
import com.hikvision.facerecognition.ui.widget.SelectedFaceLibDialog;
import com.hikvision.facerecognition.ui.widget.SimpleDialog;
import com.hikvision.facerecognition.ui.widget.TopConstactsTabButton;
import com.hikvision.facerecognition.utils.DetectThreadPool;
import com.hikvision.facerecognition.utils.DialogUtil;
import com.hikvision.facerecognition.utils.FaceDetectUtil;
import com.hikvision.facerecognition.utils.FastClickUtils;
import com.hikvision.facerecognition.utils.ImageUtil;
import com.hikvision.facerecognition.utils.LocalFileUtil;
import com.hikvision.facerecognition.utils.PrefInfoUtil;
import com.hikvision.facerecognition.utils.Redirect;
import com.hikvision.facerecognition.utils.TextUtil;
import com.hikvision.file.FileUtils;
import com.hikvision.toast.CustomToast;
import com.hikvision.util.DeviceUtil;
import com.hikvision.util.StringUtils;
import com.alromex.ecs.CLog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.alex.dialog.callback.OnDialogClickListener;
import org.florescu.android.rangeseekbar.RangeSeekBar;

/**
 * Description : 搜索首页面
 */
public class SearchFaceFragment extends BaseFragment implements TopConstactsTabButton.OnTopTabBtnChoiseListener, RangeSeekBar.OnRangeSeekBarChangeListener, RadioGroup.OnCheckedChangeListener, FaceLibListViewAdapter.OnFaceLibListItemClickListener, UserSettingConstants, DetectFaceConstants, CustomTabButton.OnCustomTabBtnChoiseListener, SelectedFaceLibDialog.OnFaceLibClick, UrlConstants, FileHandlerConstants {
    /**
     * Log tag passed to every CLog call in this class.
     */
    public static final String tag = "SearchFaceFragment";

    /**
     * Instance handed out by newInstance; it stays in this static field for as long as the class
     * is loaded.
     */
    public static SearchFaceFragment searchFaceFragment;

    /**
     * Defaults used by loadUserSettingInfo when any stored setting is missing; similarity bounds
     * are percentages in the 0–100 range that isInputSettingLegal enforces.
     */
    public static final int DEFAULT_SIMILARITY_MIN = 30;

    public static final int DEFAULT_SIMILARITY_MAX = 100;

    /**
     * Default result count; isInputSettingLegal accepts counts from 1 to 20, so this default sits
     * inside that range.
     */
    public static final int DEFAULT_NUM_FROM_BG_MAX = 10;

    /**
     * Compression level stored when no saved value exists; it matches the value onCheckedChanged
     * assigns for the first radio button.
     */
    public static final int DEFAULT_IMAGE_COMPRESSION_VAL = 0;

    private ImageView ivFacePic;

    private ImageView ivTakePhoto;

    private ImageView ivChoosePic;

    private ImageView ivLoadingNew;

    private ImageView ivFaceScan;

    private ImageView ivStartSearch;

    private ImageView ivDownFaceLib;

    private TextView tvFaceLib;

    private LinearLayout llFaceLib;

    private CustomTabButton customTabButton;

    private ScrollView svContent;

    private TextView tvSearchBtnText;

    private RelativeLayout rlConditionSelect;

    private RelativeLayout rlFaceLib;

    private RelativeLayout rlNoLib;

    private CustomListView lvFaceLibListView;

    private Button btnSexAll;

    private Button btnSexMan;

    private Button btnSexWoman;

    private Button btnStartSearch;

    private EditText etSearchName;

    private TextView tvSearchSex;

    /**
     * Sex filter picked through the CustomTabButton callbacks; startSearchXin copies it into the
     * request unchanged.
     */
    private int sexOption = DEFAULT_SEX;

    private TextView tvSearchProvince;

    private TextView tvSearchCity;

    private TextView tvSearchCredentialType;

    private EditText etSearchCredentialNum;

    /**
     * Current face picture. A null value means no picture, and startSearchXin then refuses to
     * search. The file is deleted whenever it is replaced by the handler or removed through the
     * long-press dialog.
     */
    private File facePicFile;

    private Context context;

    private Context applicationContext;

    /**
     * Face libraries shown to the user. The field is replaced by the list object from the server
     * response rather than filled in place, and each entry's isChoosen flag decides whether its id
     * is sent with a search.
     */
    private List<FaceLib> faceLibList = new ArrayList<>();

    /**
     * Comma-joined names of the chosen libraries, shown in tvFaceLib; null when nothing is chosen.
     */
    private String faceLibStr;

    /**
     * Crop destination, built once in initData, so every crop during this fragment's life writes
     * to the same file.
     */
    private Uri uriOutput;

    /**
     * Crop source: the picked or captured image that is handed to UCrop when detection asks for a
     * manual crop.
     */
    private Uri uriInput;

    private boolean isEditStatus = false;

    /**
     * True while the face library dialog is treated as open; toggled by the library row clicks and
     * reset by MyOnDialogClickListener.
     */
    private boolean isPullDownStatus = false;

    private boolean isPicFromPhone = false;

    private FaceLibListViewAdapter faceLibListViewAdapter;

    private View view;

    private TopConstactsTabButton tabBtnFaceLibAndCondition;

    private SelectedFaceLibDialog selectedFaceLibDialog;

    Animation scanAnimation;

    MyOnDialogClickListener onDialogClickListener;

    /**
     * Mirrors of the drawer values, filled from preferences by loadUserSettingInfo and updated
     * live by onRangeSeekBarValuesChanged.
     */
    private int similarityMinVal;

    private int similarityMaxVal;

    private int defNumFromBg;

    /**
     * Compression level chosen in the radio group (0, 2, 4 or 8); saveUserSettingInfo persists it.
     */
    private int imageCompressionVal = 0;

    EditText etSimilarityMin, etSimilarityMax, etDefaultNumFromBg;

    RadioGroup radioGroupImageCompression;

    RadioButton btnImageCompressionOne, btnImageCompressionTwo, btnImageCompressionFour, btnImageCompressionEight;

    DrawerLayout drawerLayout;

    RelativeLayout llRightMenu;

    RangeSeekBar rangbarSingleDir, rangebar;

    Button btnSureInDrawer;

    private CompressFileHandler fileHandler;

    private boolean isSearching = false;

    /**
     * Region lists from the server. getProvinceList and getCityList each append a final "no
     * restrict" entry with only a name set, so that entry carries no region id.
     */
    List<ProvinceBean> provinceList = new ArrayList<>();

    List<CityBean> cityList = new ArrayList<>();

    /**
     * When true, closing the drawer reloads the saved settings and discards unsaved edits. The
     * confirm button clears it just before closing, and onDrawerClosed sets it back to true.
     */
    private boolean resetDefaultValue = true;

    /**
     * True once a library list has been loaded; showFaceLib and onRightBtnClickCallBack refetch
     * while it is false.
     */
    private boolean isAlreadyHaveFaceLib = false;

    /**
     * User id sent with picture searches. It is assigned only in saveUserSettingInfo, so it stays
     * null until the drawer settings have been confirmed at least once.
     */
    private String tmpUserId;

    /**
     * Returns the same instance on every call after the first, so fragment state such as
     * facePicFile and faceLibList carries over between uses.
     */
    public static SearchFaceFragment newInstance() {
        if (searchFaceFragment == null) {
            searchFaceFragment = new SearchFaceFragment();
        }
        return searchFaceFragment;
    }

    private
    @Nullable
    ListView listView;

    List<FacePic> facePicList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept because initView and retainView look up children through it
        // later.
        view = onCustomCreateView(inflater, container, R.layout.fragment_main_search_new);
        return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        CLog.e(tag, "options item selected");
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up the fragment's own widgets inside view, but the drawer widgets (range bars, edit
     * texts, radio group, confirm button) are looked up in the hosting activity's layout. The
     * fragment therefore has to be attached to an activity that contains those ids, or the casts
     * and listener calls fail.
     */
    @Override
    public void initView() {
        svContent = (ScrollView) view.findViewById(R.id.svContent);
        // Starts the page scrolled to the top.
        svContent.smoothScrollTo(0, 0);
        ivFacePic = (ImageView) view.findViewById(R.id.ivFacePic);
        ivTakePhoto = (ImageView) view.findViewById(R.id.ivTakePhoto);
        ivChoosePic = (ImageView) view.findViewById(R.id.ivChoosePic);
        ivLoadingNew = (ImageView) view.findViewById(R.id.ivLoadingNew);
        ivFaceScan = (ImageView) view.findViewById(R.id.ivFaceScan);
        ivStartSearch = (ImageView) view.findViewById(R.id.ivStartSearch);
        ivDownFaceLib = (ImageView) view.findViewById(R.id.ivDownFaceLib);
        tvFaceLib = (TextView) view.findViewById(R.id.tvFaceLib);
        llFaceLib = (LinearLayout) view.findViewById(R.id.llFaceLib);
        customTabButton = (CustomTabButton) view.findViewById(R.id.customTabButton);

        tvSearchBtnText = (TextView) view.findViewById(R.id.tvSearchBtnText);

        // Only the face image gets the long-press listener; the shared onClickListener handles the
        // buttons and the library row.
        ivFacePic.setOnLongClickListener(onLongClickListener);
        ivTakePhoto.setOnClickListener(onClickListener);
        ivChoosePic.setOnClickListener(onClickListener);
        ivLoadingNew.setOnClickListener(onClickListener);
        ivStartSearch.setOnClickListener(onClickListener);
        llFaceLib.setOnClickListener(onClickListener);
        customTabButton.setOnCustomTabBtnChoiseListener(this);

        drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.dlContainer);
        llRightMenu = (RelativeLayout) getActivity().findViewById(R.id.llRightMenu);

        rangebar = (RangeSeekBar) getActivity().findViewById(R.id.rangebar);
        rangbarSingleDir = (RangeSeekBar) getActivity().findViewById(R.id.rangbarSingleDir);

        etSimilarityMin = (EditText) getActivity().findViewById(R.id.etSimilarityMin);
        etSimilarityMax = (EditText) getActivity().findViewById(R.id.etSimilarityMax);
        etDefaultNumFromBg = (EditText) getActivity().findViewById(R.id.etDefaultNumFromBg);

        radioGroupImageCompression = (RadioGroup) getActivity().findViewById(R.id.radioGroupImageCompression);
        btnImageCompressionOne = (RadioButton) getActivity().findViewById(R.id.btnImageCompressionOne);
        btnImageCompressionTwo = (RadioButton) getActivity().findViewById(R.id.btnImageCompressionTwo);
        btnImageCompressionFour = (RadioButton) getActivity().findViewById(R.id.btnImageCompressionFour);
        btnImageCompressionEight = (RadioButton) getActivity().findViewById(R.id.btnImageCompressionEight);

        btnSureInDrawer = (Button) getActivity().findViewById(R.id.btnSureInDrawer);

        rangebar.setOnRangeSeekBarChangeListener(this);
        rangbarSingleDir.setOnRangeSeekBarChangeListener(this);

        radioGroupImageCompression.setOnCheckedChangeListener(this);

        btnSureInDrawer.setOnClickListener(onClickListener);

        // Each edit text gets its own watcher instance so that afterTextChanged can tell by id
        // which field changed.
        etSimilarityMin.addTextChangedListener(new TextChange(etSimilarityMin));
        etSimilarityMax.addTextChangedListener(new TextChange(etSimilarityMax));
        etDefaultNumFromBg.addTextChangedListener(new TextChange(etDefaultNumFromBg));

        onDialogClickListener = new MyOnDialogClickListener();

        // Watches the settings drawer so that unconfirmed edits are dropped on close. For example,
        // if the user drags the similarity bar to 50–80 and then swipes the drawer shut,
        // loadUserSettingInfo puts back the stored values (30–100 when nothing was saved).
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // 未保存就关闭抽屉时恢复已保存的设置
                if (resetDefaultValue) {
                    loadUserSettingInfo();
                }
                resetDefaultValue = true;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Second half of setup. It needs the widgets from initView and a logged-in user, because
     * loadUserSettingInfo reads the login id. It then builds the library dialog, starts the
     * library fetch and creates the handler that receives compression and detection results.
     */
    @Override
    public void initData() {
        CLog.e(tag, "init data start");
        applicationContext = MyApplication.getInstance().getApplicationContext();

        context = getContext();
        // Makes the range bars report values while the thumb is still being dragged, so the edit
        // texts follow the drag instead of jumping when it is released.
        rangebar.setNotifyWhileDragging(true);
        rangbarSingleDir.setNotifyWhileDragging(true);
        loadUserSettingInfo();

        selectedFaceLibDialog = new SelectedFaceLibDialog(context, view).setOnDialogClickListener(onDialogClickListener);
        selectedFaceLibDialog.setOnFaceLibClick(this);

        // Clears the picked background pictures, which startSearch and startSearchXin read for the
        // optional picture URL.
        facePicList.clear();
        getFaceLibs();
        fileHandler = new CompressFileHandler();

        // The timestamp makes the file name unique per initData call; the same Uri is reused for
        // every later crop.
        uriOutput = Uri.fromFile(new File(LocalFileUtil.getInstance(applicationContext).getImageCacheFilesDir() + File.separator + "temp_image_" + System.currentTimeMillis() + ".jpg"));// 裁剪后照片的存储路径
    }


    /**
     * Delivers results from the compression call and from DetectThreadPool workers to the main
     * thread, so view updates happen on the UI thread. Every message first hides the waiting
     * dialog that the caller showed before starting the work.
     */
    public class CompressFileHandler extends Handler {
        public CompressFileHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            ((MainActivity) getActivity()).hideWaittingDialog();
            switch (msg.what) {
                // msg.obj holds the path of the compressed copy. The previous picture file is
                // deleted before the field moves to the new path, and the preview is updated only
                // if the new file exists and the mobile network check passes; otherwise a toast is
                // shown, but facePicFile still points to the new file.
                case HANDLE_COMPRESS_FILE:
                    FileUtils.delete(facePicFile);
                    facePicFile = new File((String) msg.obj);
                    if (facePicFile != null && facePicFile.exists()) {
                        boolean isNetConnect = DeviceUtil.getMobileNetworkState(getActivity());
                        if (!isNetConnect) {
                            CustomToast.showToast(applicationContext, R.string.network_disconnected);
                        } else {
                            ImageUtil.loadLocalPagerPicture(facePicFile.getAbsolutePath(), ivFacePic);
                        }
                    }
                    break;
                case HANDLE_COMPRESS_FILE_FAILED:
                    // Dropping the picture makes the next picture search ask for a new one.
                    facePicFile = null;
                    CustomToast.showToast(applicationContext, getResources().getString(R.string.compress_file_failed));
                    break;
                case HANDLE_COMPRESS_FILE_TOO_BIG:
                    CustomToast.showToast(applicationContext, getResources().getString(R.string.compress_file_too_big));
                    break;
                case HANDLE_COMPRESS_FILE_TOO_SMALL:
                    CustomToast.showToast(applicationContext, getResources().getString(R.string.compress_file_too_small));
                    break;
                // On detection success, msg.obj is either one of the status strings from
                // DetectFaceConstants or the path of the detected output image. The workers post
                // this code only with a non-null string, so the string switch does not see null.
                case HANDLE_DETECT_FACE_SUCCESS:
                    String result = (String) msg.obj;
                    switch (result) {
                        case PIC_TO_BIG:
                            CustomToast.showToast(applicationContext, getResources().getString(R.string.compress_file_too_big));
                            break;
                        case EXCEPTION:
                            CustomToast.showToast(applicationContext, getResources().getString(R.string.compress_file_failed));
                            break;
                        case FILE_NOT_EXISTI:
                            CustomToast.showToast(applicationContext, getResources().getString(R.string.image_file_not_exist));
                            break;
                        // With no face or several faces, the user crops the image manually with
                        // UCrop; the crop comes back through onActivityResult with
                        // UCrop.REQUEST_CROP and is then compressed.
                        case NO_FACE_OR_HAVE_MORE_THAN_ONE_FACE:
                            CameraManager.getInst().openUCrop(getActivity(), uriInput, uriOutput);
                            break;
                        // Any other string is taken as the path of the detected image. The old
                        // picture file, which may be the camera image set in onPhotoCheck, is
                        // deleted and replaced.
                        default:
                            FileUtils.delete(facePicFile);
                            facePicFile = new File((String) msg.obj);
                            ImageUtil.loadLocalPagerPicture(facePicFile.getAbsolutePath(), ivFacePic);
                            break;
                    }

                    break;
                case HANDLE_DETECT_FACE_FAILED:
                    CustomToast.showToast(applicationContext, getResources().getString(R.string.detect_file_failed));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @info : 查询人脸库
     */
    private void getFaceLibs() {
        // Requests the library list for type 3. On success with resultCode 0 and a non-null list,
        // every library starts out chosen and the label lists all of their names. On failure, code
        // 0 means the server was not reached; other codes show the server message and mark the
        // list as not loaded.
        FindBlacklistLibsRequestModel findBlacklistLibsRequestModel = new FindBlacklistLibsRequestModel();
        findBlacklistLibsRequestModel.typeId = 3;
        HttpUtil.getInstance().findBlacklistLibs(findBlacklistLibsRequestModel, new JsonCallBack<List<FaceLib>>(new TypeToken<BaseResopnseModel<List<FaceLib>>>() {
        }.getType()) {
            @Override
            public void onSuccess(List<FaceLib> bean) {
                super.onSuccess(bean);
                if (resultCode == 0 && bean != null) {
                    isAlreadyHaveFaceLib = true;
                    // clear() empties the previous list object; the field is then pointed at the
                    // server's list, so the two are not merged.
                    faceLibList.clear();
                    faceLibList = bean;
                    for (int i = 0; i < faceLibList.size(); i++) {
                        faceLibList.get(i).isChoosen = true;
                    }
                    faceLibStr = generateFaceLibStr();
                    tvFaceLib.setText(faceLibStr);
                }
            }

            @Override
            public void onFail(int code, String errmsg) {
                super.onFail(code, errmsg);
                CLog.e(tag, "get face lib list faild: " + errmsg);
                // In the not-reached case, isAlreadyHaveFaceLib keeps its earlier value, so a
                // previously loaded list stays usable.
                if (code == 0) {
                    CustomToast.showToast(context, R.string.not_connect_server);
                } else {
                    CustomToast.showToast(context, errmsg);
                    isAlreadyHaveFaceLib = false;
                }
            }
        });
    }

    /**
     * Builds a text-filter search (name, sex, region, credential) with an optional background
     * picture URL. It checks, in order: at least one chosen library, at least one filter, a legal
     * credential number, a legal name, and then the drawer settings. The first failing check shows
     * a toast and returns.
     */
    private void startSearch() {
        // 检查过滤条件，并提示用户

        if (faceLibList.size() != 0) {
            // Walks the list until the first chosen library and breaks there; the toast fires only
            // when the last index is reached unchosen. For example, flags [false, false, true]
            // break at index 2 and continue, while [false, false] reach index 1, the last index,
            // and return.
            for (int i = 0; i < faceLibList.size(); i++) {
                if (!faceLibList.get(i).isChoosen) {
                    if (i == faceLibList.size() - 1) {
                        CustomToast.showToast(getActivity(), getResources().getString(R.string.no_face_lib));
                        return;
                    }
                } else {
                    break;
                }
            }
        } else {
            CustomToast.showToast(getActivity(), getResources().getString(R.string.no_face_lib));
            return;
        }


        // The labels still showing their placeholder texts (sex, province, city, credential type),
        // together with empty name and number fields and no picked picture, mean that no filter
        // was given.
        if ((facePicList.size() == 0) && (StringUtils.isEmpty(etSearchName.getText().toString().trim()) && tvSearchSex.getText().toString().trim().equals(getString(R.string.sex)) && tvSearchProvince.getText().toString().trim().equals(getString(R.string.province)) && tvSearchCity.getText().toString().trim().equals(getString(R.string.city)) && tvSearchCredentialType.getText().toString().trim().equals(getString(R.string.credential_type)) && StringUtils.isEmpty(etSearchCredentialNum.getText().toString().trim()))) {
            CustomToast.showToast(getActivity(), getResources().getString(R.string.please_add_search_info));
            return;
        }

        if (StringUtils.isNotEmpty(etSearchCredentialNum.getText().toString().trim()) && !TextUtil.checkCredentialNum(etSearchCredentialNum.getText().toString().trim())) {
            CustomToast.showToast(getActivity(), getResources().getString(R.string.credential_num_illegal));
            return;
        }

        if (StringUtils.isNotEmpty(etSearchName.getText().toString().trim()) && !TextUtil.checkNameIsLegal(etSearchName.getText().toString().trim())) {
            CustomToast.showToast(getActivity(), getResources().getString(R.string.input_name_is_illegal));
            return;
        }

        FindHumansRequestModel findHumansRequestModel = new FindHumansRequestModel();
        findHumansRequestModel.libType = 3;
        String facelibId = "";
        // Appends a comma after each chosen id unless it is at the last index. With ids A, B, C
        // and only A and C chosen, the result is "A," followed by "C", which gives "A,C".
        for (int i = 0; i < faceLibList.size(); i++) {
            if (faceLibList.get(i).isChoosen) {
                if (i == faceLibList.size() - 1) {
                    facelibId += faceLibList.get(i).listLibId;
                } else {
                    facelibId += faceLibList.get(i).listLibId + ",";
                }
            }
        }
        findHumansRequestModel.facelibId = facelibId;

        if (StringUtils.isNotEmpty(etSearchName.getText().toString().trim())) {
            findHumansRequestModel.humanName = etSearchName.getText().toString().trim();
        }

        // The sex label is mapped by exact text to a constant; any label text not listed,
        // including the placeholder, sends DEFAULT_SEX.
        if (!StringUtils.isEmpty(tvSearchSex.getText())) {
            String sex = tvSearchSex.getText().toString().trim();
            switch (sex) {
                case "男":
                    findHumansRequestModel.sex = MAN;
                    break;
                case "女":
                    findHumansRequestModel.sex = WOMAN;
                    break;
                case "未知":
                    findHumansRequestModel.sex = UNKNOW_SEX;
                    break;
                default:
                    findHumansRequestModel.sex = DEFAULT_SEX;
                    break;
            }
        }
        // The province id comes from the last list entry whose name contains the label text; the
        // lookup is skipped for the placeholder and for "no restrict", so no provinceId is set in
        // those cases.
        if (!tvSearchProvince.getText().equals(getString(R.string.province)) && !tvSearchProvince.getText().equals(getString(R.string.no_restrict))) {
            for (int i = 0; i < provinceList.size(); i++) {
                if (provinceList.get(i).regionName.contains(tvSearchProvince.getText())) {
                    findHumansRequestModel.provinceId = provinceList.get(i).regionid;
                }
            }
        }

        if (!tvSearchCity.getText().equals(getString(R.string.city)) && !tvSearchCity.getText().equals(getString(R.string.no_restrict))) {
            for (int i = 0; i < cityList.size(); i++) {
                if (cityList.get(i).regionName.contains(tvSearchCity.getText())) {
                    findHumansRequestModel.cityId = cityList.get(i).regionid;
                }
            }
        }

        if (!StringUtils.isEmpty(tvSearchCredentialType.getText())) {
            String credentialType = tvSearchCredentialType.getText().toString().trim();
            switch (credentialType) {
                case "身份证":
                    findHumansRequestModel.credentialsType = CREDENTIALCARD_ID;
                    break;
                case "警官证":
                    findHumansRequestModel.credentialsType = CREDENTIALCARD_POLICE;
                    break;
                case "未知":
                    findHumansRequestModel.credentialsType = CREDENTIALCARD_UNKNOW;
                    break;
                default:
                    findHumansRequestModel.credentialsType = DEFAULT_CREDENTIALCARD;
                    break;
            }
        }

        if (StringUtils.isNotEmpty(etSearchCredentialNum.getText().toString().trim())) {
            findHumansRequestModel.credentialsNum = etSearchCredentialNum.getText().toString().trim();
        }

        if (facePicList.size() != 0) {
            findHumansRequestModel.facePicUrl = MyApplication.getInstance().getStroageUrlForFaceSearch(facePicList.get(0).bkgPicUrl);
        }

        // All three fields are validated left to right and the check stops at the first failure,
        // so only one toast appears. A failing field may also be rewritten by isInputSettingLegal,
        // and the search is not sent.
        if (isInputSettingLegal(etSimilarityMin) && isInputSettingLegal(etSimilarityMax) && isInputSettingLegal(etDefaultNumFromBg)) {
            int similarityMin = Integer.parseInt(etSimilarityMin.getText().toString());
            int similarityMax = Integer.parseInt(etSimilarityMax.getText().toString());

            // Reversed bounds are sent in order: a minimum of 80 with a maximum of 40 becomes
            // 40–80 in the request.
            if (similarityMin > similarityMax) {        // 如果最小值大于最大值，就互换一下
                findHumansRequestModel.similarityMax = similarityMin;
                findHumansRequestModel.similarityMin = similarityMax;
            } else {
                findHumansRequestModel.similarityMax = similarityMax;
                findHumansRequestModel.similarityMin = similarityMin;
            }

            // The result count is used both as the total size and as the page size, with page 1,
            // so all wanted results come in the first page.
            findHumansRequestModel.resultSize = Integer.parseInt(etDefaultNumFromBg.getText().toString());
            findHumansRequestModel.pageSize = Integer.parseInt(etDefaultNumFromBg.getText().toString());
            findHumansRequestModel.pageNum = 1;
        } else {
            return;
        }

        ((MainActivity) getActivity()).showWaittingDialog(getString(R.string.is_searching), false);
        // findHumans returns false when the request was not sent. In that case the waiting dialog
        // is hidden here, because no callback will arrive to do it.
        boolean isSuccess = HttpUtil.getInstance().findHumans(findHumansRequestModel, new JsonCallBack<PageBean>(new TypeToken<BaseResopnseModel<PageBean>>() {
        }.getType()) {
            @Override
            public void onSuccess(PageBean bean) {
                super.onSuccess(bean);
                // The user has left the screen meanwhile.
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).hideWaittingDialog();
                CLog.e(tag, "find humans:success");
                if (resultCode == 0) {
                    if (bean != null && bean.list != null && bean.list.size() != 0) {

                        // facePicUrl is null when no background picture was picked; it is passed
                        // on for the result screen.
                        Redirect.startNewSearchResultActivity(getActivity(), bean.list, findHumansRequestModel.facePicUrl, null);

                    } else {
                        CustomToast.showToast(getActivity(), R.string.no_person_info);
                    }
                }
            }

            @Override
            public void onFail(int code, String errmsg) {
                super.onFail(code, errmsg);
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).hideWaittingDialog();
                CLog.e(tag, "find humans:failed:" + errmsg);
                if (code == 0) {
                    CustomToast.showToast(getActivity(), getString(R.string.not_connect_server));
                } else {
                    CustomToast.showToast(getActivity(), errmsg);
                }
            }
        });
        if (!isSuccess) {
            ((MainActivity) getActivity()).hideWaittingDialog();
            stopSearchAnimation();
            CustomToast.showToast(getActivity(), getString(R.string.not_connect_server));
        }
    }

    /**
     * Picture search behind both search buttons. It needs at least one chosen library and a
     * facePicFile, sends the tab's sex choice, the default credential type and the drawer
     * settings, and uploads the picture itself as Base64 text. The scanning animation runs until a
     * callback arrives or the request cannot be sent.
     */
    private void startSearchXin() {
        if (faceLibList.size() != 0) {
            int i;
            // Same check as in startSearch: the loop stops at the first chosen library, and the
            // toast fires only if the last library is reached unchosen.
            for (i = 0; i < faceLibList.size(); i++) {
                if (!faceLibList.get(i).isChoosen) {
                    if (i == faceLibList.size() - 1) {
                        CustomToast.showToast(getActivity(), getResources().getString(R.string.no_face_lib));
                        return;
                    }
                } else {
                    break;
                }
            }
        } else {
            CustomToast.showToast(getActivity(), getResources().getString(R.string.no_face_lib));
            return;
        }

        if (facePicFile == null) {
            CustomToast.showToast(getActivity(), getResources().getString(R.string.please_add_search_pic));
            return;
        }

        FindHumansRequestModelForXin findHumansRequestModelForXin = new FindHumansRequestModelForXin();
        findHumansRequestModelForXin.libType = 3;
        String facelibId = "";
        for (int i = 0; i < faceLibList.size(); i++) {
            if (faceLibList.get(i).isChoosen) {
                if (i == faceLibList.size() - 1) {
                    facelibId += faceLibList.get(i).listLibId;
                } else {
                    facelibId += faceLibList.get(i).listLibId + ",";
                }
            }
        }
        findHumansRequestModelForXin.facelibId = facelibId;

        // The sex comes from the tab buttons (sexOption), not from the text label that startSearch
        // reads.
        findHumansRequestModelForXin.sex = sexOption;

        findHumansRequestModelForXin.credentialsType = DEFAULT_CREDENTIALCARD;

        if (facePicList.size() != 0) {
            findHumansRequestModelForXin.facePicUrl = MyApplication.getInstance().getStroageUrlForFaceSearch(facePicList.get(0).bkgPicUrl);
        }

        // Invalid settings abort the search before the animation starts, so no cleanup is needed
        // on this path.
        if (isInputSettingLegal(etSimilarityMin) && isInputSettingLegal(etSimilarityMax) && isInputSettingLegal(etDefaultNumFromBg)) {
            int similarityMin = Integer.parseInt(etSimilarityMin.getText().toString());
            int similarityMax = Integer.parseInt(etSimilarityMax.getText().toString());

            if (similarityMin > similarityMax) {        // 如果最小值大于最大值，就互换一下
                findHumansRequestModelForXin.similarityMax = similarityMin;
                findHumansRequestModelForXin.similarityMin = similarityMax;
            } else {
                findHumansRequestModelForXin.similarityMax = similarityMax;
                findHumansRequestModelForXin.similarityMin = similarityMin;
            }

            findHumansRequestModelForXin.resultSize = Integer.parseInt(etDefaultNumFromBg.getText().toString());
            findHumansRequestModelForXin.pageSize = Integer.parseInt(etDefaultNumFromBg.getText().toString());
            findHumansRequestModelForXin.pageNum = 1;
        } else {
            return;
        }

        // Reads the whole file and Base64-encodes it; Android's Base64.DEFAULT wraps lines with
        // newlines. If reading throws, the exception is printed and file64 stays null, but the
        // request is still built and sent.
        String file64 = null;
        try {
            InputStream in = new FileInputStream(facePicFile);
            //inputStream转换成byte[]
            byte[] byteInput = TextUtil.input2byte(in);
            //byte[]转换成base64
            file64 = new String(Base64.encode(byteInput, Base64.DEFAULT), "utf-8");
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        findHumansRequestModelForXin.file64 = file64;
        findHumansRequestModelForXin.userId = tmpUserId;

        // Location is optional; latitude and longitude are set only when the application has a
        // location.
        Location location = MyApplication.getInstance().getLocation();
        if (location != null) {
            findHumansRequestModelForXin.latitude = String.valueOf(location.getLatitude());
            findHumansRequestModelForXin.longitude = String.valueOf(location.getLongitude());
        }

        // Started before the request so the loading icon is visible during the call; tapping that
        // icon calls stopSearchAnimation, which also cancels this request by its tag.
        startSearchAnimation();
        boolean isSuccess = HttpUtil.getInstance().findhumansFromUploadPic(findHumansRequestModelForXin, new JsonCallBack<PageBean>(new TypeToken<BaseResopnseModel<PageBean>>() {
        }.getType()) {
            @Override
            public void onSuccess(PageBean bean) {
                super.onSuccess(bean);
                // The user has left the screen meanwhile.
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).hideWaittingDialog();
                stopSearchAnimation();
                CLog.e(tag, "find humans:success");
                if (resultCode == 0) {
                    if (bean != null && bean.list != null && bean.list.size() != 0) {
                        // The result screen gets the local picture path so it can show the
                        // searched face next to the matches.
                        if (facePicFile == null) {
                            Redirect.startNewSearchResultActivity(getActivity(), bean.list, null, null);
                        } else {
                            Redirect.startNewSearchResultActivity(getActivity(), bean.list, facePicFile.getAbsolutePath(), null);
                        }
                    } else {
                        CustomToast.showToast(getActivity(), R.string.no_person_info);
                    }
                }
            }

            @Override
            public void onFail(int code, String errmsg) {
                super.onFail(code, errmsg);
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).hideWaittingDialog();
                stopSearchAnimation();
                CLog.e(tag, "find humans:failed:" + errmsg);
                if (code == 0) {
                    CustomToast.showToast(getActivity(), getString(R.string.not_connect_server));
                } else {
                    CustomToast.showToast(getActivity(), errmsg);
                }
            }
        });
        // A request that was never sent produces no callback, so the animation and dialog are
        // cleared here.
        if (!isSuccess) {
            stopSearchAnimation();
            ((MainActivity) getActivity()).hideWaittingDialog();
            CustomToast.showToast(getActivity(), getString(R.string.not_connect_server));
        }
    }

    /**
     * @info : 保存至本地
     */
    private void saveBeanToFile(Object bean) {
        // Serializes the bean with Gson and writes the JSON through LocalFileUtil into the info
        // acquisition log directory, holding the directory File object's lock during the write.
        LocalFileUtil mLocalFileUtil = LocalFileUtil.getInstance(context);
        File mFile = mLocalFileUtil.getInfoAcquisitionLogDir();
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        synchronized (mFile) {
            mLocalFileUtil.writeJSON2File(mFile, json);
        }

    }


    /**
     * @info : 开始检索的动画
     */
    private void startSearchAnimation() {
        ((MainActivity) getActivity()).setAllowPagerViewSlide(false);
        /**
         * 实现转圈图片自动旋转
         * */
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivLoadingNew, "rotation", 0f, 360.0f);
        ivLoadingNew.setVisibility(View.VISIBLE);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
        // The face image's layout edges, in its parent's pixel coordinates, bound the scan line's
        // travel.
        int top = ivFacePic.getTop();
        int bottom = ivFacePic.getBottom();
        int left = ivFacePic.getLeft();
        int right = ivFacePic.getRight();

        /**
         * 实现扫描线动画
         * */
        scanAnimation = new TranslateAnimation(left, left, top, bottom - 60);
        scanAnimation.setDuration(1200);
        scanAnimation.setRepeatCount(Animation.INFINITE);
        scanAnimation.setFillAfter(true);
        ivFaceScan.setAnimation(scanAnimation);
        ivFaceScan.setVisibility(View.VISIBLE);
        scanAnimation.startNow();
        // 修改开始检索按钮文字为取消
        tvSearchBtnText.setText(getString(R.string.cancel));
    }


    /**
     * @info : 停止检索的动画
     */
    private void stopSearchAnimation() {
        ((MainActivity) getActivity()).setAllowPagerViewSlide(true);
        // Cancels any picture-search request in flight by its URL tag, so callbacks for it should
        // not arrive after the user stops.
        HttpUtil.getInstance().cancelRequest(URL_TAG_FIND_HUMANS_FROM_UPLOAD_PIC);
        ivLoadingNew.setVisibility(View.GONE);
        // scanAnimation is assigned only in startSearchAnimation, so that method must have run at
        // least once before this one is called.
        scanAnimation.cancel();
        ivFaceScan.setVisibility(View.GONE);
        ivFaceScan.clearAnimation();
        ivFaceScan.invalidate();
        // 修改按钮文字为开始检索
        tvSearchBtnText.setText(R.string.btn_search);
    }

    /**
     * @info ：保存用户设置信息
     */
    private boolean saveUserSettingInfo() {
        boolean result;

        if (MyApplication.getInstance().getLoginResponseInfo() == null) {
            CustomToast.showToast(getActivity(), R.string.save_user_setting_info_failed);
            result = false;
        } else if (isInputSettingLegal(etSimilarityMin) && isInputSettingLegal(etSimilarityMax) && isInputSettingLegal(etDefaultNumFromBg)) {
            String userId = MyApplication.getInstance().getLoginResponseInfo().id;
            tmpUserId = userId;
            PrefInfoUtil.setDefaultNumFromBg(getActivity(), userId, Integer.parseInt(etDefaultNumFromBg.getText().toString()));
            PrefInfoUtil.setSimilarityMaxVal(getActivity(), userId, Integer.parseInt(etSimilarityMax.getText().toString()));
            PrefInfoUtil.setSimilarityMinVal(getActivity(), userId, Integer.parseInt(etSimilarityMin.getText().toString()));
            PrefInfoUtil.setImageCompressionVal(getActivity(), userId, imageCompressionVal);
            result = true;
        } else {
            result = false;
        }


        return result;
    }


    /**
     * @info ：加载用户设置信息
     */
    private void loadUserSettingInfo() {
        String userId = MyApplication.getInstance().getLoginResponseInfo().id;

        similarityMinVal = PrefInfoUtil.getSimilarityMinVal(getActivity(), userId);
        similarityMaxVal = PrefInfoUtil.getSimilarityMaxVal(getActivity(), userId);
        defNumFromBg = PrefInfoUtil.getDefaultNumFromBg(getActivity(), userId);
        imageCompressionVal = PrefInfoUtil.getImageCompressionVal(getActivity(), userId);


        if (similarityMinVal == -1 || similarityMaxVal == -1 || defNumFromBg == -1 || imageCompressionVal == -1) {
            rangebar.setSelectedMaxValue(DEFAULT_SIMILARITY_MAX);
            rangebar.setSelectedMinValue(DEFAULT_SIMILARITY_MIN);
            rangbarSingleDir.setSelectedMaxValue(DEFAULT_NUM_FROM_BG_MAX);

            etDefaultNumFromBg.setText(DEFAULT_NUM_FROM_BG_MAX + "");
            etSimilarityMax.setText(DEFAULT_SIMILARITY_MAX + "");
            etSimilarityMin.setText(DEFAULT_SIMILARITY_MIN + "");

            similarityMinVal = DEFAULT_SIMILARITY_MIN;
            similarityMaxVal = DEFAULT_SIMILARITY_MAX;
            defNumFromBg = DEFAULT_NUM_FROM_BG_MAX;
            imageCompressionVal = DEFAULT_IMAGE_COMPRESSION_VAL;
            btnImageCompressionOne.setSelected(true);
        } else {
            rangebar.setSelectedMaxValue(similarityMaxVal);
            rangebar.setSelectedMinValue(similarityMinVal);
            rangbarSingleDir.setSelectedMaxValue(defNumFromBg);

            etDefaultNumFromBg.setText(defNumFromBg + "");
            etSimilarityMax.setText(similarityMaxVal + "");
            etSimilarityMin.setText(similarityMinVal + "");

            // Stored levels 0, 2, 4 and 8 map to the four radio buttons, and any other value falls
            // back to the first. setChecked also fires onCheckedChanged, which sets
            // imageCompressionVal and the selected states again.
            switch (imageCompressionVal) {
                case 0:
                    btnImageCompressionOne.setChecked(true);
                    btnImageCompressionOne.setSelected(true);
                    btnImageCompressionTwo.setSelected(false);
                    btnImageCompressionFour.setSelected(false);
                    btnImageCompressionEight.setSelected(false);
                    break;
                case 2:
                    btnImageCompressionTwo.setChecked(true);
                    btnImageCompressionOne.setSelected(false);
                    btnImageCompressionTwo.setSelected(true);
                    btnImageCompressionFour.setSelected(false);
                    btnImageCompressionEight.setSelected(false);
                    break;
                case 4:
                    btnImageCompressionFour.setChecked(true);
                    btnImageCompressionOne.setSelected(false);
                    btnImageCompressionTwo.setSelected(false);
                    btnImageCompressionFour.setSelected(true);
                    btnImageCompressionEight.setSelected(false);
                    break;
                case 8:
                    btnImageCompressionEight.setChecked(true);
                    btnImageCompressionOne.setSelected(false);
                    btnImageCompressionTwo.setSelected(false);
                    btnImageCompressionFour.setSelected(false);
                    btnImageCompressionEight.setSelected(true);
                    break;
                default:
                    btnImageCompressionOne.setChecked(true);
                    btnImageCompressionOne.setSelected(true);
                    btnImageCompressionTwo.setSelected(false);
                    btnImageCompressionFour.setSelected(false);
                    btnImageCompressionEight.setSelected(false);
                    break;
            }
        }
    }


    /**
     * @info : 弹出对话框选择图片来源
     */
    private void showChoosePicDialog() {
        // The first two entries of the choose_pic array open the custom camera and the gallery;
        // other indexes do nothing.
        final String[] arr = getResources().getStringArray(R.array.choose_pic);
        DialogUtil.showNormalTextDialog(getActivity(), arr, new NormalTextDialog.MyItemClickListener() {
            @Override
            public void myClick(int index) {
                switch (index) {
                    case 0:
                        isPicFromPhone = true;
                        startCustomCameraActivity();
                        break;
                    case 1:
                        isPicFromPhone = true;
                        startChoosePicture();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Handles returning pictures only when the result is not RESULT_CANCELED. Crop and camera
     * results are compressed with the handler as the receiver; gallery picks go through face
     * detection on DetectThreadPool; the auto-recognize result is passed to LocalFileUtil for a
     * face lookup when the network is up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    // 裁剪完成后压缩图片
                    facePicFile = LocalFileUtil.getInstance(applicationContext).getFileFromUri(uriOutput);
                    LocalFileUtil.getInstance(applicationContext).changeImageCompression(facePicFile.getAbsolutePath(), fileHandler);
                    break;
                case ReqConstants.REQUEST_CODE_TAKE_PHOTO:
                    // facePicFile was created by startTakePicture before the camera opened; if it
                    // was cleared in the meantime, the result is ignored.
                    if (facePicFile != null) {
                        CLog.e(tag, "on activity result");
                        ((MainActivity) getActivity()).showWaittingDialog(getString(R.string.is_detect_face_info), false);
                        LocalFileUtil.getInstance(applicationContext).changeImageCompression(facePicFile.getAbsolutePath(), fileHandler);
                    }
                    break;
                case ReqConstants.REQUEST_CHOOSE_PIC:
                    uriInput = null;
                    // Some pickers return no Intent; then a new empty image file is used as the
                    // input instead.
                    if (data != null) {
                        uriInput = data.getData();// 初始化uri
                    } else {
                        uriInput = Uri.fromFile(LocalFileUtil.getInstance(getActivity()).createImageFile());// 初始化uri
                    }
                    final File file = LocalFileUtil.getInstance(context).getFileFromUri(uriInput);
                    if (file == null) {
                        CustomToast.showToast(getActivity(), R.string.cannot_find_pic);
                        break;
                    }
                    final String filePath = file.getAbsolutePath();
                    // Detection writes its output image to a new file, so the user's original
                    // picture is left untouched.
                    final String targetFilePath = LocalFileUtil.getInstance(applicationContext).createImageFile().getAbsolutePath();
                    /**
                     * 检测图片得到人脸坐标
                     */
                    ((MainActivity) getActivity()).showWaittingDialog(getString(R.string.is_detect_face_info), true);
                    DetectThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            // 检测人脸，输出转义后的图片到指定路径
                            String faceDetectResult = FaceDetectUtil.findFaces(filePath, targetFilePath);
                            if (faceDetectResult != null) {
                                Message msg = new Message();
                                msg.obj = faceDetectResult;
                                msg.what = HANDLE_DETECT_FACE_SUCCESS;
                                fileHandler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.what = HANDLE_DETECT_FACE_FAILED;
                                fileHandler.sendMessage(msg);
                            }
                        }
                    });
                    break;
                case ReqConstants.REQUEST_AUTO_RECOGNIZE_PIC:
                    // This path reads an extra from data, so the returning activity must supply an
                    // Intent for this request code.
                    String path = data.getStringExtra("path");
                    if (path == null) {
                        CustomToast.showToast(getActivity(), R.string.save_pic_failed);
                    } else {
                        facePicFile = new File(path);
                        ((MainActivity) getActivity()).showWaittingDialog(getString(R.string.is_detect_face_info), false);
                        // When offline, the dialog shown just before is hidden again here; when
                        // online, it stays up while getFaceListFromUploadPic runs.
                        boolean isNetConnect = DeviceUtil.getMobileNetworkState(getActivity());
                        if (!isNetConnect) {
                            CustomToast.showToast(getActivity(), R.string.network_disconnected);
                            ((MainActivity) getActivity()).hideWaittingDialog();
                        } else {
                            LocalFileUtil.getInstance(applicationContext).getFaceListFromUploadPic(facePicFile);
                            CLog.e(tag, "path:" + path);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @info : 开始拍照
     */
    private void startTakePicture() {
        // Deletes the previous picture and creates the empty file the camera writes into; the
        // camera opens only if that file was created on disk.
        FileUtils.delete(facePicFile);
        facePicFile = LocalFileUtil.getInstance(applicationContext).createImageFile();
        if (facePicFile.exists()) {
            Redirect.startTakePhoto(getActivity(), facePicFile.getAbsolutePath(), ReqConstants.REQUEST_CODE_TAKE_PHOTO);
        }
    }

    private void startCustomCameraActivity() {
        Redirect.startToCustomCameraActivity(getActivity(), ReqConstants.REQUEST_CODE_CUSTOM_TAKE_PHOTO, IntentConstants.INTENT_FROM_SEARCH_FACE_FRAGMENT);
    }

    /**
     * @info : 选择照片
     */
    private void startChoosePicture() {
        Redirect.startChoosePicture(getActivity(), ReqConstants.REQUEST_CHOOSE_PIC);
    }


    /**
     * Shows the condition panel and hides the library panel; the right button does the reverse.
     */
    @Override
    public void onLeftBtnClickCallBack() {
        rlFaceLib.setVisibility(View.GONE);
        rlConditionSelect.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRightBtnClickCallBack() {
        rlFaceLib.setVisibility(View.VISIBLE);
        rlConditionSelect.setVisibility(View.GONE);
        // Opening the library panel fetches the list if it has not been loaded yet.
        if (!isAlreadyHaveFaceLib) {
            getFaceLibs();
        } else {
            lvFaceLibListView.setFocusable(false);
        }

    }

    /**
     * Range bar changes are written into the edit texts, which fires the TextChange watchers;
     * those validate the text and push it back into the bars. The values are cast to int, so both
     * bars must hold Integer values. Dragging the similarity bar to 45–90 writes "45" and "90" and
     * stores the same numbers in the fields.
     */
    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
        switch (bar.getId()) {
            case R.id.rangebar:
                String min = "" + (int) minValue;
                String max = "" + (int) maxValue;
                etSimilarityMin.setText(min);
                etSimilarityMax.setText(max);

                similarityMinVal = (int) minValue;
                similarityMaxVal = (int) maxValue;
                break;
            case R.id.rangbarSingleDir:
                etDefaultNumFromBg.setText("" + (int) maxValue);
                defNumFromBg = (int) maxValue;
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio button to its level (0, 2, 4 or 8) and sets the selected state by hand
        // on all four, so only the checked one is selected. The level is persisted only when
        // saveUserSettingInfo runs.
        switch (checkedId) {
            case R.id.btnImageCompressionOne:
                imageCompressionVal = 0;
                btnImageCompressionOne.setSelected(true);
                btnImageCompressionTwo.setSelected(false);
                btnImageCompressionFour.setSelected(false);
                btnImageCompressionEight.setSelected(false);
                break;
            case R.id.btnImageCompressionTwo:
                imageCompressionVal = 2;
                btnImageCompressionOne.setSelected(false);
                btnImageCompressionTwo.setSelected(true);
                btnImageCompressionFour.setSelected(false);
                btnImageCompressionEight.setSelected(false);
                break;
            case R.id.btnImageCompressionFour:
                imageCompressionVal = 4;
                btnImageCompressionOne.setSelected(false);
                btnImageCompressionTwo.setSelected(false);
                btnImageCompressionFour.setSelected(true);
                btnImageCompressionEight.setSelected(false);
                break;
            case R.id.btnImageCompressionEight:
                imageCompressionVal = 8;
                btnImageCompressionOne.setSelected(false);
                btnImageCompressionTwo.setSelected(false);
                btnImageCompressionFour.setSelected(false);
                btnImageCompressionEight.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFaceLibListItemClickCallBack(int position, boolean isChecked) {
        // Positions outside the current list are ignored, so a stale list callback cannot throw.
        if (faceLibList.size() > position) {
            faceLibList.get(position).isChoosen = isChecked;
        }
    }


    /**
     * 判断输入设置是否合法
     */
    private boolean isInputSettingLegal(EditText operateEditText) {
        boolean reVal = true;
        String originalStr = operateEditText.getText().toString().trim();
        switch (operateEditText.getId()) {
            case R.id.etSimilarityMin:
                if (StringUtils.isEmpty(originalStr)) {
                    CustomToast.showToast(applicationContext, R.string.similarity_min_val_is_empty);
                    reVal = false;
                } else {
                    int inputVal = Integer.parseInt(originalStr);
                    if (inputVal < 0 || inputVal > 100) {
                        CustomToast.showToast(applicationContext, R.string.similarity_val_is_between_0_to_100);
                        reVal = false;
                        etSimilarityMin.setText("0");
                    } else {
                        // When TextUtil.needFilter flags the text, it is replaced by the decimal
                        // form of the parsed value; for "07" that form is "7".
                        if (TextUtil.needFilter(originalStr)) {
                            etSimilarityMin.setText("" + inputVal);
                        }
                    }
                }
                break;
            case R.id.etSimilarityMax:
                if (StringUtils.isEmpty(originalStr)) {
                    CustomToast.showToast(applicationContext, R.string.similarity_max_val_is_empty);
                    reVal = false;
                } else {
                    int inputVal = Integer.parseInt(originalStr);
                    if (inputVal < 0 || inputVal > 100) {
                        CustomToast.showToast(applicationContext, R.string.similarity_val_is_between_0_to_100);
                        reVal = false;
                        etSimilarityMax.setText("100");
                    } else {
                        if (TextUtil.needFilter(originalStr)) {
                            etSimilarityMax.setText("" + inputVal);
                        }
                    }
                }
                break;
            case R.id.etDefaultNumFromBg:
                if (StringUtils.isEmpty(originalStr)) {
                    CustomToast.showToast(applicationContext, R.string.default_num_from_bg_is_empty);
                    reVal = false;
                } else {
                    int inputVal = Integer.parseInt(originalStr);
                    if (inputVal < 1) {
                        CustomToast.showToast(applicationContext, R.string.default_num_from_bg_is_between_1_to_20);
                        reVal = false;
                        etDefaultNumFromBg.setText("1");
                    } else if (inputVal > 20) {
                        CustomToast.showToast(applicationContext, R.string.default_num_from_bg_is_between_1_to_20);
                        reVal = false;
                        etDefaultNumFromBg.setText("20");
                    } else {
                        if (TextUtil.needFilter(originalStr)) {
                            etDefaultNumFromBg.setText("" + inputVal);
                        }
                    }
                }
                break;
            // Fields with other ids are not checked and count as legal.
            default:
                break;
        }


        return reVal;
    }


    /**
     * @info : 检测最小相似度和最大相似度
     */
    private void checkSimilarity() {
        // 如果最小值大于最大值，rangebar的最小值就是最大值，最大值就是最小值
        if (Integer.parseInt(etSimilarityMin.getText().toString().trim()) > Integer.parseInt(etSimilarityMax.getText().toString().trim())) {
            rangebar.setSelectedMinValue(Integer.parseInt(etSimilarityMax.getText().toString().trim()));
            rangebar.setSelectedMaxValue(Integer.parseInt(etSimilarityMin.getText().toString().trim()));
        } else {
            rangebar.setSelectedMinValue(Integer.parseInt(etSimilarityMin.getText().toString().trim()));
            rangebar.setSelectedMaxValue(Integer.parseInt(etSimilarityMax.getText().toString().trim()));
        }
    }


    /**
     * Receives a detection status string and the captured image path. For "6" it goes straight to
     * cropping; for "7" it runs face detection on a worker and posts the result to
     * CompressFileHandler; for "4", for any other value and for empty input it does nothing.
     */
    public void onPhotoCheck(String detectResult, final String cameraImagePath) {

        if (StringUtils.isNotEmpty(detectResult)) {
            switch (detectResult) {
                case "6":
                    uriInput = Uri.fromFile(new File(cameraImagePath));// 初始化uri
                    CameraManager.getInst().openUCrop(getActivity(), uriInput, uriOutput);
                    break;
                case "7":
                    // Keeping the camera image as uriInput lets the handler open UCrop if
                    // detection finds zero or several faces.
                    uriInput = Uri.fromFile(new File(cameraImagePath));// 检测要求裁剪时的输入
                    // facePicFile points to the camera image until detection returns an output
                    // path; the handler's default branch then deletes this image and takes the new
                    // path.
                    facePicFile = new File(cameraImagePath);
                    final String targetFilePath = LocalFileUtil.getInstance(applicationContext).createImageFile().getAbsolutePath();
                    DetectThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            // 检测人脸，输出转义后的图片到指定路径
                            String faceDetectResult = FaceDetectUtil.findFaces(cameraImagePath, targetFilePath);

                            if (faceDetectResult != null) {
                                Message msg = new Message();
                                msg.obj = faceDetectResult;
                                msg.what = HANDLE_DETECT_FACE_SUCCESS;
                                fileHandler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.what = HANDLE_DETECT_FACE_FAILED;
                                fileHandler.sendMessage(msg);
                            }
                        }
                    });
                    break;
                case "4":
                    break;
                default:

                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        // Releases the library dialog and drops the reference, so a later show must go through a
        // new initData.
        super.onDestroy();
        if (selectedFaceLibDialog != null) {
            selectedFaceLibDialog.destody();
        }
        selectedFaceLibDialog = null;

    }

    /**
     * Reloads the preview from facePicFile only when it still names an existing regular file;
     * otherwise the image view keeps whatever it shows.
     */
    public void retainView() {
        if (facePicFile != null && facePicFile.exists() && facePicFile.isFile()) {
            ImageUtil.loadLocalPagerPicture(facePicFile.getAbsolutePath(), ivFacePic);
        }
    }

    /**
     * Drops only the reference: the file stays on disk and the preview is not reset.
     */
    public void clearImg(){
        facePicFile = null;
    }

    /*************************************主页面交互****************************************************/

    /**
     * 人脸库交互
     */
    private void showFaceLib() {
        // Before the list is loaded, a toast is shown and a new fetch starts instead of opening
        // the dialog; the click handler still flips isPullDownStatus to true, so the next tap on
        // the row calls hideFaceLib.
        if (!isAlreadyHaveFaceLib) {
            CustomToast.showToast(context, R.string.no_face_lib_to_get);
            getFaceLibs();
        } else {
            // The dialog receives the current list before showing, so it reflects the current
            // chosen flags.
            selectedFaceLibDialog.refreshFaceLibDialog(faceLibList);
            selectedFaceLibDialog.show();
        }
    }

    private void hideFaceLib() {
        selectedFaceLibDialog.dismiss();
    }

    /**
     * 性别交互
     */
    @Override
    public void onSexAllBtnClickCallBack() {
        sexOption = DEFAULT_SEX;
    }

    @Override
    public void onSexManBtnClickCallBack() {
        sexOption = MAN;
    }

    @Override
    public void onSexWomanBtnClickCallBack() {
        sexOption = WOMAN;
    }


    /**
     * 更新人脸库的选中状态，position为-1时全选或全不选
     */
    @Override
    public void onFaceLibClick(int position, boolean isChecked) {
        if (position == -1) {
            for (int i = 0; i < faceLibList.size(); i++) {
                faceLibList.get(i).isChoosen = isChecked;
            }
        } else {
            faceLibList.get(position).isChoosen = isChecked;
        }
    }

    /**
     * 根据选择生成字符串显示
     */
    private String generateFaceLibStr() {
        if (faceLibList.size() == 0) {
            return null;
        }
        StringBuffer faceLibSb = new StringBuffer();
        for (int i = 0; i < faceLibList.size(); i++) {
            if (faceLibList.get(i).isChoosen) {
                faceLibSb.append(faceLibList.get(i).listLibName);
                faceLibSb.append(',');
            }
        }
        if (faceLibSb.toString().length() == 0) {
            return null;
        }
        faceLibSb.deleteCharAt(faceLibSb.toString().length() - 1);
        return faceLibSb.toString();
    }


    /**
     * Handles the library dialog buttons. SUBMIT refreshes the label and then falls through into
     * CANCEL's break, so both buttons dismiss the dialog and mark it as closed.
     */
    private final class MyOnDialogClickListener implements OnDialogClickListener<SimpleDialog> {
        @Override
        public void onDialogClick(SimpleDialog mSimpleDialog, String mClickPosition) {
            switch (mClickPosition) {
                case "SUBMIT":
                    faceLibStr = generateFaceLibStr();
                    tvFaceLib.setText(faceLibStr);
                case "CANCEL":
                    break;
            }
            mSimpleDialog.dismiss();
            isPullDownStatus = false;
        }
    }


    /**
     * A long press on the preview offers deletion only when a picture file exists. Returning false
     * leaves the event unconsumed.
     */
    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.ivFacePic:
                    if (facePicFile != null && facePicFile.isFile() && facePicFile.exists()) {
                        showDeleteFacePicDialog();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * @info : 删除人脸图片对话框
     */
    private void showDeleteFacePicDialog() {
        // Confirming deletes the file, clears facePicFile and restores the placeholder image, so
        // the next picture search asks for a picture again.
        DialogUtil.showNormalTextButtonDialog(getActivity(), false, getResources().getString(R.string.delete_face_pic), new NormalTextButtonDialog.OnDialogClickListener() {
            @Override
            public void onPositiveCallBack(Object... obj) {
                FileUtils.delete(facePicFile);
                facePicFile = null;
                ivFacePic.setImageResource(R.drawable.face_pic_new);
            }

            @Override
            public void onNegativeCallBack(Object... obj) {

            }
        });
    }

    /**
     * 点击事件
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        // Dispatches clicks for every view that registered this listener, by id.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSureInDrawer:
                    // resetDefaultValue is cleared before closing, so onDrawerClosed keeps the
                    // values that were just saved instead of reloading them.
                    if (saveUserSettingInfo()) {
                        resetDefaultValue = false;
                        drawerLayout.closeDrawer(llRightMenu);
                    }
                    break;
                case R.id.ivTakePhoto:
                    startCustomCameraActivity();
                    break;
                case R.id.ivFacePic:
                    showChoosePicDialog();
                    break;
                case R.id.ivChoosePic:
                    startChoosePicture();
                    break;
                case R.id.llFaceLib:
                    if (isPullDownStatus) {
                        hideFaceLib();
                        isPullDownStatus = false;
                    } else {
                        showFaceLib();
                        isPullDownStatus = true;
                    }
                    break;
                case R.id.ivDownFaceLib:
                    if (isPullDownStatus) {
                        hideFaceLib();
                        isPullDownStatus = false;
                    } else {
                        showFaceLib();
                        isPullDownStatus = true;
                    }
                    break;
                case R.id.btnStartSearch:
                    // FastClickUtils with a 1000 ms window stops a double tap from sending two
                    // searches.
                    if (!FastClickUtils.isFastClick(1000)) {
                        startSearchXin();
                    }
                    break;
                case R.id.ivStartSearch:
                    if (!FastClickUtils.isFastClick(1000)) {
                        startSearchXin();
                    }
                    break;
                case R.id.ivLoadingNew:
                    // Stopping the animation also cancels the picture-search request in flight.
                    stopSearchAnimation();
                    break;

                case R.id.tvSearchSex:
                    CLog.e(tag, "click sex");
                    showSexDialog();
                    break;
                case R.id.tvSearchProvince:
                    CLog.e(tag, "click province");
                    getProvinceList();
                    break;
                case R.id.tvSearchCity:
                    CLog.e(tag, "click city");
                    getCityList();
                    break;
                case R.id.tvSearchCredentialType:
                    CLog.e(tag, "click credentialType");
                    showCredentialCardTypeDialog();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Needs a real province on the label; the placeholder and "no restrict" show a hint instead.
     * The province id comes from the last matching entry in provinceList, the result list gets a
     * "no restrict" entry appended, and the names are offered in a picker.
     */
    private void getCityList() {
        String selectedProvince = tvSearchProvince.getText().toString();
        if (selectedProvince.equals(getResources().getString(R.string.province)) || selectedProvince.equals(getResources().getString(R.string.no_restrict))) {
            CustomToast.showToast(getActivity(), R.string.choose_province_first);
        } else {
            FindCitiesRequestModel findCitiesRequestModel = new FindCitiesRequestModel();
            for (int i = 0; i < provinceList.size(); i++) {
                if (provinceList.get(i).regionName.contains(selectedProvince)) {
                    findCitiesRequestModel.provinceId = provinceList.get(i).regionid;
                }
            }
            HttpUtil.getInstance().findCities(findCitiesRequestModel, new JsonCallBack<List<CityBean>>(new TypeToken<BaseResopnseModel<List<CityBean>>>() {
            }.getType()) {
                @Override
                public void onSuccess(List<CityBean> bean) {
                    super.onSuccess(bean);
                    if (resultCode == 0) {
                        CLog.e(tag, "get city list: success");
                        if (bean == null) {
                            CustomToast.showToast(getActivity(), R.string.no_city);
                        } else {
                            cityList.clear();
                            CityBean noRestrict = new CityBean();
                            noRestrict.regionName = getResources().getString(R.string.no_restrict);
                            // The entry is added to the server list itself, which then becomes
                            // cityList, so cityList and the picker names end with the same extra
                            // entry.
                            bean.add(noRestrict);
                            cityList = bean;
                            ArrayList<String> cityNameList = new ArrayList<>();
                            for (CityBean city : bean) {
                                cityNameList.add(city.regionName);
                            }
                            showCityListDialog(cityNameList);
                        }
                    }
                }

                @Override
                public void onFail(int code, String errmsg) {
                    super.onFail(code, errmsg);
                    if (code == 0) {
                        CustomToast.showToast(getActivity(), getString(R.string.not_connect_server));
                    } else {
                        CustomToast.showToast(getActivity(), errmsg);
                        CLog.e(tag, "get city list failed:" + errmsg);
                    }
                }
            });
        }


    }

    /**
     * Shows the city names in an option picker and writes the picked text into the city label;
     * startSearch later looks that text up in cityList for the id.
     */
    private void showCityListDialog(ArrayList<String> cityNameList) {
        if (cityNameList != null) {
            final OptionPicker picker = new OptionPicker(getActivity(), cityNameList);
            picker.setOffset(2);
            picker.setSelectedIndex(1);
            picker.setTextSize(16);
            picker.setLineColor(getResources().getColor(R.color.c1f213b));
            picker.setTextColor(getResources().getColor(R.color.c1f213b));
            picker.setCancelTextColor(getResources().getColor(R.color.color_text));
            picker.setSubmitTextColor(getResources().getColor(R.color.color_text));
            picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(String option) {
                    CLog.e(tag, option);
                    updateCity(option);
                }
            });
            picker.show();
        }
    }

    /**
     * @info : 获取省份列表
     */
    private void getProvinceList() {
        // Loads the provinces and appends a "no restrict" entry. It then shows the picker and
        // resets the city label to its placeholder, so a city from an earlier province is not kept
        // once a new list is loaded.
        HttpUtil.getInstance().findProvinces(new JsonCallBack<List<ProvinceBean>>(new TypeToken<BaseResopnseModel<List<ProvinceBean>>>() {
        }.getType()) {
            @Override
            public void onSuccess(List<ProvinceBean> bean) {
                super.onSuccess(bean);
                if (resultCode == 0) {
                    if (bean == null) {
                        CustomToast.showToast(getActivity(), R.string.no_province);
                    } else {
                        provinceList.clear();
                        provinceList = bean;
                        ProvinceBean noRestrict = new ProvinceBean();
                        noRestrict.regionName = getResources().getString(R.string.no_restrict);
                        provinceList.add(noRestrict);

                        ArrayList<String> provinceNameList = new ArrayList<>();
                        for (ProvinceBean province : bean) {
                            provinceNameList.add(province.regionName);
                        }
                        showProvinceListDialog(provinceNameList);
                        updateCity(getResources().getString(R.string.city));
                    }
                }
            }

            @Override
            public void onFail(int code, String errmsg) {
                super.onFail(code, errmsg);
                if (code == 0) {
                    CustomToast.showToast(getActivity(), getString(R.string.not_connect_server));
                } else {
                    CustomToast.showToast(getActivity(), errmsg);
                }
            }
        });
    }

    /**
     * @info : 显示省份列表的选择器
     */
    private void showProvinceListDialog(ArrayList<String> provinceNameList) {
        // Shows the province names and writes the picked one into the label, which getCityList and
        // startSearch look up by name.
        if (provinceNameList != null) {
            final OptionPicker picker = new OptionPicker(getActivity(), provinceNameList);
            picker.setOffset(3);
            picker.setSelectedIndex(2);
            picker.setTextSize(16);
            picker.setLineColor(getResources().getColor(R.color.c1f213b));
            picker.setTextColor(getResources().getColor(R.color.c1f213b));
            picker.setCancelTextColor(getResources().getColor(R.color.color_text));
            picker.setSubmitTextColor(getResources().getColor(R.color.color_text));
            picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(String option) {
                    CLog.e(tag, option);
                    updateProvince(option);
                }
            });
            picker.show();
        }
    }

    /**
     * @info : 更新省份
     */
    private void updateProvince(String option) {
        // Only the label text changes; the city label is reset when the province list loads, not
        // here.
        CLog.e(tag, "update province:" + option);
        tvSearchProvince.setText(option);
    }

    /**
     * @info : 更新城市
     */
    private void updateCity(String option) {
        CLog.e(tag, "update province:" + option);
        tvSearchCity.setText(option);
    }

    /**
     * @info : 显示证件类型
     */
    private void showCredentialCardTypeDialog() {
        // Options come from a string array; startSearch maps the picked text to a credential
        // constant by exact match, so array entries not listed there map to the default type.
        String[] credentialCardTypeArr = getActivity().getResources().getStringArray(R.array.array_credential_card_type);

        final OptionPicker picker = new OptionPicker(getActivity(), credentialCardTypeArr);
        picker.setOffset(1);
        picker.setSelectedIndex(1);
        picker.setTextSize(16);
        picker.setLineColor(getResources().getColor(R.color.c1f213b));
        picker.setTextColor(getResources().getColor(R.color.c1f213b));
        picker.setCancelTextColor(getResources().getColor(R.color.color_text));
        picker.setSubmitTextColor(getResources().getColor(R.color.color_text));
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                CLog.e(tag, option);
                updateCredentialCardType(option);
            }
        });
        picker.show();
    }

    /**
     * @info : 更新证件类型
     */
    private void updateCredentialCardType(String option) {
        tvSearchCredentialType.setText(option);
    }

    /**
     * @info : 显示性别
     */
    private void showSexDialog() {
        // The picked text is matched by exact text in startSearch; entries not covered there send
        // DEFAULT_SEX.
        String[] sexArr = getActivity().getResources().getStringArray(R.array.array_sex);

        final OptionPicker picker = new OptionPicker(getActivity(), sexArr);
        picker.setOffset(1);
        picker.setSelectedIndex(1);
        picker.setTextSize(16);
        picker.setLineColor(getResources().getColor(R.color.c1f213b));
        picker.setTextColor(getResources().getColor(R.color.c1f213b));
        picker.setCancelTextColor(getResources().getColor(R.color.color_text));
        picker.setSubmitTextColor(getResources().getColor(R.color.color_text));
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                CLog.e(tag, option);
                updateSex(option);
            }
        });
        picker.show();
    }

    /**
     * @info : 更新性别
     */
    private void updateSex(String option) {
        tvSearchSex.setText(option);
    }

    /**
     * Validates one drawer field after each edit and syncs the range bars. If both similarity
     * fields are legal, checkSimilarity sets both thumbs in order; if only the edited one is
     * legal, only its own thumb moves. Checking the other field can show that field's toast, for
     * example an empty-maximum warning while the minimum is being edited.
     */
    class TextChange implements TextWatcher {
        private EditText editText;

        public TextChange(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            switch (editText.getId()) {
                case R.id.etSimilarityMin:
                    CLog.e(tag, "etSimilarityMin:" + "onTextChanged ");
                    if (isInputSettingLegal(etSimilarityMin)) {
                        if (isInputSettingLegal(etSimilarityMax)) {
                            checkSimilarity();
                        } else {
                            rangebar.setSelectedMinValue(Integer.parseInt(etSimilarityMin.getText().toString()));
                        }

                    }
                    // Validation may rewrite the text, so the cursor is moved to the end to keep
                    // typing in place.
                    if (etSimilarityMin.getText() != null) {
                        etSimilarityMin.setSelection(etSimilarityMin.getText().length());
                    }
                break;
                case R.id.etSimilarityMax:
                    CLog.e(tag, "etSimilarityMax text changed ");
                    if (isInputSettingLegal(etSimilarityMax)) {
                        if (isInputSettingLegal(etSimilarityMin)) {
                            checkSimilarity();
                        } else {
                            rangebar.setSelectedMaxValue(Integer.parseInt(etSimilarityMax.getText().toString()));
                        }
                    }
                    if (etSimilarityMax.getText() != null) {
                        etSimilarityMax.setSelection(etSimilarityMax.getText().length());
                    }
                break;
                case R.id.etDefaultNumFromBg:
                    CLog.e(tag, "etDefaultNumFromBg text changed");
                    // The result count bar uses only its max thumb, matching
                    // onRangeSeekBarValuesChanged, which reads only maxValue for this bar.
                    if (isInputSettingLegal(etDefaultNumFromBg)) {
                        rangbarSingleDir.setSelectedMaxValue(Integer.parseInt(etDefaultNumFromBg.getText().toString()));
                    }

                    if (etDefaultNumFromBg.getText() != null) {
                        etDefaultNumFromBg.setSelection(etDefaultNumFromBg.getText().length());
                    }
                break;
                default:
                    break;
            }
        }
    }
}
