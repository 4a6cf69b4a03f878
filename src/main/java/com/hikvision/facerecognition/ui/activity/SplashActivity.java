/*
 * Starts the app: it sets up either file logging or crash capture, the image loader and a default
 * server address, then decides how to log in. Credentials may arrive as a JSON extra in the launch
 * intent; otherwise stored credentials are used, or the login screen opens on the first start. The
 * required runtime permissions are checked first, and if any is missing the flow continues in
 * onRequestPermissionsResult. A delayed handler message chooses between auto-login and the login
 * screen, and doLogin's callback routes to the main, login or password-change screen. When
 * isFromTeXin is set, failure paths close this activity instead of opening the login screen.
 */
package com.hikvision.facerecognition.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.bitmap.core.ImageLoader;
import com.hikvision.config.FrameWorkConfig;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.CrashHandler;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.constants.ConfigConstants;
import com.hikvision.facerecognition.constants.ReqConstants;
import com.hikvision.facerecognition.constants.SystemConstants;
import com.hikvision.facerecognition.net.callback.JsonCallBack;
import com.hikvision.facerecognition.net.jsonbean.LoginResponseBean;
import com.hikvision.facerecognition.net.request.HttpUtil;
import com.hikvision.facerecognition.net.requestModel.LoginRequestModel;
import com.hikvision.facerecognition.net.responseModel.BaseResopnseModel;
import com.hikvision.facerecognition.sql.FaceSqlHelper;
import com.hikvision.facerecognition.utils.LocalFileUtil;
import com.hikvision.facerecognition.utils.PrefInfoUtil;
import com.hikvision.facerecognition.utils.PropertiesUtil;
import com.hikvision.facerecognition.utils.Redirect;
import com.hikvision.toast.CustomToast;
import com.hikvision.util.StringUtils;
import com.alromex.ecs.CLog;

import java.io.File;

public class SplashActivity extends BaseActivity implements ConfigConstants {
    /**
     * Message codes that startLoading posts and the handler below dispatches.
     */
    public static final int GO_AUTO_LOGIN = 0;
    public static final int GO_LOGIN = 1;
    public static final String TAG = "SplashActivity";
    /**
     * Assigned in initData; the redirects and login callbacks use it, so it is null until initData
     * runs.
     */
    private Context context;

    private boolean isFirstStart;     //判断软件是否初次启动
    private static final long SPLASH_DELAY_MILLIS = 20;        //欢迎界面持续时间，20ms
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity. A
     * GO_LOGIN message closes the activity when isFromTeXin is set, instead of opening the login
     * screen.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case GO_AUTO_LOGIN:
                    autoLogin();
                    break;

