/*
 * Runs a face login each time the screen resumes, using the temporary name, password and face held
 * in MyApplication, and sends the user on from the response. An active account goes to the main
 * screen. An account with activeStatus "0", or with an unknown status, stays here and shows the
 * verification form. The form's button compares the typed name, card id and phone with the values
 * from that same response, which are kept in responseBean, before opening ModifyPwdActivity.
 * Failures lead to password change, password login or face capture, picked by the result code, and
 * the back key always returns to face capture.
 */
package com.hikvision.facerecognition.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.net.callback.JsonCallBack;
import com.hikvision.facerecognition.net.jsonbean.LoginResponseBean;
import com.hikvision.facerecognition.net.request.HttpUtil;
import com.hikvision.facerecognition.net.requestModel.FaceLoginRequestModel;
import com.hikvision.facerecognition.net.responseModel.BaseResopnseModel;
import com.hikvision.facerecognition.utils.PrefInfoUtil;
import com.hikvision.facerecognition.utils.Redirect;
import com.hikvision.toast.CustomToast;

import org.zendeza.FaceSDK;

public class RegisterDetailActivity extends TopBarActivity{
	
	Button btnVarify;
	RelativeLayout rlTop;
	EditText etName;
	EditText etPhone;
	EditText etCardId;


	/**
	 * Starts as an empty bean and is replaced only when a login response arrives. Until then its
	 * fields are null, so checkDetailInfo reports missing information.
	 */
	private LoginResponseBean responseBean = new LoginResponseBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBarLayout(R.layout.activity_register_detail);
		findView();
		setUpView();
		// Clears the app-wide face-login flag after a fixed 600 ms delay, not straight away in
		// onCreate.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				MyApplication.getInstance().setFaceLoginState(false);
			}
		}, 600);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including a return from another screen, so the waiting dialog and
		// the login request repeat each time.
		doFaceLogin();
	}

	private void findView() {
		btnVarify = (Button)findViewById(R.id.btnVarify);
		rlTop = (RelativeLayout)findViewById(R.id.rlTop);
		etName = (EditText)findViewById(R.id.etName);
		etPhone = (EditText)findViewById(R.id.etPhone);
		etCardId = (EditText)findViewById(R.id.etCardId);
	}

	private void setUpView() {
		btnVarify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves on only after a full match, and finishes this screen so that back from the
				// next screen does not return here.
				if(checkDetailInfo()){
					Intent i = new Intent(RegisterDetailActivity.this, ModifyPwdActivity.class);
					startActivity(i);
					finish();
				}
			}
		});
	}

	/**
	 * Returns true only when all three stored values are non-null and non-empty and each equals
	 * its trimmed input exactly. String.equals is case-sensitive. Example: a stored phone "123"
	 * matches the input " 123 ", because trimming gives "123".
	 */
	private boolean checkDetailInfo(){
		boolean flag = false;
		if(responseBean!=null){
			if(responseBean.cardId==null || responseBean.phone==null
					|| responseBean.realName==null || "".equals(responseBean.cardId)
					|| "".equals(responseBean.phone) || "".equals(responseBean.realName)){
				CustomToast.showToast(RegisterDetailActivity.this, "信息缺失， 请联系管理员");
				return  flag;
			}

			if(etName.getText().toString().trim().equals(responseBean.realName)
					&& etCardId.getText().toString().trim().equals(responseBean.cardId)
					&& etPhone.getText().toString().trim().equals(responseBean.phone)){
				flag = true;
			}else{
				CustomToast.showToast(RegisterDetailActivity.this, "信息验证失败，请重试");
			}
		}else{
			CustomToast.showToast(RegisterDetailActivity.this, "信息异常， 请重新登录");

		}

		return flag;
	}

	@Override
	protected void initInfo(Bundle savedInstanceState) {
	}

	@Override
	protected void onSaveState(Bundle outState) {
	}

	@Override
	protected void initTopBarData() {
		// The top bar stays hidden while logging in and is shown only on the branches that keep
		// the user on the form.
		hideTopBar();
		setNavigateTitle(R.string.register_detail_title);
		setNavigateBack(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Redirect.startLogin(RegisterDetailActivity.this);
				finish();
			}

		});
	}

	@Override
	protected void initTopBarView() {

	}
	
	@Override
	public void onBackPressed() {
    	// Back goes to face capture instead of the previous screen, and also releases the face
    	// SDK.
    	goBioLogin();
    }
	
	private void doFaceLogin() {
		// The dialog is hidden again at the start of both onSuccess and onFail.
		showWaittingDialog(getString(R.string.is_login), true);
		HttpUtil.getInstance().faceLogin(new FaceLoginRequestModel(MyApplication.getInstance().getTmpName(), 
				MyApplication.getInstance().getTmpPwd(), MyApplication.getInstance().getTmpFace()), new JsonCallBack<LoginResponseBean>(new TypeToken<BaseResopnseModel<LoginResponseBean>>() {
		}.getType()) {
			@Override
			public void onSuccess(LoginResponseBean t) {
				super.onSuccess(t);
				hideWaittingDialog();
				if (t != null) {
					// The result is stored globally before being kept locally, so the next screens
					// can read it even when this activity finishes.
					saveLoginInfo(t, MyApplication.getInstance().getTmpName(), MyApplication.getInstance().getTmpPwd(), t.activeStatus);
					responseBean = t;

					// Hides rlTop and shows the top bar so that the user can fill in the name,
					// phone and card id form.
					if("0".equals(t.activeStatus)){ // 账号未激活
						CustomToast.showToast(RegisterDetailActivity.this, "账号未激活，请激活");
						rlTop.setVisibility(View.GONE);
						showTopBar();
					}else if("1".equals(t.activeStatus)){
						
						// A userStatus other than "0" or "1" leaves the stored old-user flag
						// unchanged.
						if ("0".equals(t.userStatus)) {
							PrefInfoUtil.setIsOldUser(RegisterDetailActivity.this,true);
						} else if ("1".equals(t.userStatus)) {
							PrefInfoUtil.setIsOldUser(RegisterDetailActivity.this,false);
						}
						goMain();
						// goMain has already started the main screen and called finish. This flag
						// is still written afterwards, and the second finish call has no further
						// effect.
						PrefInfoUtil.setIsShowBindDevice(RegisterDetailActivity.this, true);
						finish();
					}else{
						rlTop.setVisibility(View.GONE);
						showTopBar();
					}

				} else {
					CustomToast.showToast(RegisterDetailActivity.this,R.string.no_login_response);
					goBioLogin();
				}
			}

			@Override
			public void onFail(int code, String errmsg) {
				super.onFail(code, errmsg);
				hideWaittingDialog();
				// A code of 0 is treated as no network connection and leads back to face capture.
				if (code == 0) {
					CustomToast.showToast(
							RegisterDetailActivity.this,
							getResources().getString(R.string.net_not_conn));
					goBioLogin();
				} else {
					CustomToast.showToast(MyApplication.getInstance(),errmsg);
					// The switch reads resultCode, which this class does not declare, not the code
					// parameter. The error message is shown as a toast before any of these
					// redirects.
					switch (resultCode) {
					case USERNAME_OR_PWD_WRONG_CODE:
						goLogin();
						break;
					case PWD_OUT_OF_DATE_CODE://需修改密码
					case UNSECURE_PWD_CODE:
					PrefInfoUtil.setUserName(RegisterDetailActivity.this,MyApplication.getInstance().getTmpName());
					PrefInfoUtil.setPassword(RegisterDetailActivity.this,MyApplication.getInstance().getTmpPwd());
					// responseBean is the last successful response, or the empty initial bean if
					// none has arrived yet. Only its name is filled in before it is stored as the
					// login result for the password change screen.
					responseBean.name = MyApplication.getInstance().getTmpName();
					MyApplication.getInstance().setLoginResultInfo(responseBean);
					Redirect.startModifyPwdActivity(RegisterDetailActivity.this, errmsg);
					finish();
					break;
					case FACE_PIC_WRONG_CODE:
						goBioLogin();
						break;
					default:
						goLogin();
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Always stores the result globally. Credentials are saved only when activateStatus is "1",
	 * and the password is saved as "" when the save-password preference is off.
	 */
	public void saveLoginInfo(LoginResponseBean t,String userName,String password,String activateStatus) {   
		MyApplication.getInstance().setLoginResultInfo(t);
		if ("1".equals(activateStatus)) {
			if (PrefInfoUtil.getIsSavePassword(RegisterDetailActivity.this)) {
				PrefInfoUtil.setPassword(this,password);
			}else{
				PrefInfoUtil.setPassword(this,"");
			}
			PrefInfoUtil.setUserName(this,userName);
		}
	}
	
	public void goMain(){
		Redirect.startMain(this);
		finish();
	}
	
	/**
     * 去刷脸
     */
    public void goBioLogin(){
    	// Releases the native face SDK instance if one exists, then restarts face capture with the
    	// same temporary name and password.
    	FaceSDK mNativeFaceSDK = FaceSDK.getInstance();
        if(mNativeFaceSDK!= null){
        	mNativeFaceSDK.release();
        }
    	Redirect.startBioLogin(this, MyApplication.getInstance().getTmpName(), MyApplication.getInstance().getTmpPwd());
		finish();
    }
    
    /**
	 * 密码登录
	 */
	public void goLogin(){
		Redirect.startLogin(this);
		finish();
	}
}
