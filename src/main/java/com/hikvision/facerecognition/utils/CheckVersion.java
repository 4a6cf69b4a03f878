/*
 * Asks the server for the latest release and compares its verCode with the installed versionCode.
 * The network callback only records updateInfo and the download URL, then posts message codes to
 * handler, which performs every UI step on the main looper. Those steps are an update dialog when
 * the server version is newer, toasts for "already newest" or failure, and a red-dot view whose
 * visibility follows a flag stored through PrefInfoUtil. wheatherShowToast is read when each
 * result message is handled, not when checkUpdate is called. The constructor casts the activity to
 * MainActivity, so it must be one.
 */
package com.hikvision.facerecognition.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.net.callback.JsonCallBack;
import com.hikvision.facerecognition.net.request.HttpUtil;
import com.hikvision.facerecognition.net.requestModel.CheckVersionRequestModel;
import com.hikvision.facerecognition.net.responseModel.BaseResopnseModel;
import com.hikvision.facerecognition.net.responseModel.UpdateResponseModel;
import com.hikvision.facerecognition.ui.activity.MainActivity;
import com.hikvision.facerecognition.ui.service.VersionUpdateService;
import com.hikvision.facerecognition.ui.widget.NormalTitleContentDialog;
import com.hikvision.toast.CustomToast;

/**
 * 检查版本更新，可设置是否显示Toast，这样不同的地方可以进行不同的设置
 */
public class CheckVersion {
    /**
     * Used only to hide the waiting dialog. The cast in the constructor throws ClassCastException
     * for any other activity type.
     */
    private MainActivity mainActivity;
    /** 有新的版本 */
    private static final int HAVE_NEW_VERSION = 0;
    /** 已经是最新版本 */
    private static final int ALREADY_NEW_VERSION = 1;
    /** 网络请求失败 */
    private static final int CHECK_FAILED = 2;
    /** 隐藏等待弹窗 */
    private static final int HIDE_WAITING_DIALOG = 3;
    /** 更新成功 */
    private static final int UPDATE_SUCCESSFUL = 4;
    /** 更新检查小红点当前状态 */
    private static final int CHECK_RED_POINT_STATE = 5;
    /**
     * Written in onSuccess before HAVE_NEW_VERSION is posted, so the dialog built from that
     * message reads the values of the same response.
     */
    private UpdateResponseModel updateInfo; // 服务器返回的新版本的信息
    private Context context;
    /**
     * May be null, in which case checkRedPointState leaves it alone.
     */
    private View redPoint; // 用于显示检测软件更新的小红点
    /**
     * Defaults to true. When false, the no-update result and network failures give no toast, but a
     * new version still opens the dialog and also sets the red dot.
     */
    private boolean wheatherShowToast = true; // 是否显示Toast

    public CheckVersion(Activity activity, View redPoint){
        this.mainActivity = (MainActivity) activity;
        this.context = activity;
        this.redPoint = redPoint;
    }

    /**
     * 设置是否显示Toast,但是如果有更新的话，依然显示更新弹窗
     * @param wheatherShowToast  true----显示Toast，false---不显示Toast
     */
    public void setWheatherShowToast(boolean wheatherShowToast){
        this.wheatherShowToast = wheatherShowToast;
    }

