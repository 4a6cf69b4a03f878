/*
 * Filters push messages by keyword as the user types. Every text change passes the whole current
 * text to the adapter, which does the searching. Pulling from the list's end waits two seconds,
 * then asks the adapter for more entries and closes the refresh indicator. Tapping an item marks
 * it read if needed and opens its detail screen. Leaving by the back key or the back icon always
 * returns RESULT_OK to the caller.
 */
package com.hikvision.facerecognition.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.adapter.FacePushMsgAdapter;
import com.hikvision.facerecognition.adapter.FacePushMsgSearchAdapter;
import com.hikvision.facerecognition.constants.PolicePushConstants;
import com.hikvision.facerecognition.sql.FacePushMessage;
import com.hikvision.facerecognition.utils.Redirect;

/**
 * 搜索推送的消息
 */
public class SearchPolicePushMsgActivity extends BaseActivity implements TextView.OnEditorActionListener,
        TextWatcher, FacePushMsgAdapter.OnCusItemClickCallBackListener, PolicePushConstants{

    private ImageView ivBack;
    private EditText etSearch;
    private PullToRefreshListView plvPushMsg;
    private TextView tvNoMsgShow;
    private TextView tvRightBtn;
    private ListView lvSerachResultMsg;
    private FacePushMsgSearchAdapter facePushSearchAdapter;
    /**
     * Created when the activity is constructed, so the delayed load-more work runs on the main
     * thread and may touch views.
     */
    private Handler myHandler = new Handler();

    @Override
    public void onBackPressed() {
        // RESULT_OK is returned on every exit, whether or not any message was read or searched.
        this.setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void initInfo(Bundle savedInstanceState) {

    }

    @Override
    protected void onSaveState(Bundle outState) {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_search_police_push_msg);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        etSearch = (EditText) findViewById(R.id.etSearch);
        tvRightBtn = (TextView) findViewById(R.id.tvRightBtn);
        tvNoMsgShow = (TextView) findViewById(R.id.tvNoMsgShow);
        plvPushMsg = (PullToRefreshListView) findViewById(R.id.plvPushMsg);
        lvSerachResultMsg = plvPushMsg.getRefreshableView();
        // Only pull-up is enabled, which matches the empty onPullDownToRefresh below.
        plvPushMsg.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    protected void initData() {
        // Depends on lvSerachResultMsg, which initView takes from the pull-to-refresh widget,
        // already being set.
        facePushSearchAdapter = new FacePushMsgSearchAdapter(this);
        facePushSearchAdapter.setListener(this);
        lvSerachResultMsg.setAdapter(facePushSearchAdapter);
        this.ivBack.setOnClickListener(viewOnclickListener);
        etSearch.setOnEditorActionListener(this);
        etSearch.addTextChangedListener(this);
        //上拉加载更多
        plvPushMsg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreMsgs();
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMoreMsgs() {
        // Waits a fixed 2000 ms, then loads more and calls onRefreshComplete. Skipping that call
        // would leave the pull indicator spinning.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                facePushSearchAdapter.loadMoreMsgs();
                plvPushMsg.onRefreshComplete();
            }
        }, 2000L);
    }

    /**
     * 输入法切换处理
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Hides the keyboard on Done or on IME_NULL, which is sent for a hardware Enter key.
        // Returning false lets the default editor handling go on.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Searches on every keystroke with the full text, including an empty string when the field
        // is cleared.
        searchMsgFromLocalByKeyWords(s.toString());
    }

    /**
     * 从全部本地的数据中，按某一关键字搜索
     */
    private void searchMsgFromLocalByKeyWords(String s) {
        facePushSearchAdapter.refreshAdapter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void showEmptyView() {
        tvNoMsgShow.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        tvNoMsgShow.setVisibility(View.GONE);
    }

    @Override
    public void onItemClickCallBack(int position, FacePushMessage facePushMessage) {
        // Only unread messages (isRead 0) are changed, both in the object and through the adapter
        // at that position, so later taps skip the update.
        if(facePushMessage.isRead == 0){
            facePushMessage.isRead = 1;
            facePushSearchAdapter.updateMsgIsReaded(position);
        }
        // Opens the detail screen by message id with the fixed code 52.
        Redirect.startPolicePushMsgDetailActivity(SearchPolicePushMsgActivity.this,facePushMessage.msgId,REQUEST_CODE_SEARCH_TO_DETAIL);
    }

    @Override
    public void onItemLongClickCallBack(int position, FacePushMessage facePushMessage) {

    }

    private View.OnClickListener viewOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only ivBack uses this listener, and it goes through onBackPressed so that it returns
            // the same RESULT_OK.
            switch (v.getId()) {
                case R.id.ivBack://返回
                    SearchPolicePushMsgActivity.this.onBackPressed();
                    break;

                default:
                    break;
            }
        }
    };

}
