/*
 * Shows a login screen that checks the typed user name and password, encrypts the password unless
 * it equals the stored one, and sends it through HttpUtil.login. initView binds the views and
 * routes their clicks through one shared listener. initData then refills the stored credentials
 * and makes sure a server address is stored. On success the response and credentials are saved, a
 * database keyed by user name and server address is opened, and the main screen starts. Certain
 * failure result codes instead store the credentials and open the password change screen. The
 * server address lives in preferences, falls back to "defaultIp:defaultPort" from the properties,
 * and can be edited through a dialog.
 */
package com.hikvision.facerecognition.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.constants.SystemConstants;
import com.hikvision.facerecognition.net.callback.JsonCallBack;
import com.hikvision.facerecognition.net.constants.HttpStatusConstants;
import com.hikvision.facerecognition.net.jsonbean.LoginResponseBean;
import com.hikvision.facerecognition.net.request.HttpUtil;
import com.hikvision.facerecognition.net.requestModel.LoginRequestModel;
import com.hikvision.facerecognition.net.responseModel.BaseResopnseModel;
import com.hikvision.facerecognition.sql.FaceSqlHelper;
import com.hikvision.facerecognition.ui.widget.NormalEditTextButtonDialog;
import com.hikvision.facerecognition.ui.widget.NormalTextButtonDialog;
import com.hikvision.facerecognition.utils.DialogUtil;
import com.hikvision.facerecognition.utils.FastClickUtils;
import com.hikvision.facerecognition.utils.PrefInfoUtil;
import com.hikvision.facerecognition.utils.PropertiesUtil;
import com.hikvision.facerecognition.utils.Redirect;
import com.hikvision.toast.CustomToast;
import com.hikvision.util.DeviceUtil;
import com.hikvision.util.StringUtils;
import com.alromex.ecs.CLog;

public class LoginActivity extends BaseActivity implements HttpStatusConstants {
    private EditText etUserName;
    private EditText etUserPwd;
    private TextView tvRegister;
    private TextView tvServerSetting;
    private Button btnLogin;
    private ImageView ivClearUn;
    private ImageView ivClearPw;
    private CheckBox cbSavePwd;
    private LinearLayout llDeviceSerial;
    private LinearLayout llHelpHotLine;
    /**
     * Application context used for preference access and toasts, so these calls hold no reference
     * to the activity itself.
     */
    private Context context = MyApplication.getInstance().getApplicationContext();
    /**
     * Used only on the password-change failure path, where its name is set and it is stored as the
     * login result.
     */
    private LoginResponseBean responseBean = new LoginResponseBean();
    private String addr;
    private TextView tvDeviceSerial;
    /**
     * Set by dologin(); after validation, password holds the value actually sent and realPassword
     * keeps the trimmed text as typed.
     */
    private String userName;
    private String password;
    private String realPassword;
    @Override
    protected void onStart() {
        super.onStart();
    }
    /**
     * Stores the response globally. The password is kept only while the save-password preference
     * is on; otherwise it is cleared so initData leaves the field empty. The stored password is
     * the value dologin sent, not the typed text, which is why dologin() compares the field
     * against it. The user name is always stored.
     */
    public void saveLoginInfo(LoginResponseBean t, String userName, String password) {
        MyApplication.getInstance().setLoginResultInfo(t);
        if(PrefInfoUtil.getIsSavePassword(this)) {
            PrefInfoUtil.setPassword(this, password);
        } else {
            PrefInfoUtil.setPassword(this, "");
        }
        PrefInfoUtil.setUserName(this, userName);
    }
    @Override
    protected void initInfo(Bundle savedInstanceState) {
    }
    /**
     * Closes the database currently held by FaceSqlHelper before creating the one for the given
     * name, so one user's database is replaced rather than left open; an empty name changes
     * nothing.
     */
    protected void createDataBase(String userName) {
        if (StringUtils.isNotEmpty(userName)) {
            FaceSqlHelper.getInstance().getDBHelper().close();
            FaceSqlHelper.createDataBase(MyApplication.getInstance(), userName);
        }
    }
    ImageView ivHikLogo;
    @Override
    protected void onSaveState(Bundle outState) {

    }



