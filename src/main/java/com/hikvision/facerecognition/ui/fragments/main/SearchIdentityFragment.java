/*
 * Looks up one person by an entered credential number and shows the returned name, sex, birthday,
 * ID fields, handling text and picture. A text watcher keeps the clear icon and the search
 * button's enabled state and colour in step with whether the field has text. The search button or
 * the Enter key calls startSearchIdentity, which builds a request, shows a waiting dialog and
 * sends it through HttpUtil. The callback hides the dialog and picks one of three display states:
 * showPersonInfo followed by showHasResultyInfo, showNoResultInfo, or showEmptyInfo. newInstance
 * returns one shared instance.
 */
package com.hikvision.facerecognition.ui.fragments.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hikvision.bitmap.core.ImageLoader;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.net.callback.JsonCallBack;
import com.hikvision.facerecognition.net.jsonbean.FacePicInfoBean;
import com.hikvision.facerecognition.net.jsonbean.PageBean;
import com.hikvision.facerecognition.net.request.HttpUtil;
import com.hikvision.facerecognition.net.requestModel.FindHumansRequestModelForXin;
import com.hikvision.facerecognition.net.responseModel.BaseResopnseModel;
import com.hikvision.facerecognition.ui.activity.BaseActivity;
import com.hikvision.facerecognition.ui.fragment.BaseFragment;
import com.hikvision.facerecognition.ui.widget.TabButtonIDName;
import com.hikvision.facerecognition.utils.PrefInfoUtil;
import com.hikvision.toast.CustomToast;
import com.alromex.ecs.CLog;

public class SearchIdentityFragment extends BaseFragment implements View.OnClickListener{

    private EditText etIdentityNum;
    private ImageView ivClear;
    private Button btnSearch;

    private TextView tvName;
    private TextView tvSex;
    private TextView tvNation;
    private TextView tvBirthday;
    private TextView tvIdNum;
    private TextView tvIdCharacter;
    private TextView tvHandleWays;
    private TextView tvMemo;
    private LinearLayout llInfoTitles;
    private LinearLayout llDetailInfo;
	private LinearLayout llSearchIdentity;
    private LinearLayout llNoInfo;
    private RelativeLayout rlDetailInfos;

    private ImageView ivFace;
    private View view;
    private TabButtonIDName tabButtonIDAndName;
    private boolean isIDSearch = true;

    /**
     * Created on the first newInstance call and returned by every later call. The position
     * argument is not used.
     */
    public static SearchIdentityFragment searchIdentifyFragment;
    public final static String tag = "SearchIdentityFragment";

    /**
     * 创建CustomTab时，需要自定义position段
     *
     * @param position
     * @return
     */
    public static SearchIdentityFragment newInstance(int position) {
        if(searchIdentifyFragment == null)
        	searchIdentifyFragment = new SearchIdentityFragment();
        return searchIdentifyFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = onCustomCreateView(inflater, container, R.layout.fragment_search_identity);
        return view;
    }