                case GO_LOGIN:
                    if (isFromTeXin) {
                        finish();
                    } else {
                        goLoginActivity();
                    }
                    break;

            }
        }
    };
    private PropertiesUtil properties;
    private String jsonStr;
    /**
     * Filled only in the password-change failure branch, where its name is set and it is stored as
     * the application's login result.
     */
    private LoginResponseBean responseBean = new LoginResponseBean();
    /**
     * True when the launch intent carried a non-empty JSON extra; that launch also turns off the
     * application's MAC binding requirement.
     */
    private boolean isFromTeXin;
    ImageView ivHikLogo;

    //跳转登录界面
    private void goLoginActivity() {
        Redirect.startLogin(context);
        finish();
    }

    //跳转生物认证界面
    private void goBioFaceActivity(String username, String password) {
        Redirect.startBioLogin(this, username, password);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initInfo(Bundle savedInstanceState) {

    }

    @Override
    protected void onSaveState(Bundle outState) {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_splash);
        ivHikLogo = (ImageView) findViewById(R.id.ivHikLogo);
    }

    @Override
    protected void initData() {
        // context must be set before init(), because initAddressInfo reads and writes the server
        // address through it.
        context = this;
        init();

        Intent intent = getIntent();
        if (intent != null) {
            jsonStr = intent.getStringExtra("com.hikvision.facerecognition");
            Log.e("lh", "start");
        } else {
            jsonStr = null;
        }

        // An absent or empty extra means a normal launch, so requests must bind the MAC. A JSON
        // extra means an external launch, with MAC binding turned off.
        if (jsonStr == null || jsonStr.equals("")) {
            isFromTeXin = false;
            //设置请求必须绑定mac
            MyApplication.getInstance().setBindMac(true);
        } else {
            isFromTeXin = true;
            MyApplication.getInstance().setBindMac(false);
        }

        //如果权限不足则向用户申请
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 10004 is matched in onRequestPermissionsResult, which reads six results
            // in the same order as this array.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                            Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS,
                            Manifest.permission.CHANGE_WIFI_STATE}, ReqConstants.REQUEST_GET_WRITE_EXTERNAL_STORAGE_PERMISSION);
        } else {   //权限足够则开始加载
            if (jsonStr != null && !jsonStr.equals("")) {
                Gson gson = new Gson();
                // The JSON password is encrypted with the current type before use, so doLogin
                // receives the same form that saveLoginInfo later stores and autoLogin reads back.
                UserInfo user = gson.fromJson(jsonStr, UserInfo.class);
                user.password = StringUtils.encrypt(user.password, SystemConstants.CURRENT_ENCRYPT_TYPE);
                if (user.username == null || user.username.equals("")
                        || user.password == null || user.password.equals("")) {
                    startLoading();
                } else {
                    // Returning here skips the cache cleanup below. On every other path the
                    // directory is emptied, even while the permission dialog is still pending.
                    doLogin(user.username, user.password);
                    return;
                }
            } else {
                startLoading();
            }
        }

        //清除图片缓存目录中的文件
        String cachePath = LocalFileUtil.getInstance(context).getImageCacheFilesDir().getAbsolutePath();
        // Only entries directly inside the image cache directory are deleted, and File.delete
        // removes a subdirectory only if it is empty.
        File dir = new File(cachePath);
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.exists()) {
                    file.delete();
                }
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If all six permissions are granted, the flow goes straight to startLoading, so
        // credentials passed in the intent are not used on this path. Any denial shows a toast and
        // closes the activity.
        if (requestCode == ReqConstants.REQUEST_GET_WRITE_EXTERNAL_STORAGE_PERMISSION) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED
                    && grantResults[4] == PackageManager.PERMISSION_GRANTED
                    && grantResults[5] == PackageManager.PERMISSION_GRANTED) {

                startLoading();
            } else {
                CustomToast.showToast(this, R.string.permission_denied);
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //初始化启动页面
    //并判断是否第一次启动，并由之决定跳转到登录页还是跳进应用
    private void startLoading() {
        // The flag is cleared right after the message is posted. So only the first launch goes to
        // the login screen, and every later launch tries auto-login.
        isFirstStart = PrefInfoUtil.getIsFirstStart(this);
        if (isFirstStart) {//第一次启动，到登录页
            handler.sendEmptyMessageDelayed(GO_LOGIN, SPLASH_DELAY_MILLIS);
        } else {          //默认登录
            handler.sendEmptyMessageDelayed(GO_AUTO_LOGIN, SPLASH_DELAY_MILLIS);
        }
        PrefInfoUtil.setIsFirstStart(this, false);
    }

    /**
     * 初始化程序配置参数
     * 工作目录初始化
     * Properties文件初始化
     * 服务器地址初始化
     * 日志管理初始化
     */
    private void init() {
        CLog.e(TAG, "初始化应用配置信息");
        //初始化日志管理
        properties = new PropertiesUtil(SplashActivity.this);

        // Logging to the operation log directory is turned on only when the property is exactly
        // "y". Any other value, including a missing one, installs the crash handler instead.
        String isDebugValue = properties.getFaceRecognitionProperity("isDebug");
        if (StringUtils.isNotEmpty(isDebugValue) && isDebugValue.equals("y")) {//打开日志
            //日志保存路径
            CLog.init(LocalFileUtil.getInstance(this).getAppOperationLogDir().getAbsolutePath());

        } else {//关闭日志并开启捕获异常
            initCrashHandler();
        }

        //初始化图片加载库
        FrameWorkConfig.initFrameWork(MyApplication.getInstance(),
                LocalFileUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getNetWorkFilesDir().getAbsolutePath(),
                LocalFileUtil.getInstance(MyApplication.getInstance().getApplicationContext()).getImageLoaderCacheFilesDir());

        /**
         * 在应用的第一个界面，销毁缓存文件
         */
        ImageLoader.getInstance().clearDiskCache();

        // Runs last in init, after initData has already set context.
        initAddressInfo();

    }

    /**
     * 初始化地址信息
     */
    private void initAddressInfo() {
        // Only an empty stored address is replaced, so an address saved earlier is kept. For
        // example, defaultIp "h" and defaultPort "p" are stored as "h:p".
        String addr = PrefInfoUtil.getServerAddr(context);
        if (StringUtils.isEmpty(addr)) {
            PropertiesUtil propertiesUtil = new PropertiesUtil(SplashActivity.this);
            //使用默认配置文件中的地址、端口号
            StringBuffer ipAndPort = new StringBuffer();
            ipAndPort.append(propertiesUtil.getFaceRecognitionProperity("defaultIp"));
            ipAndPort.append(":").
                    append(propertiesUtil.getFaceRecognitionProperity("defaultPort"));
            addr = ipAndPort.toString();
            //第一次
            PrefInfoUtil.setServerAddr(context, addr);
        }
    }

    /**
     * Registers the crash handler with the application; it is reached only when debug logging is
     * off.
     */
    private void initCrashHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(MyApplication.getInstance());
    }

    /**
     * 进入程序自动登陆
     */
    private void autoLogin() {
        // Reads back the username and password that saveLoginInfo or the password-change branch
        // stored earlier.
        final String localPwd = PrefInfoUtil.getPassword(context);
        final String userName = PrefInfoUtil.getUserName(context);
        CLog.e(TAG, "userName : " + userName);

        //用户名密码为空，自动跳转登录界面
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(localPwd)) {
            // Missing stored credentials end the flow the same way as GO_LOGIN: the activity
            // closes when isFromTeXin is set, otherwise the login screen opens.
            if (isFromTeXin) {
                finish();
            } else {
                goLoginActivity();
            }
            return;
        }
        doLogin(userName, localPwd);
    }

    /**
     * 发起登录请求
     *
     * @param username
     * @param pwd
     */
    private void doLogin(final String username, final String pwd) {
        CLog.e(TAG, "start login");
        // login returns false when the request could not be sent. That case gets no callback and
        // is handled after this call.
        boolean isSuccessSended = HttpUtil.getInstance().login(new LoginRequestModel(username, pwd),
                new JsonCallBack<LoginResponseBean>(new TypeToken<BaseResopnseModel<LoginResponseBean>>() {
                }.getType()) {

                    @Override
                    public void onSuccess(LoginResponseBean t) {
                        super.onSuccess(t);
                        hideWaittingDialog();
                        // A null body counts as a failure: a toast is shown, and the activity
                        // closes only when isFromTeXin is set, otherwise the splash stays open.
                        if (t != null) {
                            // After the credentials are saved, a per-account database is opened.
                            // Its name joins the username and the stored server address, so user
                            // "u1" on address "h:p" gives "u1_h:p".
                            saveLoginInfo(t, username, pwd);
                            //整个应用登录后，对数据库进行创建
                            createDataBase(username + "_" + PrefInfoUtil.getServerAddr(SplashActivity.this));
                            Redirect.startMain(context);
                            finish();
                        } else {
                            CustomToast.showToast(context, R.string.no_login_response);
                            if (isFromTeXin) {
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String errmsg) {
                        super.onFail(code, errmsg);
                        // Code 0 is handled as a missing network connection. Result codes 50007,
                        // 50008 and 50011 save the supplied credentials and open the
                        // password-change screen with the error message, without finishing this
                        // activity. Any other failure routes away like the other failure paths.
                        if (code == 0) {
                            CustomToast.showToast(context, getResources().getString(R.string.net_not_conn));
                            if (isFromTeXin) {
                                finish();
                            } else {
                                goLoginActivity();
                            }
                        } else if (resultCode == PWD_OUT_OF_DATE_CODE || resultCode == UNSECURE_PWD_CODE || resultCode == FIRST_LOGIN_CODE) {

                            //保存正确的密码和用户名，修改密码界面不用再输入
                            PrefInfoUtil.setUserName(SplashActivity.this, username);
                            PrefInfoUtil.setPassword(SplashActivity.this, pwd);
                            responseBean.name = username;
                            MyApplication.getInstance().setLoginResultInfo(responseBean);
                            //根据不同错误码提示用户不同错误
                            Redirect.startModifyPwdActivity(SplashActivity.this,errmsg);
                            if (!SplashActivity.this.isFinishing()) {
                                CustomToast.showToast(SplashActivity.this, errmsg);
                            }
                        } else {
                            if (isFromTeXin) {
                                finish();
                            } else {
                                goLoginActivity();
                            }
                            if (!SplashActivity.this.isFinishing()) {
                                CustomToast.showToast(SplashActivity.this, errmsg);
                            }
                        }
                    }
                });

        // When the request never went out, no callback follows, so the routing happens here right
        // away.
        if (!isSuccessSended) {
            if (isFromTeXin) {
                finish();
            } else {
                goLoginActivity();
            }
        }
    }

    /**
     * 保存登录信息，包括Application登录账号的信息
     *
     * @param t
     */
    public void saveLoginInfo(LoginResponseBean t, String userName, String password) {
        //放置登录返回数据在应用运行域中
        MyApplication.getInstance().setLoginResultInfo(t);
        //保存密码和用户名信息
        PrefInfoUtil.setPassword(this, password);
        PrefInfoUtil.setUserName(this, userName);
    }

    /**
     * 创建数据库
     *
     * @param userName
     */
    protected void createDataBase(String userName) {
        // Closes the helper's current database before creating the one for the new name; an empty
        // name leaves both untouched.
        if (StringUtils.isNotEmpty(userName)) {
            FaceSqlHelper.getInstance().getDBHelper().close();
            FaceSqlHelper.createDataBase(MyApplication.getInstance(), userName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The logo pulses only while the activity is in the foreground; onPause clears the
        // animation.
        startFlick(ivHikLogo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopFlick(ivHikLogo);
    }

    /**
     * 停止闪烁view
     *
     * @param view
     */
    private void stopFlick(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

    /**
     * 开始闪烁view
     *
     * @param view
     */
    private void startFlick(final View view) {
        if (null != view) {
            // 参数说明：fromAlpha起始透明度，toAlpha结束透明度
            Animation animation = new AlphaAnimation(1.0f, 0.4f);
            // Alpha goes from 1.0 to 0.4 in 1000 ms and then reverses, repeating forever, so one
            // full fade-out and back takes 2000 ms.
            animation.setDuration(1000);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            view.startAnimation(animation);
        }
    }
}