    /**
     * Bound to the main looper, so the network callbacks can post here from whatever thread they
     * run on, and every dialog, toast and visibility change runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both branches open the dialog. The silent branch also stores the red-dot flag
                // and shows the dot right away, before the user answers the dialog.
                case HAVE_NEW_VERSION:
                    if (wheatherShowToast) {
                        showVersionDialog();
                    }else{ //如果不显示吐司的话,就提醒用户有新的版本
                        showVersionDialog();

                        // 存储小红点标志
                        PrefInfoUtil.setRedPointFlag(context, true);

                        // 检测小红点当前状态，并作相应处理
                        checkRedPointState();
                    }
                    break;
                // Only a toast is shown here. The waiting dialog was already hidden by the
                // HIDE_WAITING_DIALOG message that onSuccess posts first, because the queue
                // handles messages in order.
                case ALREADY_NEW_VERSION:
                    if (wheatherShowToast) {
                        CustomToast.showToast(context, context.getResources().getString(R.string.already_newest_version));
                    }
                    break;
                // The waiting dialog is hidden here only when toasts are on.
                case CHECK_FAILED:
                    if (wheatherShowToast) {
                        CustomToast.showToast(context, context.getResources().getString(R.string.on_failed));
                        mainActivity.hideWaittingDialog();
                    }
                    break;
                case HIDE_WAITING_DIALOG:
                    mainActivity.hideWaittingDialog();
                    break;
                // Clears the stored red-dot flag without changing the dot's current visibility.
                case UPDATE_SUCCESSFUL:
                    // 将小红点显示标志位移除
                    PrefInfoUtil.setRedPointFlag(context, false);
                    break;
                case CHECK_RED_POINT_STATE:
                    checkRedPointState();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 请求是否有更新
     */
    public void checkUpdate() {
        // Sends a default CheckVersionRequestModel. The TypeToken gives JsonCallBack the full
        // type, BaseResopnseModel wrapping UpdateResponseModel, while onSuccess receives an
        // UpdateResponseModel.
        HttpUtil.getInstance().checkUpdateXin(new CheckVersionRequestModel(),
                new JsonCallBack<UpdateResponseModel>(
                        new TypeToken<BaseResopnseModel<UpdateResponseModel>>(){}.getType()) {
                    @Override
                    public void onSuccess(UpdateResponseModel updateResponseModel) {
                        super.onSuccess(updateResponseModel);
                        // 隐藏等待对话框
                        Message msg = new Message();
                        // Posted before the result message, so the waiting dialog is hidden before
                        // any update dialog or toast appears.
                        msg.what = HIDE_WAITING_DIALOG;
                        handler.sendMessage(msg);

                        updateInfo = updateResponseModel;
                        // The download URL is stored whether or not the server version turns out
                        // to be newer.
                        PrefInfoUtil.setDownloadUrl(context, updateResponseModel.downloadUrl);
                        // The local version is the installed package's versionCode, so the
                        // server's verCode must be above it for an update to be offered.
                        int localVerison = 31;
                        try {
                            // If the package lookup throws, the value set above is kept and the
                            // comparison below uses it.
                            localVerison = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // The comparison is strict: the installed version counts as current and
                        // any higher one counts as newer.
                        if (updateResponseModel.verCode > localVerison) { // 有新的版本
                            Message message = handler.obtainMessage();
                            message.what = HAVE_NEW_VERSION;
                            handler.sendMessage(message);
                        } else {
                            Message message = handler.obtainMessage();
                            message.what = ALREADY_NEW_VERSION;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFail(int errorFlag, String errMsg) {
                        super.onFail(errorFlag, errMsg);
                        // 服务器网络请求失败
                        Message message = handler.obtainMessage();
                        message.what = CHECK_FAILED;
                        message.obj = errMsg;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * 显示版本信息弹窗
     */
    private void showVersionDialog() {
        // The title is a fixed resource string, and the body is the description from the most
        // recent successful check.
        String title = context.getResources().getString(R.string.dialog_title);
        String content = updateInfo.verDescription;
        DialogUtil.showNormalTitleContentDialog(context, title, content,
                new NormalTitleContentDialog.NormalTitleContentDialogListener() {
                    @Override
                    public void onDialogPositiveClick(Object... objects) {
                        // 如果APK已经在下载中的话，不作反应，并给出提示
                        if (VersionUpdateService.isIsDownloading()){
                            CustomToast.showToast(context, context.getResources().getString(R.string.notification_is_showing));
                        }else {
                            // 如果APK没有在下载中的话，直接下载
                            Intent intent = new Intent(context, VersionUpdateService.class);
                            // The service receives the file location and name under the extra keys
                            // downloadUrl and apkName.
                            intent.putExtra("downloadUrl", updateInfo.downloadUrl);
                            intent.putExtra("apkName", updateInfo.apkName);
                            // Once the download starts, the red-dot flag is cleared and a refresh
                            // is posted, so the dot becomes invisible.
                            context.startService(intent);

                            // 取消红点提示
                            PrefInfoUtil.setRedPointFlag(context, false);

                            // 检测当前小红点状态
                            Message msg = handler.obtainMessage();
                            msg.what = CHECK_RED_POINT_STATE;
                            handler.sendMessage(msg);
                        }
                    }

                    // Declining keeps the flag set, so the refresh posted below leaves the dot
                    // visible as a reminder.
                    @Override
                    public void onDialogNegativeClick(Object... objects) {
                        // 存储小红点标志
                        PrefInfoUtil.setRedPointFlag(context, true);

                        // 检测小红点当前状态，并作相应处理
                        Message msg = handler.obtainMessage();
                        msg.what = CHECK_RED_POINT_STATE;
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * 检测小红点当前状态
     */
    private void checkRedPointState() {
        // 如果显示标志位真，则显示小红点
        if (PrefInfoUtil.getRedPointFlag(context) && redPoint != null) {
            // Visibility is driven by the stored flag alone. INVISIBLE rather than GONE keeps the
            // dot's space in the layout.
            redPoint.setVisibility(View.VISIBLE);
        }else if (redPoint != null) { // 如果显示标志位假，则不显示小红点
            redPoint.setVisibility(View.INVISIBLE);
        }
    }
}
