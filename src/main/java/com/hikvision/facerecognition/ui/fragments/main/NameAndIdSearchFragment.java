/*
 * Runs a person search by name and/or ID-card number with a sex filter, sends a first-page query
 * to the server and opens a list screen with the results. initView wires the two text fields,
 * their clear icons, the three sex tabs and the search button, and reads its widgets from the root
 * view that onCreateView stores. animationOperation switches between idle and searching, and
 * checks the input before startSearch builds the request. The network callbacks call
 * animationOperation again to return to idle. The name, id and sex fields are shared between the
 * form and the callback, which passes them on to the list screen.
 */
package com.hikvision.facerecognition.ui.fragments.main;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.net.callback.JsonCallBack;
import com.hikvision.facerecognition.net.constants.UrlConstants;
import com.hikvision.facerecognition.net.jsonbean.FacePicInfoBean;
import com.hikvision.facerecognition.net.jsonbean.PageBean;
import com.hikvision.facerecognition.net.request.HttpUtil;
import com.hikvision.facerecognition.net.requestModel.FindHumansRequestModelForXin;
import com.hikvision.facerecognition.net.responseModel.BaseResopnseModel;
import com.hikvision.facerecognition.ui.activity.BaseActivity;
import com.hikvision.facerecognition.ui.activity.MainActivity;
import com.hikvision.facerecognition.ui.activity.NameAndIdSearchListActivity;
import com.hikvision.facerecognition.ui.fragment.BaseFragment;
import com.hikvision.toast.CustomToast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener for the tabs, clear icons and search button, and as the
 * editor-action listener for both text fields.
 */