    @Override
    public void initView() {
        etIdentityNum = (EditText)view.findViewById(R.id.etIdentityNum);
        etIdentityNum.requestFocus();
        ivClear = (ImageView)view.findViewById(R.id.ivClear);
        btnSearch = (Button)view.findViewById(R.id.btnSearch);
        ivFace = (ImageView)view.findViewById(R.id.ivFace);

        tvName = (TextView)view.findViewById(R.id.tvName);
        tvSex = (TextView)view.findViewById(R.id.tvSex);
        tvNation = (TextView)view.findViewById(R.id.tvNation);
        tvBirthday = (TextView)view.findViewById(R.id.tvBirthday);
        tvIdNum = (TextView)view.findViewById(R.id.tvIdNum);
        tvIdCharacter = (TextView)view.findViewById(R.id.tvIdCharacter);
        tvHandleWays = (TextView)view.findViewById(R.id.tvHandleWays);
        tvMemo = (TextView)view.findViewById(R.id.tvMemo);
        llInfoTitles = (LinearLayout)view.findViewById(R.id.llInfoTitles);
        llDetailInfo = (LinearLayout)view.findViewById(R.id.llDetailInfo);
        llSearchIdentity = (LinearLayout)view.findViewById(R.id.llSearchIdentity);
        llNoInfo = (LinearLayout)view.findViewById(R.id.llNoInfo);
        rlDetailInfos = (RelativeLayout)view.findViewById(R.id.rlDetailInfos);
        
        // Until text is entered, the clear icon is hidden and the search button is disabled and
        // greyed. afterTextChanged below reverses this as soon as the field has text.
        btnSearch.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        ivClear.setVisibility(View.GONE);
        btnSearch.setEnabled(false);
        btnSearch.setTextColor(getActivity().getResources().getColor(R.color.text_nor));
        etIdentityNum.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the setText("") from the clear icon. Any
				// non-empty text, spaces included, enables search. Emptying the field also resets
				// the result area through showEmptyInfo.
				String idStr = s.toString();
                if (!TextUtils.isEmpty(idStr)) {
                	llSearchIdentity.setBackgroundResource(R.drawable.bg_id_edittext_focused);
                    ivClear.setVisibility(View.VISIBLE);
					btnSearch.setEnabled(true);
					btnSearch.setTextColor(getActivity().getResources().getColor(R.color.c000c27));
                } else {
                	llSearchIdentity.setBackgroundResource(R.drawable.bg_id_edittext_normal);
                    ivClear.setVisibility(View.GONE);
					btnSearch.setEnabled(false);
					btnSearch.setTextColor(getActivity().getResources().getColor(R.color.text_nor));
					showEmptyInfo();
                }
			}
        	
        });
        etIdentityNum.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key down of Enter searches, so one press starts one search. Returning
				// false lets the EditText still handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					//隐藏软键盘
					((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					startSearchIdentity();
					
				}
				return false;
			}
		});
        // The screen starts with every result part hidden.
        showEmptyInfo();
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.ivClear:
        		// Emptying the field also fires afterTextChanged, which disables the button and
        		// hides the clear icon.
        		etIdentityNum.setText("");
        		showEmptyInfo();
        		break;
        	case R.id.btnSearch:
        		startSearchIdentity();
        		break;
        	default:
        		break;
        }
    }
    
    private void startSearchIdentity(){
		// Empty input only shows a toast. The check uses the untrimmed text, so input made only of
		// spaces passes it and the number sent is the trimmed, empty string.
		if (TextUtils.isEmpty(etIdentityNum.getText().toString())) {
			CustomToast.showToast(getActivity(), R.string.no_search_identity_input);
		}
		else {
			FindHumansRequestModelForXin model = new FindHumansRequestModelForXin();
			model.credentialsType = -1;
			model.credentialsNum = etIdentityNum.getText().toString().trim();
			// Only the first element of bean.list is ever shown, out of at most the page size and
			// result size set here. The other fields are passed to the server as they stand.
			model.pageSize = 2;
			model.pageNum = 1;
			model.libType = 3;
            model.resultSize = 2;
            model.sex = -1;
			model.midResFlag = false;
			((BaseActivity) getActivity()).showWaittingDialog(getString(R.string.is_searching), true);
			// isSuccess tells whether the send call succeeded. The callbacks run later, possibly
			// after the user has left the screen, which is why each one checks getActivity before
			// touching the screen.
			boolean isSuccess = HttpUtil.getInstance().findhumansFromUploadPic(model, new JsonCallBack<PageBean>(new TypeToken<BaseResopnseModel<PageBean>>(){}.getType()){

				@Override
				public void onSuccess(PageBean bean) {
					super.onSuccess(bean);
					// The user has left the screen meanwhile.
					if (getActivity() == null) {
						return;
					}
					((BaseActivity) getActivity()).hideWaittingDialog();
					CLog.e(tag, "find humans:success");
					// Only resultCode 0 changes the display. An empty or null list shows the
					// no-person toast and the no-result state; otherwise the first person is
					// shown. Any other code only hides the dialog and leaves the previous display.
					if (resultCode == 0) {
						if (null == bean || null == bean.list || 0 == bean.list.size()) {
			            	CustomToast.showToast(getActivity(), R.string.no_person_info);
			            	showNoResultInfo();
			            }
						else {
							FacePicInfoBean personInfo = bean.list.get(0);
			            	showPersonInfo(personInfo);
						}
					}
				}
		
				@Override
				public void onFail(int code, String errmsg) {
					super.onFail(code, errmsg);
					if (getActivity() == null) {
						return;
					}
					((BaseActivity) getActivity()).hideWaittingDialog();
					CLog.e(tag, "find humans:failed:" + errmsg);
					// Code 0 shows the cannot-connect toast and keeps the display as it was. Any
					// other code shows the server's message and resets the result area.
					if(0 == code) {
						CustomToast.showToast(getActivity(), getString(R.string.not_connect_server));
					} 
					else {	
						CustomToast.showToast(getActivity(), errmsg);
						showEmptyInfo();
					}
					
				}
					
			});
			
			// When the send reports failure, the dialog is hidden here and the no-result state is
			// shown.
			if(!isSuccess){
				((BaseActivity) getActivity()).hideWaittingDialog();
				CustomToast.showToast(getActivity(), getString(R.string.not_connect_server));
				showNoResultInfo();
			}
				
		}
	}

	private void showPersonInfo(FacePicInfoBean personInfo) {
		tvBirthday.setText(personInfo.birthday);
		tvIdNum.setText(personInfo.credentialsNum);
		tvName.setText(personInfo.humanName);
		// sex 1 and 2 map to the male and female labels. Any other value, including 0 or -1, shows
		// the unknown label.
		if (personInfo.sex == 1) {
			tvSex.setText("男");
		}
		else if (personInfo.sex == 2) {
			tvSex.setText("女");
		}
		else {
			tvSex.setText("未知");
		}
		tvIdCharacter.setText(personInfo.sftz);
		tvHandleWays.setText(personInfo.disposalmeasures);
		PrefInfoUtil.getServerAddr(MyApplication.getInstance());
		// A person without pictures has no picture to show.
		String picBkgUrl = personInfo.firstBkgPicUrl();
		if (!TextUtils.isEmpty(picBkgUrl)) {
			ImageLoader.getInstance().displayImage(picBkgUrl, ivFace);
		} else {
			ivFace.setImageBitmap(null);
		}
		Log.e(tag, personInfo.nation + " " + personInfo.age + " " + personInfo.humanName);
		showHasResultyInfo();
	}

	/**
	 * Hides every result part. llNoInfo is set visible and then hidden, so it ends hidden too,
	 * which is what sets this state apart from showNoResultInfo. The picture is cleared as well as
	 * hidden.
	 */
	private void showEmptyInfo(){
		llDetailInfo.setVisibility(View.GONE);
		llInfoTitles.setVisibility(View.GONE);
		llNoInfo.setVisibility(View.VISIBLE);
		ivFace.setImageBitmap(null);
		ivFace.setVisibility(View.GONE);
		rlDetailInfos.setVisibility(View.GONE);
		llNoInfo.setVisibility(View.GONE);
	}

	/**
	 * Hides the person fields and the picture, and shows only llNoInfo.
	 */
	private void showNoResultInfo() {
		rlDetailInfos.setVisibility(View.GONE);
		llNoInfo.setVisibility(View.VISIBLE);
		llInfoTitles.setVisibility(View.GONE);
		llDetailInfo.setVisibility(View.GONE);
		ivFace.setImageBitmap(null);
		ivFace.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the fields and the picture and hides llNoInfo. showPersonInfo sets the picture before
	 * this call.
	 */
	private void showHasResultyInfo() {
		rlDetailInfos.setVisibility(View.VISIBLE);
		llDetailInfo.setVisibility(View.VISIBLE);
		llInfoTitles.setVisibility(View.VISIBLE);
		llNoInfo.setVisibility(View.GONE);
		ivFace.setVisibility(View.VISIBLE);
	}
}
