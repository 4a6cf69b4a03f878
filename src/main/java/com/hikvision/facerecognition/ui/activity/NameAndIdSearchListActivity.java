/*
 * Shows a paged list of people found by name or ID number. The first page and the total page count
 * arrive in the launching intent, along with the name, ID number and sex. Each pull-up from the
 * list end calls loadNextPage. On the last page it only reports that everything is loaded;
 * otherwise it requests page currentPage + 1 with the same criteria, plus the device location when
 * one is known. A successful, non-empty response is appended to searchResultList, which the
 * adapter shares, and currentPage moves on. Tapping a row opens that person's detail screen.
 */
package com.hikvision.facerecognition.ui.activity;

import android.location.Location;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.adapter.NameSearchResultAdapter;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.net.callback.JsonCallBack;
import com.hikvision.facerecognition.net.jsonbean.FacePicInfoBean;
import com.hikvision.facerecognition.net.jsonbean.PageBean;
import com.hikvision.facerecognition.net.request.HttpUtil;
import com.hikvision.facerecognition.net.requestModel.FindHumansRequestModelForXin;
import com.hikvision.facerecognition.net.responseModel.BaseResopnseModel;
import com.hikvision.facerecognition.utils.Redirect;
import com.hikvision.toast.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 姓名/证件号码检索结果列表: shows the first page handed over by NameAndIdSearchFragment and loads
 * the next page with the same name, ID number and sex on each pull-up until the last page.
 */
public class NameAndIdSearchListActivity extends TopBarActivity implements NameSearchResultAdapter.OnItemClickListener {

    /**
     * Number of rows asked for in each request for a later page.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    private PullToRefreshListView plvNameAndIdSearchList;
    private TextView tvNoInfo;
    private NameSearchResultAdapter adapter;
    private List<FacePicInfoBean> searchResultList;
    private String name;
    private String id;
    private int sex;
    /**
     * Counts the pages already shown; it starts at 1 because the intent carries page one.
     */
    private int currentPage = 1;
    /**
     * Taken from the intent with 1 as the default, so without that extra the first pull-up only
     * reports that all rows are loaded.
     */
    private int totalPages = 1;

    @Override
    protected void initInfo(Bundle savedInstanceState) {
        searchResultList = getIntent().getParcelableArrayListExtra("key_intent_search_list");
        // An empty list replaces a missing extra, so the adapter and the later addAll never get
        // null.
        if (searchResultList == null) {
            searchResultList = new ArrayList<>();
        }
        totalPages = getIntent().getIntExtra("key_intent_total_page", 1);
        name = getIntent().getStringExtra("key_intent_name");
        id = getIntent().getStringExtra("key_intent_id");
        // Is -1 when the intent has no sex extra; the value goes into every later request
        // unchanged.
        sex = getIntent().getIntExtra("key_intent_sex", -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarLayout(R.layout.activity_name_and_id_search_list);
    }

    @Override
    protected void onSaveState(Bundle outState) {
    }

    @Override
    protected void initTopBarView() {
        setNavigateTitle(R.string.identity_search_result);
        showOrHideRightBtn(false);
        plvNameAndIdSearchList = (PullToRefreshListView) findViewById(R.id.plvNameAndIdSearchList);
        tvNoInfo = (TextView) findViewById(R.id.tvNoInfo);
        // Only pulling up from the end is enabled, so onPullUpToRefresh is the handler that runs;
        // the pull-down handler stays empty.
        plvNameAndIdSearchList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        plvNameAndIdSearchList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNextPage();
            }
        });
    }

    @Override
    protected void initTopBarData() {
        // The adapter gets the same list object that loadNextPage appends to, and refreshAdapter
        // is then handed that list again.
        adapter = new NameSearchResultAdapter(this, searchResultList);
        adapter.setOnItemClickListener(this);
        ListView listView = plvNameAndIdSearchList.getRefreshableView();
        // tvNoInfo takes the list's place while the adapter has no rows.
        listView.setEmptyView(tvNoInfo);
        listView.setAdapter(adapter);
    }

    /**
     * 上拉加载下一页；已到最后一页时只提示已全部加载
     */
    private void loadNextPage() {
        // Example: with totalPages 3 and two successful loads, currentPage is 3, so the pull-up is
        // closed and the toast shown one second later, from the posted runnable.
        if (currentPage >= totalPages) {
            plvNameAndIdSearchList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    plvNameAndIdSearchList.onRefreshComplete();
                    CustomToast.showToast(NameAndIdSearchListActivity.this, R.string.all_loaded);
                }
            }, 1000);
            return;
        }
        FindHumansRequestModelForXin requestModel = new FindHumansRequestModelForXin();
        requestModel.credentialsType = -1;
        // A null ID number or name is sent as an empty string.
        requestModel.credentialsNum = id == null ? "" : id;
        requestModel.humanName = name == null ? "" : name;
        requestModel.pageSize = DEFAULT_PAGE_SIZE;
        // Asks for the page after the last one shown; currentPage itself changes only when rows
        // come back.
        requestModel.pageNum = currentPage + 1;
        requestModel.libType = 3;
        requestModel.sex = sex;
        requestModel.midResFlag = false;
        Location location = MyApplication.getInstance().getLocation();
        // Latitude and longitude are set only when the application has a location; otherwise they
        // keep the model's own values.
        if (location != null) {
            requestModel.latitude = String.valueOf(location.getLatitude());
            requestModel.longitude = String.valueOf(location.getLongitude());
        }
        boolean isSuccess = HttpUtil.getInstance().findhumansFromUploadPic(requestModel, new JsonCallBack<PageBean>(new TypeToken<BaseResopnseModel<PageBean>>() {
        }.getType()) {
            @Override
            public void onSuccess(PageBean pageBean) {
                super.onSuccess(pageBean);
                // The pull-up indicator is closed on every response, whether or not it brings
                // rows.
                plvNameAndIdSearchList.onRefreshComplete();
                // For any other resultCode only super.onSuccess has run, and this method shows no
                // toast.
                if (resultCode == RIGHT_RESPONSE_CODE) {
                    if (pageBean == null || pageBean.list == null || pageBean.list.size() == 0) {
                        CustomToast.showToast(NameAndIdSearchListActivity.this, R.string.load_failed_no_data);
                    } else {
                        // 只有取到数据才翻页，失败后再上拉会重取这一页
                        currentPage++;
                        searchResultList.addAll(pageBean.list);
                        adapter.refreshAdapter(searchResultList);
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                super.onFail(errCode, errMsg);
                plvNameAndIdSearchList.onRefreshComplete();
                // Error code 0 is shown as no connection to the server; any other code shows the
                // message that came with it.
                if (errCode == 0) {
                    CustomToast.showToast(NameAndIdSearchListActivity.this, getString(R.string.not_connect_server));
                } else {
                    CustomToast.showToast(NameAndIdSearchListActivity.this, errMsg);
                }
            }
        });
        // A false return from the request call gets the same handling as a failed connection: the
        // indicator is closed and the not-connected toast is shown.
        if (!isSuccess) {
            plvNameAndIdSearchList.onRefreshComplete();
            CustomToast.showToast(this, getString(R.string.not_connect_server));
        }
    }

    @Override
    public void onItemClick(FacePicInfoBean facePicInfoBean, int position) {
        // Opens the detail screen with just the tapped person.
        Redirect.startNameSearchDetailActivity(this, facePicInfoBean);
    }
}