public class NameAndIdSearchFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Holds the single instance that newInstance hands out.
     */
    public static NameAndIdSearchFragment nameAndIdSearchFragment;
    EditText etSearchIDContent, etSearchNameContent;
    ImageView ivClearName, ivClearID, ivAnimation, ivAnimationCancel;
    TextView tvAllSex, tvMale, tvFemale, tvCancelContent;
    View view;
    Animation rotateAnim;
    /**
     * Checked by both the search button path and the keyboard search action, so a second request
     * cannot start while the spinner is running.
     */
    boolean isSearching = false;
    private ArrayList<FacePicInfoBean> nameSearchResultList;
    /**
     * Sex code sent unchanged in the request and the intent: -1 for any, 1 for male, 2 for female,
     * set only by the three tab methods.
     */
    private int sex;
    private int currentPage = 1;
    /**
     * Updated from the response's pages count before it is forwarded to the list screen.
     */
    private int totalPages = 1;
    private String name;  //人员姓名
    private String id; //人员身份证号
    /**
     * Compiled in initData; any character other than a digit, X or x makes an ID invalid.
     */
    Pattern nonIdCharPattern;
    Matcher matcher;

    /**
     * After the first call, every call returns the same object, so its fields outlive a recreated
     * view for as long as the static reference is held.
     */
    public static NameAndIdSearchFragment newInstance() {
        if (nameAndIdSearchFragment == null) {
            nameAndIdSearchFragment = new NameAndIdSearchFragment();
        }
        return nameAndIdSearchFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in the view field because initView looks up every widget in it.
        view = onCustomCreateView(inflater, container, R.layout.fragment_name_and_id_search);
        return view;
    }

    @Override
    public void initView() {
        etSearchNameContent = (EditText) view.findViewById(R.id.etSearchNameContent);
        etSearchIDContent = (EditText) view.findViewById(R.id.etSearchIDContent);
        ivClearName = (ImageView) view.findViewById(R.id.ivClearName);
        ivClearID = (ImageView) view.findViewById(R.id.ivClearID);
        ivAnimation = (ImageView) view.findViewById(R.id.ivAnimation);
        ivAnimationCancel = (ImageView) view.findViewById(R.id.ivAnimationCancel);
        tvCancelContent = (TextView) view.findViewById(R.id.tvCancelContent);
        tvAllSex = (TextView) view.findViewById(R.id.tvAllSex);
        tvMale = (TextView) view.findViewById(R.id.tvMale);
        tvFemale = (TextView) view.findViewById(R.id.tvFemale);

        initAnimation();

        tvAllSex.setOnClickListener(this);
        tvMale.setOnClickListener(this);
        tvFemale.setOnClickListener(this);

        // Both clear icons start hidden; the text watchers below show them once a field has text.
        ivClearID.setVisibility(View.GONE);
        ivClearName.setVisibility(View.GONE);
        ivClearID.setOnClickListener(this);
        ivClearName.setOnClickListener(this);
        ivAnimation.setOnClickListener(this);
        etSearchNameContent.setOnEditorActionListener(this);
        etSearchIDContent.setOnEditorActionListener(this);

        // Shows the name clear icon only while the field holds at least one character; tapping the
        // icon sets the text to "", which fires this watcher again and hides it.
        etSearchNameContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String tmp = etSearchNameContent.getText().toString();
                if (tmp != null && tmp.length() > 0) {
                    ivClearName.setVisibility(View.VISIBLE);
                } else {
                    ivClearName.setVisibility(View.GONE);
                }
            }
        });

        // Same show/hide rule for the ID clear icon.
        etSearchIDContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String tmp = etSearchIDContent.getText().toString();
                if (tmp != null && tmp.length() > 0) {
                    ivClearID.setVisibility(View.VISIBLE);
                } else {
                    ivClearID.setVisibility(View.GONE);
                }
            }
        });

        // Each time the view is built, the filter is reset to any sex (-1).
        allSexClick();
    }

    private boolean checkID(String id) {
        String regExp = "[0-9]{0,17}[0-9,X,x]";
        return Pattern.matches(regExp, id);
    }

    @Override
    public void initData() {
        nameSearchResultList = new ArrayList<>();
        nonIdCharPattern = Pattern.compile("[^0-9xX]");
    }

    /**
     * Each of the three tab methods sets the backgrounds and text colours of all three tabs, so
     * exactly one tab looks selected, then stores its sex code.
     */
    private void allSexClick() {
        tvMale.setBackgroundColor(getResources().getColor(R.color.c2e3045));
        tvAllSex.setBackgroundResource(R.drawable.shape_all_tab_selected);
        tvFemale.setBackgroundResource(R.drawable.shape_right_tab_default);
        tvAllSex.setTextColor(getResources().getColor(R.color.c000c27));
        tvMale.setTextColor(getResources().getColor(R.color.ca4adb7));
        tvFemale.setTextColor(getResources().getColor(R.color.ca4adb7));
        sex = -1;
    }
    private void maleSexClick() {
        tvMale.setBackgroundColor(getResources().getColor(R.color.c00e0ea));
        tvAllSex.setBackgroundResource(R.drawable.shape_all_tab_default);
        tvFemale.setBackgroundResource(R.drawable.shape_right_tab_default);
        tvAllSex.setTextColor(getResources().getColor(R.color.ca4adb7));
        tvMale.setTextColor(getResources().getColor(R.color.c000c27));
        tvFemale.setTextColor(getResources().getColor(R.color.ca4adb7));
        sex = 1;
    }
    private void femaleSexClick() {
        tvMale.setBackgroundColor(getResources().getColor(R.color.c2e3045));
        tvAllSex.setBackgroundResource(R.drawable.shape_all_tab_default);
        tvFemale.setBackgroundResource(R.drawable.shape_right_tab_selected);
        tvAllSex.setTextColor(getResources().getColor(R.color.ca4adb7));
        tvMale.setTextColor(getResources().getColor(R.color.ca4adb7));
        tvFemale.setTextColor(getResources().getColor(R.color.c000c27));
        sex = 2;
    }


    /**
     * A linear interpolator keeps the spinner turning at a constant speed instead of easing in and
     * out on every cycle.
     */
    private void initAnimation() {
        rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
    }

    /**
     * Toggles the search: when idle it validates input, starts the spinner and sends the request;
     * when already searching it cancels the request and restores the idle state. Every success,
     * empty-result or error path calls this again to flip back to idle, so it must be the only
     * place that changes isSearching.
     */
    private void animationOperation() {
        //不要在动画状态下继续执行动画了
        if (rotateAnim != null && !isSearching) {
            // Both fields are trimmed, so input made only of spaces counts as empty.
            id = etSearchIDContent.getText().toString();
            if (id != null) {
                id = id.trim();
            } else {
                id = "";
            }

            name = etSearchNameContent.getText().toString();
            if (name != null) {
                name = name.trim();
            } else {
                name = "";
            }

            if (id == null && name == null) {
                CustomToast.showToast(getActivity(), R.string.search_error_empty_tips);
            } else if (id.equals("") && name.equals("")) {
                CustomToast.showToast(getActivity(), R.string.search_error_empty_tips);
            } else if (id != null && id.length() > 0 && !checkInput(id)) {
                CustomToast.showToast(getActivity(), R.string.pls_input_correct_id_card_number);
            } else {
                // The label switches to cancel, so the next tap on the same button takes the else
                // branch and stops the search.
                tvCancelContent.setText(getString(R.string.cancel));
                ivAnimationCancel.setVisibility(View.VISIBLE);
                ivAnimationCancel.startAnimation(rotateAnim);
                isSearching = true;
                ((MainActivity) getActivity()).setAllowPagerViewSlide(false);
                startSearch();
            }


        } else {
            ((MainActivity) getActivity()).setAllowPagerViewSlide(true);
            // This branch runs both when the user cancels and when a callback finishes, so in each
            // case the request tag is cancelled and the spinner, label and flag are reset.
            HttpUtil.getInstance().cancelRequest(UrlConstants.URL_TAG_FIND_HUMANS_FROM_UPLOAD_PIC);
            tvCancelContent.setText(getString(R.string.search_btn));
            ivAnimationCancel.clearAnimation();
            ivAnimationCancel.setVisibility(View.GONE);
            isSearching = false;
        }
    }

    /**
     * find() looks for one disallowed character anywhere in the string, so length is not checked:
     * "12x" passes and "12a" fails.
     */
    private boolean checkInput(String id) {
        matcher = nonIdCharPattern.matcher(id);
        boolean matchFound = matcher.find();
        if (matchFound) {
            CustomToast.showToast(getActivity(), R.string.pls_input_correct_id_card_number);
            return false;
        } else {
            return true;
        }
    }

    private void startSearch() {
        // Always asks for page 1; later pages are left to the list screen, which gets the page
        // count and the same criteria.
        FindHumansRequestModelForXin requestModel = new FindHumansRequestModelForXin();

        requestModel.credentialsType = -1;
        if (id == null) {
            requestModel.credentialsNum = "";
        } else {
            requestModel.credentialsNum = id;
        }
        if (name == null) {
            requestModel.humanName = "";
        } else {
            requestModel.humanName = name;
        }
        // Ten results per page.
        requestModel.pageSize = 10;
        requestModel.pageNum = 1;
        requestModel.libType = 3;
        requestModel.sex = sex;

        requestModel.midResFlag = false;

        // Reads the id of the logged-in user from the application's stored login response.
        requestModel.userId = MyApplication.getInstance().getLoginResponseInfo().id;

        // Latitude and longitude are filled in only when a location is known; otherwise the model
        // keeps its own defaults.
        Location location = MyApplication.getInstance().getLocation();
        if (location != null) {
            requestModel.latitude = String.valueOf(location.getLatitude());
            requestModel.longitude = String.valueOf(location.getLongitude());
        }

        // The returned flag tells whether the request was sent; the false case is handled after
        // this call.
        boolean isSuccess = HttpUtil.getInstance().findhumansFromUploadPic(requestModel, new JsonCallBack<PageBean>(new TypeToken<BaseResopnseModel<PageBean>>() {
        }.getType()) {
            @Override
            public void onSuccess(final PageBean pagebean) {
                super.onSuccess(pagebean);
                // The user has left the screen meanwhile: the search is over, nothing to show.
                if (getActivity() == null) {
                    isSearching = false;
                    return;
                }
                // Only a resultCode of 0 leads to either the list screen or the no-person toast.
                if (resultCode == 0) {
                    if (pagebean != null && pagebean.list != null) {
                        totalPages = pagebean.pages;
                        // The cast expects the parsed list to be an ArrayList, as
                        // putParcelableArrayListExtra needs one.
                        nameSearchResultList = (ArrayList<FacePicInfoBean>) pagebean.list;
                        Intent intent = new Intent(getActivity(), NameAndIdSearchListActivity.class);
                        intent.putParcelableArrayListExtra("key_intent_search_list", nameSearchResultList);
                        // The page count is passed on for the list screen to continue paging
                        // with the same name, id and sex.
                        intent.putExtra("key_intent_total_page", totalPages);
                        intent.putExtra("key_intent_name", name);
                        intent.putExtra("key_intent_id", id);
                        intent.putExtra("key_intent_sex", sex);
                        startActivity(intent);
                        // Called after startActivity to return this screen to idle, since isSearching is
                        // still true at this point.
                        animationOperation();
                    } else {
                        // A missing page or a missing list is reported as no matching person, and
                        // the screen returns to idle.
                        CustomToast.showToast(getActivity(), R.string.no_person_info);
                        animationOperation();
                    }

                }
            }


            @Override
            public void onFail(int errCode, String errmsg) {
                super.onFail(errCode, errmsg);
                // Same guard as in onSuccess: with no activity, no toast can be shown, so only the
                // flag is cleared.
                if (getActivity() == null) {
                    isSearching = false;
                    return;
                }
                // Either way the search returns to the idle state.
                if (errCode == 0) {
                    // errCode 0 is reported as no connection to the server; any other code shows
                    // the server's own message.
                    CustomToast.showToast(getActivity(), getString(R.string.not_connect_server));
                    animationOperation();
                } else {
                    CustomToast.showToast(getActivity(), errmsg);
                    animationOperation();
                }
            }
        });

        // When the request could not be sent, the spinner is stopped at once with a connection
        // toast, without waiting for a callback.
        if (!isSuccess) {
            ((BaseActivity) getActivity()).hideWaittingDialog();
            CustomToast.showToast(getActivity(), getString(R.string.not_connect_server));
            animationOperation();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes each click by view id to the matching action.
        switch (v.getId()) {
            case R.id.ivClearID:
                etSearchIDContent.setText("");
                break;
            case R.id.ivClearName:
                etSearchNameContent.setText("");
                break;
            case R.id.tvAllSex:
                allSexClick();
                break;
            case R.id.tvMale:
                maleSexClick();
                break;
            case R.id.tvFemale:
                femaleSexClick();
                break;
            // The same button starts a search when idle and cancels it while searching.
            case R.id.ivAnimation:
                animationOperation();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard search key only starts a search; while a search is running it falls through
        // to return false and cannot cancel it.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && rotateAnim != null && !isSearching) {
            animationOperation();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden after the search starts.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            // Returning true consumes the action, so the system's default editor handling does not
            // run as well.
            return true;
        }
        return false;
    }
}