    /**
     * One listener shared by all clickable views, dispatching on view id.
     */
    private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivClearPw:
                    etUserPwd.setText("");
                    break;
                case R.id.ivClearUn:
                    etUserName.setText("");
                    break;
                case R.id.btnLogin:
                    // Ignores a login tap that FastClickUtils reports as fast within a 2000 ms
                    // window, so repeated taps do not start overlapping login requests.
                    if (FastClickUtils.isFastClick(2000L)) {
                        return;
                    }
                    dologin();
                    break;
                case R.id.tvServerSetting:
                    showChangeServerDialog();
                    break;
                case R.id.llHelpHotLine:
                    callHotLine();
                default:
                    break;
            }
        }
    };
    /**
     * Hands the credentials to the bio login screen and finishes this one, so Back does not return
     * here.
     */
    private void goBioFaceActivity(String username, String password) {
        Redirect.startBioLogin(LoginActivity.this, username, password);
        finish();
    }

    /**
     * 服务器设置按钮事件处理
     */
    private void showChangeServerDialog() {
        // Uses the stored address, or builds "defaultIp:defaultPort" from the properties; unlike
        // initAddressInfo, this default is not saved unless the user confirms it.
        addr = PrefInfoUtil.getServerAddr(context);
        if (StringUtils.isEmpty(addr)) {
            PropertiesUtil propertiesUtil = new PropertiesUtil(this);
            StringBuffer ipAndPort = new StringBuffer();
            ipAndPort.append(propertiesUtil.getFaceRecognitionProperity("defaultIp"));
            ipAndPort.append(":").append(propertiesUtil.getFaceRecognitionProperity("defaultPort"));
            addr = ipAndPort.toString();
        }
        final String title = getResources().getString(R.string.please_enter_server_ip);
        DialogUtil.showNormalEditTextButtonDialog(this, addr, title, new NormalEditTextButtonDialog.OnEditDialogClickListener() {
            @Override
            public void onPositiveCallBack(Object... obj) {
                String serverAddr = (String)obj[0];
                // Input rejected by DeviceUtil.isIp only shows a toast, leaving the stored address
                // and the HttpUtil URL unchanged.
                if(!DeviceUtil.isIp(serverAddr)) {
                    CustomToast.showToast(context, R.string.ip_is_illegal);
                } else {
                    if (!StringUtils.isEmpty(serverAddr)) {
                        PrefInfoUtil.setServerAddr(context, (String) obj[0]);
                        HttpUtil.getInstance();
                        HttpUtil.setUrl((String) obj[0]);
                    }
                    HttpUtil.setUrl((String) obj[0]);
                }

            }


            @Override
            public void onNegativeCallBack(Object... obj) {
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        etUserPwd = (EditText) findViewById(R.id.etUserPwd);
        etUserName = (EditText) findViewById(R.id.etUserName);
        ivClearUn = (ImageView) findViewById(R.id.ivClearUn);
        ivClearPw = (ImageView) findViewById(R.id.ivClearPw);
        tvServerSetting = (TextView) findViewById(R.id.tvServerSetting);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        llHelpHotLine = (LinearLayout) findViewById(R.id.llHelpHotLine);
        // Each field carries its clear icon as its tag, so a single MyTextWatcher class can toggle
        // the matching icon.
        etUserName.setTag(ivClearUn);
        etUserPwd.setTag(ivClearPw);
        etUserName.addTextChangedListener(new MyTextWatcher(etUserName));
        etUserPwd.addTextChangedListener(new MyTextWatcher(etUserPwd));
        // The keyboard's send action on the password field triggers the same login as the button;
        // returning true consumes it, and other actions return false for default handling.
        etUserPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        dologin();
                        flag = true;
                        break;
                    default:
                }
                return flag;
            }
        });

        ivClearUn.setOnClickListener(viewOnClickListener);
        ivClearPw.setOnClickListener(viewOnClickListener);

        // Icons start hidden; the watchers show them once a field has text, including text filled
        // in by initData.
        ivClearUn.setVisibility(View.GONE);
        ivClearPw.setVisibility(View.GONE);
        tvServerSetting.setOnClickListener(viewOnClickListener);
        btnLogin.setOnClickListener(viewOnClickListener);
        llHelpHotLine.setOnClickListener(viewOnClickListener);
        cbSavePwd = (CheckBox) findViewById(R.id.cbSavePwd);
        llDeviceSerial = (LinearLayout)findViewById(R.id.llDeviceSerial);
        tvDeviceSerial = (TextView)findViewById(R.id.tvDeviceSerial);
        ivHikLogo = (ImageView)findViewById(R.id.ivHikLogo);
        tvCurrentVersion = (TextView)findViewById(R.id.tvCurrentVersion);
        // The checkbox is set from the preference before its listener is attached, so this initial
        // setChecked does not write the preference back.
        if (PrefInfoUtil.getIsSavePassword(this)) {
            cbSavePwd.setChecked(true);
        } else {
            cbSavePwd.setChecked(false);
        }
        cbSavePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefInfoUtil.setIsSavePassword(LoginActivity.this, isChecked);
            }
        });
        boolean flag = PrefInfoUtil.getIsShowBindDevice(this);
        if(flag) {
            llDeviceSerial.setVisibility(View.GONE);
            String deviceSerial = DeviceUtil.getDeviceId(this);
            tvDeviceSerial.setText(deviceSerial);
        } else {
            llDeviceSerial.setVisibility(View.GONE);
        }
        tvCurrentVersion.setText(getString(R.string.login_current_version) + "1.2.0");
    }

    TextView tvCurrentVersion;

    @Override
    protected void initData() {
        // The password field starts empty and is refilled only when saving passwords is enabled.
        etUserPwd.setText("");
        final String userName = PrefInfoUtil.getUserName(this);
        etUserName.setText(StringUtils.isEmpty(userName) ? "" : userName);
        String userPwd = PrefInfoUtil.getPassword(this);
        if (PrefInfoUtil.getIsSavePassword(this)) {
            etUserPwd.setText(StringUtils.isEmpty(userPwd) ? "" : userPwd);
        }
        initAddressInfo();
    }

    /**
     * On first run, stores the "defaultIp:defaultPort" default, so later reads of the server
     * address, such as the database name built after login, find a value.
     */
    private void initAddressInfo() {
        String addr = PrefInfoUtil.getServerAddr(context);
        if (StringUtils.isEmpty(addr)) {
            PropertiesUtil propertiesUtil = new PropertiesUtil(this);
            StringBuffer ipAndPort = new StringBuffer();
            ipAndPort.append(propertiesUtil.getFaceRecognitionProperity("defaultIp"));
            ipAndPort.append(":").append(propertiesUtil.getFaceRecognitionProperity("defaultPort"));
            addr = ipAndPort.toString();
            PrefInfoUtil.setServerAddr(context, addr);
        }
    }

    /**
     * Shows a waiting dialog and sends the request; each callback hides the dialog, and a false
     * return from login hides it at once.
     */
    private void dologin(final String username, final String pwd) {
        showWaittingDialog(getString(R.string.is_login), true);
        HttpUtil httpUtil = HttpUtil.getInstance();
        final boolean result = httpUtil.login(new LoginRequestModel(username, pwd), new JsonCallBack<LoginResponseBean>(new TypeToken<BaseResopnseModel<LoginResponseBean>>() {
        }.getType()) {
            @Override
            public void onSuccess(final LoginResponseBean t) {
                super.onSuccess(t);
                hideWaittingDialog();
                // A null response counts as a failed login and only shows a toast.
                if (t != null) {
                    CLog.e("login", " " + resultCode);
                    saveLoginInfo(t, username, pwd);
                    // The database name joins the user name and the current server address with an
                    // underscore, so the same user on different servers gets separate databases.
                    createDataBase(username + "_" + PrefInfoUtil.getServerAddr(LoginActivity.this));
                    // resultCode comes from JsonCallBack; only a value of 55555 passes true to
                    // startMain.
                    Redirect.startMain(LoginActivity.this, resultCode == DIFFERENT_LOGIN_DEVICE_CODE);
                    // Set after every successful login; initView reads this flag on later
                    // launches.
                    PrefInfoUtil.setIsShowBindDevice(LoginActivity.this, true);
                    finish();
                } else {
                    CustomToast.showToast(LoginActivity.this, R.string.no_login_response);
                }
            }

            @Override
            public void onFail(int code, String errmsg) {
                super.onFail(code, errmsg);
                hideWaittingDialog();
                Log.i("login", "fail");
                // A code of 0 is reported as no network connection; any other code falls through
                // to the result code checks below.
                if (code == 0) {
                    CustomToast.showToast(LoginActivity.this, getResources().getString(R.string.net_not_conn));
                } else {
                    // For result codes 50007, 50008 and 50011 the credentials that were sent are
                    // stored and the password change screen opens with the server message. The
                    // message toast below still shows unless the activity is finishing.
                    switch (resultCode) {
                        case PWD_OUT_OF_DATE_CODE:
                        case UNSECURE_PWD_CODE:
                        case FIRST_LOGIN_CODE:
                            PrefInfoUtil.setUserName(LoginActivity.this, username);
                            PrefInfoUtil.setPassword(LoginActivity.this, pwd);
                            responseBean.name = username;
                            MyApplication.getInstance().setLoginResultInfo(responseBean);
                            Redirect.startModifyPwdActivity(LoginActivity.this, errmsg);
                            break;
                        default:
                            break;
                    }
                    if (!isFinishing()) {
                        CustomToast.showToast(LoginActivity.this, errmsg);
                    }
                }
            }
        });
        if (!result) {
            hideWaittingDialog();
        }
    }

    /**
     * Validates the user name first, then the password. The nested assignment stores the trimmed
     * password in both password and realPassword. Example: if preferences hold a previously sent
     * value S and the field still shows S after initData refilled it, compareTo returns 0 and S is
     * sent unchanged. Any other text, or no stored value, is encrypted with CURRENT_ENCRYPT_TYPE
     * first.
     */
    private void dologin() {
        //判断账号或密码是否输入为空
        userName = etUserName.getEditableText().toString().trim();
        if (StringUtils.isEmpty(userName)) {
            CustomToast.showToast(this, R.string.username_is_empty);
        } else if (StringUtils.isEmpty(realPassword = (password = etUserPwd.getEditableText().toString().trim()))) {
            //判断密码是否为空
            CustomToast.showToast(this, R.string.pwd_is_empty);
        } else {
            //登录时根据全局变量判断密码对接使用的加密类型
            String spPassword = PrefInfoUtil.getPassword(this);
            if(!TextUtils.isEmpty(spPassword)) {
                if(password.compareTo(spPassword) != 0) {
                    password = StringUtils.encrypt(password, SystemConstants.CURRENT_ENCRYPT_TYPE);
                }
            } else {
                password = StringUtils.encrypt(password, SystemConstants.CURRENT_ENCRYPT_TYPE);
            }
            if (userName.equals(PrefInfoUtil.getUserName(this))) {
                    dologin(userName, password);
                } else {
                    dologin(userName, password);
                }
        }
    }

    /**
     * Asks for confirmation with the hotline number before dialing. ACTION_CALL needs the
     * call-phone permission and a handling app, and any exception here shows the phone-number
     * error toast instead.
     */
    private void callHotLine() {
        DialogUtil.showNormalTextButtonDialog(this, true,
                getResources().getString(R.string.confirm_call_hot_line) + getResources().getString(R.string.help_phone_num) + " ?", new NormalTextButtonDialog.OnDialogClickListener() {
                    @Override
                    public void onPositiveCallBack(Object... obj) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + getResources().getString(R.string.help_phone_num));
                            intent.setData(data);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToast.showToast(LoginActivity.this,R.string.phone_number_error);
                        }

                    }

                    @Override
                    public void onNegativeCallBack(Object... obj) {

                    }
                });

    }

    public class MyTextWatcher implements TextWatcher {
        private EditText editText;

        public MyTextWatcher(EditText editText) {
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
            // Shows the tagged clear icon only while the field has text; a field without a tag is
            // ignored.
            if (editText != null && editText.getTag() != null) {
                if (TextUtils.isEmpty(s)) {
                    ((ImageView)editText.getTag()).setVisibility(View.GONE);
                } else {
                    ((ImageView)editText.getTag()).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Back exits the app through exitTheApp instead of just closing this screen.
     */
    @Override
    public void onBackPressed() {
        exitTheApp();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The logo flicker starts in onResume and stops in onPause, so it runs only while the
        // screen is visible.
        startFlick(ivHikLogo);
    }
    @Override
    protected void onPause() {
        super.onPause();
        stopFlick(ivHikLogo);
    }
    private void startFlick(View view) {
        if(null == view) {
            return;
        }
        // Fades between full and 0.4 alpha over 1000 ms and reverses each repeat, giving an
        // endless 2 s cycle.
        Animation alphaAnimation = new AlphaAnimation(1, (float) 0.4);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(alphaAnimation);
    }
    private void stopFlick(View view) {
        if(null == view) {
            return;
        }
        view.clearAnimation();
    }
}
