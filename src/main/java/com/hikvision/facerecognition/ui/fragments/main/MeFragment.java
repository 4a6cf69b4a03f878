/*
 * Builds the settings tab of the main screen. It shows the user's name and the version label,
 * switches the interface language and push messages, and wipes local files, image caches and the
 * face-picture table. It also checks for updates and logs out. It shares the app download link by
 * SMS to a picked contact, or as a QR code sent to a WeChat chat. initView must run before
 * initData, because initData wires listeners and starts the update check against the views and
 * mainActivity that initView stores. Work that runs off the main thread, and the delayed logout,
 * report back through one Handler that performs the UI steps. Both sharing paths use a saved
 * download URL when one exists and otherwise ask the server's version check for it.
 */
package com.hikvision.facerecognition.ui.fragments.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hikvision.bitmap.core.ImageLoader;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.AppManager;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.constants.IntentConstants;
import com.hikvision.facerecognition.constants.PolicePushConstants;
import com.hikvision.facerecognition.constants.ReqConstants;
import com.hikvision.facerecognition.net.callback.JsonCallBack;
import com.hikvision.facerecognition.net.request.HttpUtil;
import com.hikvision.facerecognition.net.requestModel.CheckVersionRequestModel;
import com.hikvision.facerecognition.net.responseModel.BaseResopnseModel;
import com.hikvision.facerecognition.net.responseModel.UpdateResponseModel;
import com.hikvision.facerecognition.sql.FacePicDao;
import com.hikvision.facerecognition.ui.activity.BaseActivity;
import com.hikvision.facerecognition.ui.activity.MainActivity;
import com.hikvision.facerecognition.ui.fragment.BaseFragment;
import com.hikvision.facerecognition.ui.widget.NormalTextButtonDialog;
import com.hikvision.facerecognition.ui.widget.ShareQrCodeDialog;
import com.hikvision.facerecognition.utils.CheckVersion;
import com.hikvision.facerecognition.utils.DialogUtil;
import com.hikvision.facerecognition.utils.FastClickUtils;
import com.hikvision.facerecognition.utils.IdentitySearchFragmentManager;
import com.hikvision.facerecognition.utils.LanguageUtil;
import com.hikvision.facerecognition.utils.LocalFileUtil;
import com.hikvision.facerecognition.utils.PrefInfoUtil;
import com.hikvision.facerecognition.utils.Redirect;
import com.hikvision.facerecognition.utils.Util;
import com.hikvision.facerecognition.utils.ViewUtils;
import com.hikvision.toast.CustomToast;
import com.hikvision.util.DeviceUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MeFragment extends BaseFragment {

    /**
     * Side length in pixels of the square thumbnail attached to the WeChat image message.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Handler message code for the delayed second half of logout. It is kept distinct from the
     * clean-result codes 0 and 1 so the switch in the handler never confuses them.
     */
    private static final int LOGIN_OUT = 2;

    private Context context;
    private View view;

    private RelativeLayout btnNewMsg;
    private LinearLayout btnClearData;
    private LinearLayout btnCheckUpdate;
    private LinearLayout btnLogOut;

    private TextView tvCurrentVersion;
    private TextView tvUserName;

    private View vRedPoint;

    private CheckVersion checkVersion = null;

    private MainActivity mainActivity;

    /**
     * Static and written from the worker thread in the clear-data task. It holds the result of the
     * most recent app-directory wipe.
     */
    private static boolean isCleared;

    private static final int MSG_CLEAN_DONE = 0;
    private static final int MSG_CLEAN_FAILED = 1;

    /**
     * Read once from the application object when this class is first loaded, not each time a
     * fragment is created.
     */
    public static long appStartTime = MyApplication.getInstance().appStartTime;
    public static long appEndTime;
    public static long appAliveTotalTime;

    private static final int CHECK_RED_POINT = 3;

    private boolean isTimeCheckUpdate;

    private AppManager appManager;
    private TextView tvShare;
    private LinearLayout llShareSms;
    private LinearLayout llShareQrCode;
    private LinearLayout llIntroduction;
    private LinearLayout llModifyPwd;
    Switch btnSwitchLang;
    TextView tvLanguage;

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the fragment. That is the main thread, which lets the clear-data worker thread post
     * UI work here. Every case casts getActivity() to MainActivity, so the fragment must still be
     * attached to a MainActivity when a message arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLEAN_DONE:
                    CustomToast.showToast(context, getResources().getString(R.string.clean_done));
                    // 刷新碰撞和搜脸结果列表，让扫脸和比对图片从View中删除
                    ((MainActivity) getActivity()).reloadFragment();
                    // The files behind the images are already deleted, so the shared search-face
                    // and compare instances are told to drop the images they still display.
                    SearchFaceFragment.newInstance().clearImg();
                    CompareFragment.newInstance().clearImg();
                    break;

                case MSG_CLEAN_FAILED:
                    CustomToast.showToast(context, getResources().getString(R.string.clean_failed));
                    ((MainActivity) getActivity()).reloadFragment();
                    break;

                case LOGIN_OUT:
                    ((MainActivity) getActivity()).hideWaittingDialog();
                    // loginOut has already finished every other activity, so after the login
                    // screen opens, finishing this activity leaves only the login screen.
                    // appManager is set in loginOut, which is the only sender of LOGIN_OUT.
                    Redirect.startLogin(context);
                    appManager.finishActivity(getActivity());
                    //销毁controller-IdentitySearch
                    IdentitySearchFragmentManager.destoryController();
                    break;
                default:
                    break;
            }
        }
    };


    //单例模式
    public static MeFragment meFragment = null;

    /**
     * position is not read. Both overloads return the same lazily created static instance, so
     * every caller shares one fragment.
     */
    public static MeFragment newInstance(int position) {
        if (meFragment == null){
            meFragment = new MeFragment();
        }
        return meFragment;
    }

    public static MeFragment newInstance() {
        if (meFragment == null){
            meFragment = new MeFragment();
        }
        return meFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = onCustomCreateView(inflater, container, R.layout.fragment_main_me);

        // The context is captured after inflation. The handler, dialogs and update check all use
        // it later.
        context = getContext();
        return view;
    }


    /**
     * 有网络时在后台检测更新，不弹提示
     */
    private void checkUpdate() {
        // Runs only when DeviceUtil reports a connection; with no network nothing happens and no
        // message is shown. The checker receives mainActivity and vRedPoint, so initView must run
        // first or both would be null.
        if (DeviceUtil.getMobileNetworkState(context)){
            checkVersion = new CheckVersion(mainActivity, vRedPoint);
            checkVersion.setWheatherShowToast(false);
            checkVersion.checkUpdate();
        }
    }

    @Override
    public void initView() {
        btnNewMsg = (RelativeLayout) view.findViewById(R.id.btnNewMsg);

        btnSwitchLang = (Switch)view.findViewById(R.id.btnSwitchLang);

        btnClearData = (LinearLayout) view.findViewById(R.id.btnClearData);

        btnCheckUpdate = (LinearLayout) view.findViewById(R.id.btnCheckUpdate);

        btnLogOut = (LinearLayout) view.findViewById(R.id.btnLogOut);

        tvCurrentVersion = (TextView) view.findViewById(R.id.tvCurrentVersion);

        tvUserName = (TextView) view.findViewById(R.id.btnUserName);

        //版本更新检查的标题是否显示红点
        vRedPoint = view.findViewById(R.id.vRedPonit);
        // Restores the red point from the stored flag, so the update hint survives leaving and
        // reopening the screen.
        if (PrefInfoUtil.getRedPointFlag(context)) {
            vRedPoint.setVisibility(View.VISIBLE);
        } else {
            vRedPoint.setVisibility(View.GONE);
        }

        // Cached for both the background and the manual update checks, which pass it to
        // CheckVersion.
        mainActivity = (MainActivity) getActivity();

        tvShare = (TextView)view.findViewById(R.id.tvShare);
        llShareSms = (LinearLayout)view.findViewById(R.id.llShareSms);
        llShareQrCode = (LinearLayout)view.findViewById(R.id.llShareQrCode);
        llIntroduction = (LinearLayout)view.findViewById(R.id.llIntroduction);
        llModifyPwd = (LinearLayout)view.findViewById(R.id.llModifyPwd);

        tvLanguage = (TextView)view.findViewById(R.id.tvLanguage);

        // Unchecked means Chinese. Only in Chinese does the label get the tip text appended in
        // parentheses; otherwise the label keeps its layout text.
        if (MyApplication.getInstance().isChinese()){
            btnSwitchLang.setChecked(false);
            String tmp = getString(R.string.switch_language);
            tmp += "(" + getString(R.string.switch_language_tips) +")";
            tvLanguage.setText(tmp);
        } else {
            btnSwitchLang.setChecked(true);
        }
    }

    public void initListener() {
        // One listener instance serves every clickable row and dispatches on the view id.
        MeFragmentOnClickListener listener = new MeFragmentOnClickListener();

        btnNewMsg.setOnClickListener(listener);

        btnClearData.setOnClickListener(listener);

        btnCheckUpdate.setOnClickListener(listener);

        btnLogOut.setOnClickListener(listener);

        llShareSms.setOnClickListener(listener);
        llShareQrCode.setOnClickListener(listener);
        llIntroduction.setOnClickListener(listener);
        llModifyPwd.setOnClickListener(listener);

        // Registered after initView has called setChecked, so setting the initial state does not
        // trigger a language switch.
        btnSwitchLang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isChecked is not read. Each change calls switchLanguage, and the code below
                // reads the resulting language back from MyApplication.
                LanguageUtil.switchLanguage(getActivity());
                ((MainActivity)getActivity()).refreshUI();

                // Rebuilds the label with the tip only when the new language is Chinese. Switching
                // away leaves whatever text the refreshed UI shows.
                if (MyApplication.getInstance().isChinese()){
                    String tmp = getString(R.string.switch_language);
                    tmp += "(" + getString(R.string.switch_language_tips) +")";
                    tvLanguage.setText(tmp);
                }

                // The two shared fragments are asked to keep their views across the language
                // refresh.
                CompareFragment.newInstance().retainView();
                SearchFaceFragment.newInstance().retainView();
            }
        });
    }

    @Override
    public void initData() {
        // Wires the listeners first; they depend on the views found in initView.
        initListener();

        tvCurrentVersion.setText(getLocalVersion());

        //显示真实姓名，没有则显示用户名
        String realName = MyApplication.getInstance().getLoginResponseInfo().realName;
        // Falls back to the stored user name when the real name is null or empty.
        if (realName != null && !realName.isEmpty()){
            tvUserName.setText(realName);
        } else {
            tvUserName.setText(PrefInfoUtil.getUserName(context));
        }

        // 检测更新(后台自动检测)
        checkUpdate();
    }

    private String getLocalVersion(){
        // The version label is this constant string, not a value read from the package.
        return "1.2.0";
    }

    private void loginOut() {

        // Only the positive button acts; the negative callback is empty, so cancelling leaves the
        // session as it was.
        DialogUtil.showNormalTextButtonDialog(getContext(), getResources().getString(R.string.really_logout), new NormalTextButtonDialog.OnDialogClickListener() {
            @Override
            public void onPositiveCallBack(Object... obj) {
                // 退出登录
                appManager = AppManager.getAppManager();
                appManager.finishAllActivityExcept(getActivity());
                // 清理通知
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Removes the push notification by its fixed id, so it does not remain after the
                // user logs out.
                notificationManager.cancel(PolicePushConstants.MSG_NOTIFICATION_ID);

                //关闭服务
                ((MainActivity) getActivity()).destoryServiceAndUnBind();
                ((MainActivity) getActivity()).showWaittingDialog(getString(R.string.loging_out), true);


                // The rest of logout runs 300 ms later on the handler: hide the waiting dialog,
                // open login, finish this activity, destroy the identity-search controller.
                handler.sendEmptyMessageDelayed(LOGIN_OUT, 300);
            }

            @Override
            public void onNegativeCallBack(Object... obj) {

            }
        });


    }


    /**
     * Clicks pass two guards. ViewUtils.isDoubleClick applies to every button; most cases also
     * skip taps closer than 1000 ms through FastClickUtils. The introduction row has only the
     * first guard.
     */
    private class MeFragmentOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (ViewUtils.isDoubleClick()){
                return;
            }

            switch (v.getId()) {

                case R.id.btnNewMsg:
                    if (!FastClickUtils.isFastClick(1000L)) {
                        // 更新消息推送的开关
                        DialogUtil.showNormalTextSwitchDialog(context);
                    }
                    break;
                case R.id.btnClearData:
                    if (!FastClickUtils.isFastClick(1000L)) {
                        //清除数据（数据文件、diskCach、memoryCach、数据库）
                        DialogUtil.showNormalTextButtonDialog(context, false, getResources().getString(R.string.clean_date_confirm), new NormalTextButtonDialog.OnDialogClickListener() {
                            @Override
                            public void onPositiveCallBack(Object... obj) {
                                // The wipe runs on a new thread so file and database work stays
                                // off the main thread; the outcome is posted to the handler.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LocalFileUtil localFileUtil = LocalFileUtil.getInstance(context);
                                        File file = localFileUtil.getAppDir();
                                        // Locks on the File object from getAppDir, so it only
                                        // excludes other code that synchronizes on that same
                                        // instance.
                                        synchronized (file) {
                                            String filePath = file.getPath();
                                            // 删除文件数据
                                            isCleared = localFileUtil.clearDir(filePath);
                                            // Steps run in this order: files, then disk and memory
                                            // image caches, then the database. The caches and
                                            // table are touched only after the file wipe succeeds.
                                            // When removeAll returns false, neither message is
                                            // posted.
                                            if (isCleared) {
                                                // 删除diskCach,memoryCach
                                                ImageLoader.getInstance().clearDiskCache();
                                                ImageLoader.getInstance().clearMemoryCache();
                                                // 删除数据库数据
                                                if (FacePicDao.getInstance().removeAll()){
                                                    Message msg = new Message();
                                                    msg.what = MSG_CLEAN_DONE;
                                                    handler.sendMessage(msg);
                                                }
                                            } else {
                                                //清除文件数据失败
                                                Message msg = new Message();
                                                // A failed file wipe skips the cache and database
                                                // steps, and the failure toast is shown.
                                                msg.what = MSG_CLEAN_FAILED;
                                                handler.sendMessage(msg);
                                            }
                                        }
                                    }
                                }).start();
                            }

                            @Override
                            public void onNegativeCallBack(Object... obj) {

                            }
                        });
                    }
                    break;
                case R.id.llModifyPwd:
                    if (!FastClickUtils.isFastClick(1000L)){
                        // FROM_ME_FRAG tells the password screen that it was opened from this tab.
                        Redirect.startModifyPwdActivity(getActivity(), IntentConstants.FROM_ME_FRAG);
                    }
                    break;
                case R.id.llIntroduction:
                    Redirect.startOperationIntro(getActivity());
                    break;
                case R.id.llShareSms:
                    if (!FastClickUtils.isFastClick(1000L)){
                        pickContact();
                    }
                    break;
                case R.id.llShareQrCode:
                    if (!FastClickUtils.isFastClick(1000L)){
                        shareQrCode();
                    }
                    break;
                case R.id.btnCheckUpdate:
                    if (!FastClickUtils.isFastClick(1000L)) {
                        // 检测更新
                        if (DeviceUtil.getMobileNetworkState(context)) {
                            mainActivity.showWaittingDialog();
                            checkVersion = new CheckVersion(mainActivity, vRedPoint);
                            checkVersion.setWheatherShowToast(true);
                            checkVersion.checkUpdate();
                        } else {
                            CustomToast.showToast(context, getResources().getString(R.string.network_disconnected));
                        }
                    }
                    break;
                case R.id.btnLogOut:
                    if (!FastClickUtils.isFastClick(1000L)) {
                        //退出登录
                        loginOut();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void pickContact() {
        // Opens the system contact picker; the chosen contact's URI returns in onActivityResult
        // under REQUEST_CODE_CHOOSE_CONTACT.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, ReqConstants.REQUEST_CODE_CHOOSE_CONTACT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case ReqConstants.REQUEST_CODE_CHOOSE_CONTACT:
                // A cancelled pick, or any result other than RESULT_OK, is ignored, so no SMS is
                // prepared.
                if (resultCode == Activity.RESULT_OK){
                    shareThroudhSms(data);
                }
                break;
            default:
                break;
        }
    }

    private void shareThroudhSms(Intent data) {
        Uri result = data.getData();
        // The phone number is resolved synchronously before any network call, so the async
        // callback below can capture it.
        String phoneNum = getPhoneContacts(result);

        String savedDownUrl = PrefInfoUtil.getDownloadUrl(getActivity());
        // A non-empty saved URL skips the server round trip and opens the SMS composer right away.
        if (!TextUtils.isEmpty(savedDownUrl)){
            String smsContent = getActivity().getString(R.string.sms_share_text_pre) + savedDownUrl + getActivity().getResources().getString(R.string.sms_share_content);
            sendSMS(phoneNum, smsContent);
            return;
        }

        ((BaseActivity) getActivity()).showWaittingDialog();

        CheckVersionRequestModel checkVersionRequestModel = new CheckVersionRequestModel();
        // The anonymous TypeToken subclass keeps the full generic type
        // BaseResopnseModel<UpdateResponseModel>, so JsonCallBack can parse the response envelope;
        // onSuccess then receives the inner model.
        HttpUtil.getInstance().checkUpdateXin(checkVersionRequestModel, new JsonCallBack<UpdateResponseModel>(new TypeToken<BaseResopnseModel<UpdateResponseModel>>() {}.getType()) {
            @Override
            public void onSuccess(UpdateResponseModel updateResponseModel) {
                super.onSuccess(updateResponseModel);
                ((BaseActivity) getActivity()).hideWaittingDialog();

                String downloadUrl = updateResponseModel.downloadUrl;
                // An empty URL from the server is handled like a request failure: a toast is shown
                // and no SMS is opened.
                if (!TextUtils.isEmpty(downloadUrl)){
                    String smsContent = getActivity().getString(R.string.sms_share_text_pre) + downloadUrl + getActivity().getResources().getString(R.string.sms_share_content);
                    sendSMS(phoneNum, smsContent);
                } else {
                    CustomToast.showToast(getActivity(), R.string.get_app_download_url_fail);
                }
            }

            @Override
            public void onFail(int code, String errmsg) {
                super.onFail(code, errmsg);
                ((BaseActivity) getActivity()).hideWaittingDialog();
                CustomToast.showToast(getActivity(), R.string.get_app_download_url_fail);
            }
        });
    }

    /**
     * Reads the picked contact's first row for its _ID, then queries the phone table for rows with
     * that CONTACT_ID. It returns "" when the contact has no row or no number, or when any
     * exception is caught and printed. The display name is read but not used.
     */
    private String getPhoneContacts(Uri contactId) {
        Cursor cursor = null;

        String phoneNum = "";
        try {
            ContentResolver cr = getActivity().getContentResolver();

            cursor = cr.query(contactId, null, null, null, null);

            // On a fresh cursor, moveToNext moves to the first row, so only one contact is read.
            if (cursor.moveToNext()) {
                String username = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                String phoneID = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Contacts._ID));

                Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + phoneID, null, null);
                // 取该联系人的最后一个号码
                while (phones.moveToNext()) {
                    // Each pass overwrites phoneNum, so a contact with numbers A and B yields B.
                    phoneNum = phones.getString(phones.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phones.close();
            }else{
                CustomToast.showToast(getActivity(), R.string.not_found_contacts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭cursor
            if (cursor != null)
                cursor.close();
        }

        return phoneNum;
    }

    private void sendSMS(String phoneNum, String smsBody){
        // The smsto URI carries the recipient and sms_body pre-fills the text; the user still
        // sends the message from the messaging app.
        Uri smsToUri = Uri.parse("smsto:" + phoneNum);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBody);
        startActivity(intent);
    }

    private void shareQrCode() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The dialog is three quarters of the screen width in pixels. Example: 1080 px wide gives
        // 810. The int math truncates.
        int dialogWidth = dm.widthPixels * 3 / 4;

        // With a saved URL, the QR code is built and shown immediately without a network request.
        String savedDownUrl = PrefInfoUtil.getDownloadUrl(getActivity());
        if (!TextUtils.isEmpty(savedDownUrl)){
            // The code is 500 by 500 pixels, and the launcher icon is drawn at its center.
            Bitmap qrBitmap = generateBitmap(savedDownUrl, 500, 500);
            Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

            Bitmap bitmapWithLogo = addLogo(qrBitmap, logoBitmap);

            DialogUtil.showQrCodePictureDialog(getActivity(), bitmapWithLogo, dialogWidth, onShareQrCodeClick);

            return;
        }

        ((BaseActivity) getActivity()).showWaittingDialog();

        CheckVersionRequestModel checkVersionRequestModel = new CheckVersionRequestModel();
        // dialogWidth is captured by the callback, so the dialog uses the width measured before
        // the request started.
        HttpUtil.getInstance().checkUpdateXin(checkVersionRequestModel, new JsonCallBack<UpdateResponseModel>(new TypeToken<BaseResopnseModel<UpdateResponseModel>>() {}.getType()) {
            @Override
            public void onSuccess(UpdateResponseModel updateResponseModel) {
                super.onSuccess(updateResponseModel);
                ((BaseActivity) getActivity()).hideWaittingDialog();

                String downloadUrl = updateResponseModel.downloadUrl;
                // An empty URL shows the same failure toast as a failed request.
                if (!TextUtils.isEmpty(downloadUrl)){
                    Bitmap qrBitmap = generateBitmap(downloadUrl, 500, 500);
                    Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

                    Bitmap bitmapWithLogo = addLogo(qrBitmap, logoBitmap);

                    DialogUtil.showQrCodePictureDialog(getActivity(), bitmapWithLogo, dialogWidth, onShareQrCodeClick);
                } else {
                    CustomToast.showToast(getActivity(), R.string.get_app_download_url_fail);
                }
            }

            @Override
            public void onFail(int code, String errmsg) {
                super.onFail(code, errmsg);
                ((BaseActivity) getActivity()).hideWaittingDialog();
                CustomToast.showToast(getActivity(), R.string.get_app_download_url_fail);
            }
        });
    }

    private Bitmap generateBitmap(String content, int width, int height) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>();
        // Sets UTF-8 so URL characters outside ASCII are encoded consistently.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        Bitmap bitmap = null;
        try {
            // encode can throw WriterException; the catch prints it and the method returns null.
            BitMatrix encode = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            // BitMatrix.get takes column then row, so j is x and i is y. Pixels are stored row by
            // row: in a 500-wide image, row 2 column 3 lands at index 2*500+3 = 1003.
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if (encode.get(j, i)) {
                        // A set module gets 0x00000000, which RGB_565 stores as black because it
                        // has no alpha channel; an unset module becomes white.
                        pixels[i * width + j] = 0x00000000;
                    } else {
                        pixels[i * width + j] = 0xffffffff;
                    }
                }

            }
            // The stride equals width because the array has no padding between rows.
            bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Copies the QR code into a new ARGB_8888 bitmap, then draws the logo centered on top, shrunk
     * by a power of two so it fits within a fifth of the code. The QR bitmap passed in is not
     * altered.
     */
    private Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeigh = qrBitmap.getHeight();

        int logoBitmapWidth = logoBitmap.getWidth();
        int logoBitmapHeigh = logoBitmap.getHeight();

        Bitmap blankBitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeigh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blankBitmap);
        canvas.drawBitmap(qrBitmap, 0, 0, null);

        // Saves the canvas state so the scale below applies only to the logo; restore removes it
        // before returning.
        canvas.save(Canvas.ALL_SAVE_FLAG);
        // 缩小logo，直到不超过二维码宽高的1/5
        float scaleSize = 1.0f;
        // The limit uses integer division: a 500-pixel code gives 100. A 192-pixel logo gives 192
        // > 100, so scaleSize doubles to 2, and 96 ≤ 100 ends the loop.
        while ((logoBitmapWidth / scaleSize) > (qrBitmapWidth / 5) || (logoBitmapHeigh / scaleSize) > (qrBitmapHeigh / 5)) {
            scaleSize *= 2;
        }

        float sx = 1.0f / scaleSize;
        // Scales about the code's center, so the logo stays centered. Continuing the example, it
        // is placed at (500-192)/2 = 154, which maps to 250 + (154-250)*0.5 = 202 and spans 202 to
        // 298.
        canvas.scale(sx, sx, qrBitmapWidth / 2, qrBitmapHeigh / 2);
        canvas.drawBitmap(logoBitmap, (qrBitmapWidth - logoBitmapWidth) / 2, (qrBitmapHeigh - logoBitmapHeigh) / 2, null);
        canvas.restore();

        return blankBitmap;
    }

    /**
     * Called with the dialog's bitmap as obj[0]. It builds a WeChat image message with a small
     * thumbnail and sends it through the application-wide API object.
     */
    private ShareQrCodeDialog.OnShareQrCodeClick onShareQrCodeClick = new ShareQrCodeDialog.OnShareQrCodeClick() {
        @Override
        public void onShareQrCodeClick(Object... obj) {
            Bitmap bmp = (Bitmap) obj[0];
            WXImageObject imageObject = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;

            // The thumbnail is made before bmp.recycle(), because a recycled bitmap can no longer
            // be read or scaled.
            Bitmap thumBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            bmp.recycle();
            msg.thumbData = Util.bmpToByteArray(thumBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction string is "img" followed by the current milliseconds, which tags
            // this request.
            req.transaction = buildTransaction("img");
            req.message = msg;
            // WXSceneSession targets a chat conversation, not the timeline.
            req.scene = mTargetScene;
            MyApplication.getIWXApi().sendReq(req);
        }
    };

    /**
     * Declared after the listener field but only read when a share click fires, so it is already
     * set by then.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;


    private String buildTransaction(final String type) {
        // A null type gives just the millisecond count; any other type is prefixed to it.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
