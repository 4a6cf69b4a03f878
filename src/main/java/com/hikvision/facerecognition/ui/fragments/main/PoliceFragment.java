/*
 * Shows push messages read from a local database as a paged list, and a tab view switches the list
 * between unread and all messages. Each load runs a PushMsgTask. The task reads the last shown
 * item's received time on the UI thread, queries the DAO on a thread pool and appends the page to
 * pushMsgList, which backs the adapter. To get the first page, a caller clears pushMsgList before
 * calling doMsgQueryTask, because an empty list makes the task start from the current time. After
 * every load the unread count is sent to the tab view and to MainActivity's bottom bar.
 */
package com.hikvision.facerecognition.ui.fragments.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.adapter.FacePushMsgAdapter;
import com.hikvision.facerecognition.constants.PolicePushConstants;
import com.hikvision.facerecognition.sql.FacePushMessage;
import com.hikvision.facerecognition.sql.FacePushMessageDao;
import com.hikvision.facerecognition.ui.activity.MainActivity;
import com.hikvision.facerecognition.ui.fragment.BaseFragment;
import com.hikvision.facerecognition.ui.widget.CusTabPoliceChangeView;
import com.hikvision.facerecognition.ui.widget.NormalTextButtonDialog;
import com.hikvision.facerecognition.utils.DialogUtil;
import com.hikvision.facerecognition.utils.FaceThreadPoolExecutor;
import com.hikvision.facerecognition.utils.Redirect;
import com.hikvision.toast.CustomToast;
import com.alromex.ecs.CLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @detailed 巡官界面
 */
public class PoliceFragment extends BaseFragment implements CusTabPoliceChangeView.OnTabClickChangeListener, PolicePushConstants, FacePushMsgAdapter.OnCusItemClickCallBackListener {

    private View view;
    private CusTabPoliceChangeView cusTabChange;
    private PullToRefreshListView plvPushMsg;
    private ListView lvPushMessage;
    /**
     * Backs the adapter and also serves as the paging cursor: the last item's msgReceivedTime
     * decides where the next query starts. It is created in initData, so it is null before then.
     */
    private List<FacePushMessage> pushMsgList; // 布控消息列表
    private TextView tvNoMsgShow;

    private FacePushMsgAdapter facePushMsgAdapter;
    private String TAG = this.getClass().getSimpleName();

    public enum MsgType {
        UNREAD, ALL
    }

    private PushMsgTask pushMsgTask;
    /**
     * Read by the background query and by doPullUpRefresh to choose the unread or the all-messages
     * DAO query. Only the two tab callbacks change it.
     */
    private MsgType currentMsgType = MsgType.UNREAD; // 当前消息类型默认未读
    private int tempLength = 0;

    /**
     * Both newInstance overloads return this one instance. It is created on the first call and
     * reused after that, so the position argument has no effect.
     */
    public static PoliceFragment policeFragment;

    /**
     * Obtained once when the class loads and shared by every instance and by the background task.
     */
    private static FacePushMessageDao pushMsgDao = FacePushMessageDao.getInstance();
    /**
     * 创建CustomTab时，需要自定义position段
     *
     * @param position
     * @return
     */
    public static PoliceFragment newInstance(int position) {
        if (policeFragment == null) {
            policeFragment = new PoliceFragment();
        }
        return policeFragment;
    }

    /**
     * 跳转到查询页面
     */
    public void startPolicePushMsgSearchActivity() {
        Redirect.startPolicePushMsgSearchActivity(getActivity(), REQUEST_CODE_POLICE_TO_SEARCH);
    }

    public static PoliceFragment newInstance() {
        if (policeFragment == null) {
            policeFragment = new PoliceFragment();
        }
        return policeFragment;
    }

    /**
     * Inserts at index 0 so the new message is shown first. Until initView and initData have run,
     * these fields are null and the call changes nothing here.
     */
    public void addNewPushMessage(FacePushMessage facePushMessage) {
        if(lvPushMessage != null && facePushMsgAdapter!=null && pushMsgList != null){
            CLog.e("PoliceFragment", "addNewPushMessage");
            pushMsgList.add(0, facePushMessage);
            facePushMsgAdapter.refreshAdapter(getContext(), pushMsgList);
        }
    }

    /**
     * 获取未读数目
     */
    public int getUnreadCountMsg() {
        return pushMsgDao.getCountOfUnreadMsg();
    }

    /**
     * 显示或更新未读消息
     */
    public void showOrUpdateUnreadCount(){
        // Counts unread rows in the database, not in pushMsgList, so the number is correct
        // whichever tab is shown. It needs initView to have run and the host to be a MainActivity,
        // because of the cast below.
        int count = getUnreadCountMsg();
        cusTabChange.setUnreadCount(count);
        ((MainActivity) getActivity()).updateBottomPushMsgCount(count);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = onCustomCreateView(inflater, container, R.layout.fragment_main_police);
        return view;
    }

