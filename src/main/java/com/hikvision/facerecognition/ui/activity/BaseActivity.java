/*
 * Base for the app's activities. onCreate sets a transparent status bar and locks portrait, then
 * runs initInfo, the base setup, initView and initData in that order. It keeps one reusable
 * loading dialog with a spinning icon and offers a press-twice exit. It also shows a GPS prompt
 * that can be raised from onResume, from window focus or from the LocationService callback. The
 * gpsDialogShow flag is shared by all prompt paths, so only one prompt opens at a time. Every
 * instance is added to AppManager on create and removed on destroy.
 */
package com.hikvision.facerecognition.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.AppManager;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.location.LocationService;
import com.hikvision.facerecognition.ui.widget.NormalTextButtonDialog;
import com.hikvision.facerecognition.utils.DialogUtil;
import com.hikvision.toast.CustomToast;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Request code used when opening the system location settings; subclasses can match it in
     * onActivityResult.
     */
    public static final int REQUEST_GPS_SETTINGS = 24;

    protected AppManager appManager = AppManager.getAppManager();
    //加载的圈圈
    private Animation operatingAnim;
    private ImageView ivLoading;
    private ObjectAnimator loadingAnimator;
    private TextView tvTitle;

    /**
     * Set when a GPS prompt is shown and cleared only by its positive button. Dismissing with the
     * negative button leaves it set, so this activity shows no further GPS prompts.
     */
    private boolean gpsDialogShow;

    /**
     * Opens the three-second window for a second exit press; it is reset from a background thread
     * in exitTheApp.
     */
    private volatile boolean isExiting = false;//是否按下返回键

    private Dialog waittingDialog;

    protected abstract void initInfo(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void onSaveState(Bundle outState);

    /**
     * Gives LocationService the same prompt as initGPS, guarded by the same flag so the two paths
     * never stack dialogs.
     */
    protected LocationService.CallBack callBack = new LocationService.CallBack() {
        @Override
        public void onLocationServiceDisable() {
            if (!gpsDialogShow) {
                DialogUtil.showNormalTextButtonDialog(BaseActivity.this, false, false, getResources().getString(R.string.pls_open_gps), new NormalTextButtonDialog.OnDialogClickListener() {
                    @Override
                    public void onPositiveCallBack(Object... obj) {
                        // 跳转GPS设置界面
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, REQUEST_GPS_SETTINGS);
                        gpsDialogShow = false;
                    }

                    @Override
                    public void onNegativeCallBack(Object... obj) {
                    }
                });
                gpsDialogShow = true;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();//初始化状态栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        // initInfo runs before initBaseInfo creates the loading dialog, so it must not call
        // showWaittingDialog, because tvTitle is still null at that point.
        initInfo(savedInstanceState);
        initBaseInfo();
        initView();
        initData();
    }


    /**
     * 初始化状态栏
     */
    private void initStatusBar() {
        Window window = getWindow();
        // On KitKat the status bar is made translucent. On Lollipop and later that flag is cleared
        // again, and content is laid out under a transparent status bar instead. Layouts must
        // therefore leave room for the bar themselves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void initBaseInfo() {

        AppManager.getAppManager().addActivity(this);//添加到activity管理器中

        loadWaittingDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super, so subclass state goes into the same bundle the framework restores
        // into initInfo.
        onSaveState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in initBaseInfo to keep AppManager's activity list current.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 载入进度条
     */
    private void loadWaittingDialog() {
        // Built once per activity and reused by every show and hide call; the cancel settings are
        // reapplied on each show.
        waittingDialog = new Dialog(this, R.style.hermes_progress_dialog);
        waittingDialog.setCanceledOnTouchOutside(false);
        waittingDialog.setContentView(R.layout.dialog_loading);
        ivLoading = (ImageView) waittingDialog.findViewById(R.id.ivLoading);
        tvTitle = (TextView) waittingDialog.findViewById(R.id.tvTitle);

    }

    /**
     * 获取动画
     */
    private void getAnimation() {
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_dialog_anim);
        operatingAnim.setInterpolator(new LinearInterpolator());
    }

    /**
     * 开始动画
     */
    private void startAnim(View v) {

        // Spins the icon a full turn every 800 ms, repeating without end until stopAnim cancels
        // it; a spin still running from an earlier show is cancelled first.
        stopAnim(v);
        final ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation", 0f, 360f);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        loadingAnimator = animator;
    }

    /**
     * 停止动画
     */
    private void stopAnim(View v) {
        v.clearAnimation();
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
    }

    /**
     * 显示等待进度条
     */
    public void showWaittingDialog() {
        showWaittingDialog(getString(R.string.try_my_best_to_loading));
    }

    /**
     * @param title 提示信息
     */
    public void showWaittingDialog(String title) {
        // The dialog is cancelable by default, by the back key and by touching outside.
        showWaittingDialog(title, true);
    }

    /**
     * @param title        提示信息
     * @param isCancelable 进度对话框是否可取消
     */
    public void showWaittingDialog(String title, boolean isCancelable) {
        // Showing a dialog on a finishing activity would fail on a dead window, so the call is
        // ignored.
        if (isFinishing()) {
            return;
        }
        tvTitle.setText(title);
        waittingDialog.setCancelable(isCancelable);
        waittingDialog.setCanceledOnTouchOutside(isCancelable);
        waittingDialog.show();
        startAnim(ivLoading);
    }

    /**
     * 隐藏进度条
     */
    public void hideWaittingDialog() {
        // Does nothing if the dialog was never built or is already hidden, so it can be called
        // repeatedly.
        if (waittingDialog != null && waittingDialog.isShowing()) {
            stopAnim(ivLoading);
            waittingDialog.dismiss();
        }
    }

    /***
     * 3秒内连续点击两次退出
     */
    protected void exitTheApp() {
        // The first press sets the flag and shows a toast, and a thread clears the flag after 3000
        // ms. A second press within that time exits through AppManager. For example, presses at 0
        // s and 2 s exit, while presses at 0 s and 4 s only show the toast again.
        if (isExiting) {
            appManager.AppExit(this);
        } else {
            isExiting = true;
            CustomToast.showToast(this, R.string.touch_exit);
            new Thread() {
                @Override
                public void run() {
                    try {
                        // 如果3秒中之内没有按第二次取消退出
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isExiting = false;

                }
            }.start();

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Checked on focus gain as well as in onResume, so a settings screen closed without
        // leaving the activity still triggers a recheck. The shared flag keeps the two calls from
        // opening two dialogs.
        if (hasFocus && MyApplication.getInstance().isStartCheckGps()) {
            initGPS();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.getInstance().isStartCheckGps()) {
            initGPS();
        }
    }

    /**
     * 检查定位服务是否开启，未开启时提示用户打开
     */
    public void initGPS() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The prompt appears only when both the GPS and the network providers are off; either one
        // enabled is enough.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (!gpsDialogShow) {
                DialogUtil.showNormalTextButtonDialog(this, false, false, getResources().getString(R.string.pls_open_gps), new NormalTextButtonDialog.OnDialogClickListener() {
                    @Override
                    public void onPositiveCallBack(Object... obj) {
                        // 跳转GPS设置界面
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, REQUEST_GPS_SETTINGS);
                        // Clearing the flag lets the check run again after returning from
                        // settings, and prompt again if location is still off.
                        gpsDialogShow = false;
                    }

                    @Override
                    public void onNegativeCallBack(Object... obj) {
                    }
                });
                gpsDialogShow = true;
            }
        }
    }
}
