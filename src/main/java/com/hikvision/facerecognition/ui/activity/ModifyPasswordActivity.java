/*
 * Lets a logged-in user change their password. The new-password field has a strength label that is
 * recomputed on every edit. A click on the submit button runs modifyPassword. It checks the inputs
 * in a fixed order against the encrypted password kept in preferences, and the first failing check
 * shows one toast and stops. When all checks pass, it sends the encrypted old and new passwords to
 * the server. Only a successful reply writes the new encrypted value back to preferences and
 * closes the screen.
 */
package com.hikvision.facerecognition.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.constants.SystemConstants;
import com.hikvision.facerecognition.net.callback.JsonCallBack;
import com.hikvision.facerecognition.net.request.HttpUtil;
import com.hikvision.facerecognition.net.requestModel.ModifyPasswordRequestModel;
import com.hikvision.facerecognition.net.responseModel.BaseResopnseModel;
import com.hikvision.facerecognition.utils.PrefInfoUtil;
import com.hikvision.facerecognition.utils.PwdLevelUtil;
import com.hikvision.toast.CustomToast;
import com.hikvision.util.DeviceUtil;
import com.hikvision.util.StringUtils;

public class ModifyPasswordActivity extends TopBarActivity implements
    View.OnClickListener {

  private EditText etUserOldPwd;
  private EditText etUserNewPwd;
  private EditText etUserNewPwdAgain;
  private TextView tvPwdLevel;
  private Button btnModifyPwd;

  @Override
  protected void initTopBarData() {

  }

  @Override
  protected void initTopBarView() {
    // Binds the views and attaches the listeners; the click handler reads these fields later, so
    // they must be assigned here before any click can arrive.
    setNavigateTitle(R.string.modify_password);
    etUserOldPwd = (EditText) findViewById(R.id.etUserOldPwd);
    etUserNewPwd = (EditText) findViewById(R.id.etUserNewPwd);
    etUserNewPwdAgain = (EditText) findViewById(R.id.etUserNewPwdAgain);
    btnModifyPwd = (Button) findViewById(R.id.btnModifyPwd);
    btnModifyPwd.setOnClickListener(this);
    tvPwdLevel = (TextView) findViewById(R.id.tvPwdLevel);
    etUserNewPwd.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
          int count) {
        // Runs on every change: the rank from DeviceUtil is mapped by PwdLevelUtil to a string
        // resource, which is appended to the fixed safety-level prefix.
        String pwd = etUserNewPwd.getEditableText().toString();
        int level = DeviceUtil.getPwdRank(pwd);
        tvPwdLevel.setText(getResources()
            .getString(R.string.pwd_savety_level)
            + getResources().getString(PwdLevelUtil.getPwdLevel(level)));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Hands the content layout to the top-bar base activity; initTopBarView looks its views up by
    // id.
    setTopBarLayout(R.layout.activity_modify_password);
  }

  @Override
  protected void initInfo(Bundle savedInstanceState) {

  }

  @Override
  protected void onSaveState(Bundle outState) {

  }

  /**
   * Checks run in this order: old password entered, stored password present, old password matches,
   * new password entered, at least 6 characters, confirmation entered, confirmation matches, new
   * differs from old. The first failure shows its toast and nothing is sent.
   */
  private void modifyPassword() {
    String oldPwd = etUserOldPwd.getText().toString();
    String newPwd = etUserNewPwd.getText().toString();
    String newPwdAgain = etUserNewPwdAgain.getText().toString();
    if (TextUtils.isEmpty(oldPwd)) {
      CustomToast.showToast(this, R.string.input_old_pwd);
    } else {
      // 获取Pref中保存的密码
      String oldPwdInPref = PrefInfoUtil.getPassword(this);
      // With no stored password there is nothing to verify the typed old password against, so the
      // change is refused.
      if (TextUtils.isEmpty(oldPwdInPref)) {
        CustomToast.showToast(this, R.string.can_not_modify);
        return;
      }
      // The typed old password is encrypted the same way as the stored one so the two can be
      // compared as strings; realPwd is also what the request sends as the old password.
      String realPwd = StringUtils.encrypt(oldPwd,
          SystemConstants.CURRENT_ENCRYPT_TYPE);
      if (!realPwd.equals(oldPwdInPref)) {
        CustomToast.showToast(this, R.string.input_wrong_old_pwd);
      } else if (TextUtils.isEmpty(newPwd)) {
        CustomToast.showToast(this, R.string.input_new_pwd);
      } else if (newPwd.length() < 6) {
        CustomToast.showToast(this, R.string.pwd_length_not_enough);
      } else if (TextUtils.isEmpty(newPwdAgain)) {
        CustomToast.showToast(this, R.string.input_new_pwd_again);
      } else if (!newPwd.equals(newPwdAgain)) {
        CustomToast.showToast(this, R.string.pwd_different);
      } else {
        try {
          final String changePwd = StringUtils.encrypt(newPwd,
              SystemConstants.CURRENT_ENCRYPT_TYPE);
          // Comparing encrypted forms refuses a new password that encrypts to the stored value,
          // that is, the current password again.
          if (changePwd.equals(oldPwdInPref)) {
            CustomToast.showToast(this, R.string.pwd_modify_same_old);
          } else {
            String name = MyApplication.getInstance()
                .getLoginResponseInfo().name;
            // An empty login name sends no request and shows no message.
            if (!"".equals(name)) {
              ModifyPasswordRequestModel model = new ModifyPasswordRequestModel(
                  name, realPwd, changePwd);
              HttpUtil.getInstance().modifyPassword(
                  model,
                  new JsonCallBack<String>(
                      new TypeToken<BaseResopnseModel<String>>() {
                      }.getType()) {
                    @Override
                    public void onSuccess(String t) {
                      super.onSuccess(t);
                      CustomToast.showToast(ModifyPasswordActivity.this,
                          R.string.modify_success);
                      // Preferences change only after the server accepts, so a failed request
                      // leaves the stored value at the old encrypted password.
                      PrefInfoUtil.setPassword(
                          ModifyPasswordActivity.this, changePwd);
                      finish();
                    }

                    @Override
                    public void onFail(int code, String errmsg) {
                      super.onFail(code, errmsg);
                      CustomToast.showToast(ModifyPasswordActivity.this,
                          errmsg);
                    }

                  });
            }
          }
        } catch (Exception e) {
          // An exception from encrypting or building the request is only printed; the user sees no
          // message.
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.btnModifyPwd:
      modifyPassword();
      break;

    default:
      break;
    }
  }
}