    @Override
    public void initView() {
        cusTabChange = (CusTabPoliceChangeView) view.findViewById(R.id.cusTabChange);
        cusTabChange.setTabListener(this);
        // 搜索入口
        view.findViewById(R.id.tvSearchPushMsg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPolicePushMsgSearchActivity();
            }
        });

        plvPushMsg = (PullToRefreshListView) view.findViewById(R.id.plvPushMsg);
        tvNoMsgShow = (TextView) view.findViewById(R.id.tvNoMsgShow);
        lvPushMessage = plvPushMsg.getRefreshableView();
        // The ListView shows tvNoMsgShow by itself whenever the adapter has no rows.
        lvPushMessage.setEmptyView(tvNoMsgShow);

        // With PULL_FROM_END, only a pull at the bottom of the list triggers a refresh. That is
        // why onPullDownToRefresh is empty and every pull loads the next page.
        plvPushMsg.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        plvPushMsg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                doPullUpRefresh();
            }
        });
    }

    /**
     * Starts the task for the next page, then runs the same query on this thread to decide whether
     * to show the toast. executeOnExecutor runs onPreExecute at once, so both use the same cursor.
     * For example, with 20 messages shown, the last one's time T goes to both, and if the query
     * from T returns nothing the all-loaded toast appears. With an empty list the method returns
     * early, and only the task loads the first page.
     */
    private void doPullUpRefresh() {
        doMsgQueryTask();
        if (pushMsgList.isEmpty()) {
            return;
        }
        // 提示全部刷出 (of the list shown: unread or all)
        String lastTime = pushMsgList.get(pushMsgList.size()-1).msgReceivedTime;
        List<FacePushMessage> tmpList = currentMsgType == MsgType.ALL ? pushMsgDao.findRecentMessageList(lastTime, FACE_PUSH_MSG_DEFAULT_COUNT)
                : pushMsgDao.findRecentUnreadMessageList(lastTime, FACE_PUSH_MSG_DEFAULT_COUNT);
        if(tmpList.isEmpty()){
            CustomToast.showToast(getContext(), R.string.all_loaded);
        }
    }

    @Override
    public void initData() {
        // The list must exist before loadMsg, because the task's onPreExecute reads it. It starts
        // empty, so the first load asks for the first page.
        pushMsgList = new ArrayList<>();
        facePushMsgAdapter = new FacePushMsgAdapter(getContext(), pushMsgList);
        lvPushMessage.setAdapter(facePushMsgAdapter);
        facePushMsgAdapter.setListener(this);
        loadMsg();
    }

    private void loadMsg() {
        doMsgQueryTask();
    }

    protected void doMsgQueryTask() {
        // Any running task is cancelled first, so only the newest task appends to the list.
        // AsyncTask skips onPostExecute for a cancelled task, and the new task's onPostExecute
        // hides the dialog shown below.
        cancelMsgQueryTask();
        // 显示加载对话框
        ((MainActivity) getActivity()).showWaittingDialog(getString(R.string.try_my_best_to_loading));
        pushMsgTask = new PushMsgTask();
        if (pushMsgTask.getStatus() == AsyncTask.Status.PENDING)
            pushMsgTask.executeOnExecutor(FaceThreadPoolExecutor.EXECUTOR);
    }

    /**
     * 取消消息查询任务
     */
    private void cancelMsgQueryTask() {
        if (pushMsgTask != null) {
            pushMsgTask.cancel(true);
            pushMsgTask = null;
        }
    }

    /**
     * 未读消息点击回调
     */
    @Override
    public void onUnreadMsgClickCallBack() {
        CLog.e(TAG, "onUnreadMsgClickCallBack");
        // Clearing the list before starting the task means onPreExecute sees an empty list. The
        // query then restarts from the current time instead of appending after the previous tab's
        // items.
        currentMsgType = MsgType.UNREAD;
        pushMsgList.clear();
        lvPushMessage.setSelection(0);
        doMsgQueryTask();
    }

    /**
     * 所有消息点击回调
     */
    @Override
    public void onAllMsgClickCallBack() {
        CLog.e(TAG, "onAllMsgClickCallBack");
        // Same order as the unread tab: set the type, empty the list, scroll to the top, then
        // reload from the first page.
        currentMsgType = MsgType.ALL;
        pushMsgList.clear();
        lvPushMessage.setSelection(0);
        doMsgQueryTask();
    }

    @Override
    public void onItemClickCallBack(int position, FacePushMessage facePushMessage) {
        // Opens the detail screen for this message's id. The result returns to onActivityResult
        // with REQUEST_CODE_POLICE_TO_DETAIL.
        Redirect.startPolicePushMsgDetailActivity(getActivity(), facePushMessage.msgId, REQUEST_CODE_POLICE_TO_DETAIL);
    }

    @Override
    public void onItemLongClickCallBack(final int position, final FacePushMessage facePushMessage) {
        // 显示确认移除对话框
        showPushMsgRemoveDialog(position, facePushMessage);
    }

    /**
     * 显示删除布控消息对话框
     * @param position
     * @param facePushMessage
     */
    private void showPushMsgRemoveDialog(final int position, final FacePushMessage facePushMessage) {
        DialogUtil.showNormalTextButtonDialog(getContext(), getResources().getString(R.string.really_to_remove), new NormalTextButtonDialog.OnDialogClickListener() {
            @Override
            public void onPositiveCallBack(Object... obj) {
                removePushMsg(position, facePushMessage);
            }
            @Override
            public void onNegativeCallBack(Object... obj) {
            }
        });
    }

    /**
     * 删除布控消息
     * @param position
     * @param facePushMessage
     */
    private void removePushMsg(final int position, final FacePushMessage facePushMessage) {
        // The database row is removed first. pushMsgList and the adapter change only when the DAO
        // reports success, so a failed removal keeps the row on screen and shows a toast. position
        // must still be the index of facePushMessage in pushMsgList.
        boolean isRemoved = pushMsgDao.removeByMsgId(facePushMessage.msgId);
        if(isRemoved){
            // remove first, then notify the adapter.
            pushMsgList.remove(position);
            facePushMsgAdapter.refreshAdapter(getContext(), pushMsgList);
            showOrUpdateUnreadCount();
        }else{
            CustomToast.showToast(getContext(), R.string.msg_remove_failed);
        }
    }

    /**
     * 刷新未读消息同时更新
     */
    public void updateUnreadAndRefreshList() {
        // The unread count is refreshed from the database at once. The list is reloaded from its
        // first page only while the activity is not finishing.
        showOrUpdateUnreadCount();
        if(!getActivity().isFinishing()){
            pushMsgList.clear();
            doMsgQueryTask();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_POLICE_TO_DETAIL){//来自消息详情页面
        }else if(requestCode == REQUEST_CODE_POLICE_TO_SEARCH){//来自消息查询页面
            // Returning from the search screen reloads the current tab from its first page, using
            // the same clear-then-query order as the tab callbacks.
            if(!getActivity().isFinishing()){
                pushMsgList.clear();
                doMsgQueryTask();
            }
        }
    }

    /**
     * Loads one page: the cursor is read on the UI thread, the DAO is queried on
     * FaceThreadPoolExecutor, and back on the UI thread the result is appended and the counts
     * updated.
     */
    private class PushMsgTask extends AsyncTask<Void, Void, List<FacePushMessage>> {
        /** The paging time, taken on the UI thread when the task starts (null: first page). */
        private String receiveTime;

        @Override
        protected void onPreExecute() {
            receiveTime = pushMsgList.isEmpty() ? null : pushMsgList.get(pushMsgList.size() - 1).msgReceivedTime;
        }

        @Override
        protected List<FacePushMessage> doInBackground(Void... params) {
            // 从数据库查询未读消息兼所有消息
            List<FacePushMessage> tmpList = new ArrayList<>();
            // pushMsgList is only read on the UI thread (onPreExecute), so callers clear the list
            // before starting a new task to get a first-page query.
            if (receiveTime == null) {
                // With no cursor, the current time in milliseconds, as a string, is passed as the
                // starting time, so the first page of the current type is queried from now.
                if (currentMsgType == MsgType.ALL) {
                    tmpList = pushMsgDao.findRecentMessageList(String.valueOf(System.currentTimeMillis()), FACE_PUSH_MSG_DEFAULT_COUNT);
                } else {
                    tmpList = pushMsgDao.findRecentUnreadMessageList(String.valueOf(System.currentTimeMillis()), FACE_PUSH_MSG_DEFAULT_COUNT);
                }
            } else {
                if (currentMsgType == MsgType.ALL) {
                    tmpList = pushMsgDao.findRecentMessageList(receiveTime, FACE_PUSH_MSG_DEFAULT_COUNT);
                } else {
                    tmpList = pushMsgDao.findRecentUnreadMessageList(receiveTime, FACE_PUSH_MSG_DEFAULT_COUNT);
                }
            }
            return tmpList;
        }

        @Override
        protected void onPostExecute(List<FacePushMessage> facePushMessages) {
            super.onPostExecute(facePushMessages);
            ((MainActivity) getActivity()).hideWaittingDialog();
            // Results are appended rather than replacing the list, which is why first-page loads
            // depend on callers clearing it.
            if (pushMsgList != null) {
                pushMsgList.addAll(facePushMessages);
                facePushMsgAdapter.refreshAdapter(getContext(), pushMsgList);
            }
            // Ends the pull-to-refresh spinner only when a pull started this load. Loads started
            // from a tab or from another screen leave it alone.
            if (plvPushMsg.isRefreshing())
                plvPushMsg.onRefreshComplete();

            showOrUpdateUnreadCount();
        }
    }
}
