/*
 * Password change screen with two flows, chosen by the "status" intent extra. Coming from the "me"
 * screen, it calls the modify-password service; otherwise it activates the account through the
 * face-login activate service with the new password. The user name is read from preferences at
 * setup. Each edit of the new-password field ranks it into pwdLevel and updates a coloured
 * strength label. Submitting shows a waiting dialog, runs checkInput, then sends the encrypted old
 * and new passwords. Every server callback dismisses the dialog. Success updates the stored
 * password and returns to login; failure shows the server's message.
 */
package com.hikvision.facerecognition.ui.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.AppManager;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.constants.IntentConstants;
import com.hikvision.facerecognition.constants.PolicePushConstants;
import com.hikvision.facerecognition.net.callback.JsonCallBack;
import com.hikvision.facerecognition.net.constants.HttpStatusConstants;
import com.hikvision.facerecognition.net.jsonbean.LoginResponseBean;
import com.hikvision.facerecognition.net.request.HttpUtil;
import com.hikvision.facerecognition.net.requestModel.FaceLoginActivateRequestModel;
import com.hikvision.facerecognition.net.requestModel.ModifyPasswordRequestModel;
import com.hikvision.facerecognition.net.responseModel.BaseResopnseModel;
import com.hikvision.facerecognition.utils.PrefInfoUtil;
import com.hikvision.facerecognition.utils.Redirect;
import com.hikvision.facerecognition.utils.UpdatePwdPanel;
import com.hikvision.util.StringUtils;

import java.lang.reflect.Field;

/**
 * 修改密码界面
 */
public class ModifyPwdActivity extends TopBarActivity implements HttpStatusConstants {

    public static final String KEY_INTENT_FROM_WHICH_VIEW = "key_intent_from_which_view";

    private View llRoot;

    private Button btnSubmit;

    private EditText etOldpwd;

    private EditText etNewpwd;

    private EditText etConfirmpwd;

    private TextView tvPwdStrengthToast;

    private String userName; // 用户名

    private String userOldPwd; // 原密码

    /**
     * Computes the strength rank of the new password; see the text watcher.
     */
    private UpdatePwdPanel veritation; // 密码强度检测

    /**
     * Rank from the most recent text change; it starts at 0, so it stays below
     * PLATFORM_REUQEST_LEVEL until a strong enough password is typed.
     */
    private int pwdLevel; // 密码等级

    private View layoutCode;

    private Dialog waittingDialog; // 加载框

    /**
     * Set once in initTopBarData from the "status" extra; it decides which request is sent on
     * submit and how back navigation and the background look.
     */
    private boolean isFromMeFrag; // 是否来自“我的”界面

    private ModifyPwdListener mListener = new ModifyPwdListener();

    /**
     * Minimum rank, on the 0 to 3 scale labelled in showPwdStrengthToast, a new password must
     * reach before it can be submitted.
     */
    private static final int PLATFORM_REUQEST_LEVEL = 3;//平台要求的安全等级


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarLayout(R.layout.activity_modify_pwd);
    }

    @Override
    protected void initInfo(Bundle savedInstanceState) {

    }

    @Override
    protected void onSaveState(Bundle outState) {

    }

    @Override
    protected void initTopBarData() {
        // preInit runs first so userName and veritation exist before the text watcher can use
        // them.
        preInit();
        initMyView();
        setNavigateTitle(R.string.modify_password);
        // Calling equals on the constant means a missing extra simply gives false, which selects
        // the activation flow.
        isFromMeFrag = IntentConstants.FROM_ME_FRAG.equals(getIntent().getStringExtra("status"));
        if (isFromMeFrag) {
            llRoot.setBackgroundColor(getResources().getColor(R.color.main_fragment_big_bg));
        } else {
            // Outside the "me" flow, back opens the login screen instead of returning to the
            // previous screen.
            setNavigateBack(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 返回登錄界面
                    Redirect.startLogin(ModifyPwdActivity.this);
                    ModifyPwdActivity.this.finish();
                }

            });
        }
    }

    @Override
    protected void initTopBarView() {
    }

    private void preInit() {
        userName = PrefInfoUtil.getUserName(this);
        userOldPwd = PrefInfoUtil.getPassword(this);
        veritation = new UpdatePwdPanel();
    }

    private void initMyView() {
        llRoot = findViewById(R.id.llRoot);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        etOldpwd = (EditText) findViewById(R.id.et_old_pwd);
        etNewpwd = (EditText) findViewById(R.id.et_new_pwd);
        etNewpwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 根据字符串显示密码强度
                pwdLevel = veritation.getPwdRank(s.toString(), userName);
                changePwdStrength(pwdLevel);
            }
        });
        etConfirmpwd = (EditText) findViewById(R.id.et_confirm_pwd);
        btnSubmit.setOnClickListener(mListener);
        tvPwdStrengthToast = (TextView) findViewById(R.id.show_strength_str);
    }

    private void changePwdStrength(int level) {
        // A negative rank leaves the label as it was.
        if (level < 0) {
            return;
        }
        // The background drawable is found by name: level 2 selects pwd_strength_toast_2. If no
        // such drawable exists the id is 0, and setBackgroundResource(0) clears the background.
        tvPwdStrengthToast.setBackgroundResource(getResByName("pwd_strength_toast_" + level));
        tvPwdStrengthToast.setText(showPwdStrengthToast(level));
    }

    /**
     * Maps ranks 0 to 3 to their label strings; any other rank yields an empty string.
     */
    private String showPwdStrengthToast(int level) {
        String toast = "";
        switch (level) {
            case 0:
                toast = getResources().getString(R.string.pwd_strength_risk);
                break;
            case 1:
                toast = getResources().getString(R.string.pwd_strength_weak);
                break;
            case 2:
                toast = getResources().getString(R.string.pwd_strength_mid);
                break;
            case 3:
                toast = getResources().getString(R.string.pwd_strength_strong);
                break;
            default:
                break;
        }
        return toast;
    }

    /**
     * 获取res
     *
     * @param name
     * @return
     */
    private int getResByName(String name) {
        // Reads the static int field with this name from R.drawable by reflection; any lookup
        // failure is printed and 0 is returned.
        int resId = 0;
        try {
            Field field = R.drawable.class.getField(name);
            resId = field.getInt(new R.drawable());
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return resId;

    }

    private class ModifyPwdListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSubmit:
                    // The dialog is shown before validation; commitBtnOnClick dismisses it when
                    // input is refused, and each server callback dismisses it otherwise.
                    showLoadingDialog(ModifyPwdActivity.this);
                    commitBtnOnClick();
                    break;

                default:
                    break;
            }
        }
    }


    private void showLoadingDialog(Context context) {
        if (context == null) {
            return;
        }
        // Created once and reused; later calls only show it again.
        if (waittingDialog == null) {
            waittingDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            waittingDialog.setContentView(R.layout.dialog_waitting);
        }
        waittingDialog.show();
    }


    private void dismissDialog() {
        if (waittingDialog != null) {
            waittingDialog.dismiss();
        }
    }


    /**
     * 点击提交按钮执行的操作
     */
    private void commitBtnOnClick() {
        if (!checkInput()) {
            dismissDialog();
            return;// 检验输入信息
        }

        // Both values are trimmed, as in checkInput, so surrounding spaces are never part of the
        // password that is sent.
        String oldPwd = etOldpwd.getText().toString().trim();
        String newPwd = etNewpwd.getText().toString().trim();
        // In the "me" flow the name comes from preferences; otherwise it comes from the login
        // response held by the application.
        if (isFromMeFrag) {
            // 请求服务器直接修改密码
            sendNewPwdtoServer(PrefInfoUtil.getUserName(this), oldPwd, newPwd);
        } else {
            // 激活账号
            activeLogin(MyApplication.getInstance().getLoginResponseInfo().name, oldPwd, newPwd);
        }
    }


    /**
     * 将用户登录信息存储到SharedPreferences本地
     */
    public void saveLoginInfo(String userName, String password) {
        // 记住密码
        if (PrefInfoUtil.getIsSavePassword(this)) {
            // With remember-password off, the stored password is set to an empty string; the user
            // name is stored either way.
            PrefInfoUtil.setPassword(this, password);
        } else {
            PrefInfoUtil.setPassword(this, "");
        }
        PrefInfoUtil.setUserName(this, userName);
    }

    /**
     * 激活账号
     *
     * @param userName
     * @param oldPassword 密码
     */
    private void activeLogin(String userName, String oldPassword, String newPassword) {
        final String userId = userName;
        // Encrypted with a null type, as in checkInput, so the saved new value has the same form
        // that later checks compare against.
        final String encryptOldPwd = StringUtils.encrypt(oldPassword, null);
        final String encryptNewPwd = StringUtils.encrypt(newPassword, null);
        String imgUrl = MyApplication.getInstance().getLoginResponseInfo().imgUrl;
        FaceLoginActivateRequestModel bean = new FaceLoginActivateRequestModel(userId, encryptOldPwd,
                encryptNewPwd, imgUrl, "1");
        HttpUtil.getInstance().faceLoginActivate(bean,
                new JsonCallBack<LoginResponseBean>(
                        new TypeToken<BaseResopnseModel<LoginResponseBean>>() {
                        }.getType()) {
                    @Override
                    public void onSuccess(LoginResponseBean loginResponseBean) {
                        dismissDialog();
                        Toast.makeText(ModifyPwdActivity.this,
                                getResources().getString(R.string.modify_pwd_success),
                                Toast.LENGTH_LONG).show();
                        // Stores the encrypted new password, subject to the remember-password
                        // option in saveLoginInfo.
                        saveLoginInfo(MyApplication.getInstance()
                                .getLoginResponseInfo().name, encryptNewPwd);

                        if (isFromMeFrag) {
                            // Closes every other tracked activity and cancels the push
                            // notification before opening login, so no older screens remain behind
                            // the login screen.
                            AppManager.getAppManager().finishAllActivityExcept(
                                    ModifyPwdActivity.this);// 结束其它Activity（除了自己）

                            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            nm.cancel(PolicePushConstants.MSG_NOTIFICATION_ID);

                            // 返回登錄界面
                            Redirect.startLogin(ModifyPwdActivity.this);
                            AppManager.getAppManager().finishActivity(
                                    ModifyPwdActivity.this);
                        } else {
                            // 返回登錄界面
                            Redirect.startLogin(ModifyPwdActivity.this);
                            // Goes back to login and closes this screen, so back does not return
                            // here.
                            ModifyPwdActivity.this.finish();
                        }
                    }

                    @Override
                    public void onFail(int code, String errmsg) {
                        // The dialog is dismissed and the screen stays open, so the user can
                        // correct the input and submit again.
                        dismissDialog();
                        Toast.makeText(ModifyPwdActivity.this, errmsg, Toast.LENGTH_LONG)
                                .show();
                    }
                });

    }


    /**
     * 请求服务器直接修改密码
     *
     * @param userName    用户名
     * @param oldPassword :原密码
     * @param newPassword :新密码
     */
    private void sendNewPwdtoServer(String userName, String oldPassword, String newPassword) {
        final String userId = userName;
        final String encryptOldPwd = StringUtils.encrypt(oldPassword, null);
        final String encryptNewPwd = StringUtils.encrypt(newPassword, null);
        ModifyPasswordRequestModel bean = new ModifyPasswordRequestModel(userId, encryptOldPwd,
                encryptNewPwd);
        HttpUtil.getInstance().modifyPassword(bean,
                new JsonCallBack<LoginResponseBean>(
                        new TypeToken<BaseResopnseModel<LoginResponseBean>>() {
                        }.getType()) {
                    @Override
                    public void onSuccess(LoginResponseBean loginResponseBean) {
                        dismissDialog();
                        Toast.makeText(ModifyPwdActivity.this,
                                getResources().getString(R.string.modify_pwd_success),
                                Toast.LENGTH_LONG).show();
                        // Stored whether or not remember-password is on, so the next checkInput
                        // compares against the new password.
                        PrefInfoUtil.setPassword(ModifyPwdActivity.this, encryptNewPwd);
                        if (isFromMeFrag) {
                            // Clears the other tracked activities and the push notification, then
                            // opens login, so the user signs in again with the new password.
                            AppManager.getAppManager().finishAllActivityExcept(
                                    ModifyPwdActivity.this);// 结束其它Activity（除了自己）

                            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            nm.cancel(PolicePushConstants.MSG_NOTIFICATION_ID);

                            // 返回登錄界面
                            Redirect.startLogin(ModifyPwdActivity.this);
                            AppManager.getAppManager().finishActivity(
                                    ModifyPwdActivity.this);
                        }
                        finish();
                    }

                    @Override
                    public void onFail(int code, String errmsg) {
                        // The server's error text is shown as is, and the form stays filled for a
                        // retry.
                        dismissDialog();
                        Toast.makeText(ModifyPwdActivity.this, errmsg, Toast.LENGTH_LONG).show();
                    }
                });


    }

    /**
     * 检查输入框内容，如果有误给出提示
     *
     * @return 是否继续下一步
     */
    private boolean checkInput() {
        // Only the old password is encrypted, for comparison with the stored value; the new one
        // stays plain for the confirmation check and is encrypted only for the final comparison.
        String oldPwd = StringUtils.encrypt(etOldpwd.getText().toString().trim(), null);
        String pwd = etNewpwd.getText().toString().trim();
        boolean isPass = false;
        // Checks run in a fixed order and the first failure shows its toast: old password empty,
        // old password wrong, new password empty, confirmation differs, rank too low, new equals
        // old.
        if (etOldpwd.getText().toString() == null || "".equals(etOldpwd.getText().toString())) {
            Toast.makeText(ModifyPwdActivity.this,
                    getResources().getString(R.string.config_input_old_pwd), Toast.LENGTH_SHORT)
                    .show();
        } else if (!oldPwd.equals(PrefInfoUtil.getPassword(this))) {
            Toast.makeText(ModifyPwdActivity.this,
                    getResources().getString(R.string.old_pwd_wrong), Toast.LENGTH_SHORT).show();
        } else if (pwd == null || "".equals(pwd)) {
            Toast.makeText(ModifyPwdActivity.this,
                    getResources().getString(R.string.config_input_new_pwd), Toast.LENGTH_SHORT)
                    .show();
        } else if (!pwd.equals(etConfirmpwd.getText().toString().trim())) {
            Toast.makeText(ModifyPwdActivity.this,
                    getResources().getString(R.string.config_msg_twice_password_unequal),
                    Toast.LENGTH_SHORT).show();
        } else if (pwdLevel < PLATFORM_REUQEST_LEVEL) {
            Toast.makeText(ModifyPwdActivity.this,
                    getResources().getString(R.string.config_input_pwd_level_low),
                    Toast.LENGTH_SHORT).show();
        } else if (StringUtils.encrypt(pwd, null).equals(PrefInfoUtil.getPassword(this))) {
            Toast.makeText(ModifyPwdActivity.this,
                    getResources().getString(R.string.config_input_new_pwd_equals_old_pwd),
                    Toast.LENGTH_SHORT).show();
        } else {
            isPass = true;
        }
        return isPass;
    }

}
