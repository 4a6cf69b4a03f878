/*
 * Shows face push messages whose text matches a search keyword, in a list that grows page by page.
 * The owning search activity creates it, calls refreshAdapter with each new keyword and
 * loadMoreMsgs to fetch the next page. Both methods read from the shared message DAO, either
 * replace or extend facePushMsgList, and then notify the list view. Rows reuse the push-message
 * adapter's ViewHolder and row layout, highlight the keyword in the message body, and pass taps to
 * the registered listener. updateMsgIsReaded writes the read flag back through the DAO.
 */
package com.hikvision.facerecognition.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.bitmap.core.ImageLoader;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.constants.PolicePushConstants;
import com.hikvision.facerecognition.sql.FacePushMessage;
import com.hikvision.facerecognition.sql.FacePushMessageDao;
import com.hikvision.facerecognition.ui.activity.SearchPolicePushMsgActivity;
import com.hikvision.facerecognition.utils.SearchTextUtil;
import com.hikvision.toast.CustomToast;
import com.hikvision.util.DateUtil;
import com.hikvision.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FacePushMsgSearchAdapter extends BaseAdapter implements PolicePushConstants {
    private LayoutInflater layoutInflater;
    private SearchPolicePushMsgActivity searchActivity;
    /**
     * Static, so every instance of this adapter shares the one DAO fetched when the class is
     * initialised.
     */
    private static FacePushMessageDao facePushMsgDao = FacePushMessageDao.getInstance();
    private List<FacePushMessage> facePushMsgList = new ArrayList<>();
    /**
     * Kept so that loadMoreMsgs queries with the same filter as the last refresh and getView
     * highlights it; it starts as an empty string, which means no search.
     */
    private String keyWord;  // 用于保存当前关键字

    // 注册条目监听器，用于接收各个条目的回调
    private FacePushMsgAdapter.OnCusItemClickCallBackListener listener;

    /**
     * May stay null; both row handlers check for null before calling it.
     */
    public void setListener(FacePushMsgAdapter.OnCusItemClickCallBackListener l) {
        this.listener = l;
    }

    /**
     * 加载更多推送消息
     */
    public void loadMoreMsgs() {
        //  初始化的时候创建Adapter 集合为空不进行加载
        if (facePushMsgList.isEmpty()) {
            // 集合为空 就不加载
        } else {
            // 加载更多数据 查询数据库,数据库中没有了，会返回一个空集合
            List<FacePushMessage> tmpList = facePushMsgDao.
                    findRecentMessageListByKeyWords(facePushMsgList.get(facePushMsgList.size() - 1).msgReceivedTime,
                            FACE_PUSH_MSG_DEFAULT_COUNT, keyWord);
            // The received time of the last message shown is the paging anchor, just as the
            // current time anchors the first page, and at most FACE_PUSH_MSG_DEFAULT_COUNT matches
            // come back. An empty result means paging has reached the end, so the user is told
            // everything is loaded. When the list is empty no query runs at all, so an empty
            // search can never page.
            if (tmpList.isEmpty()) {

                CustomToast.showToast(searchActivity, R.string.all_loaded);
                notifyDataSetChanged();
                // 数据库中查询到最后一条数据再查询不到数据
            } else {
                // 数据库中可以查询到数据
                facePushMsgList.addAll(tmpList);
                // 刷新显示
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Runs the first refresh with the empty keyword, so a new adapter starts with no rows and the
     * activity's empty view hidden.
     */
    public FacePushMsgSearchAdapter(SearchPolicePushMsgActivity context) {
        searchActivity = context;
        keyWord = "";
        layoutInflater = LayoutInflater.from(searchActivity);
        // 刷新推送消息列表，默认为查询条件为空时
        getNewPushMsgListAndRefreshByKeyword(keyWord);
    }

    /**
     * 刷新适配器
     *
     * @param keyWord 关键字
     */
    public void refreshAdapter(String keyWord) {
        // The field is updated before the query so that later loadMoreMsgs calls and getView use
        // the new keyword.
        this.keyWord = keyWord;
        getNewPushMsgListAndRefreshByKeyword(keyWord);
    }

    /**
     * 通过关键字查询数据
     *
     * @param keyWord 关键字
     */
    private void getNewPushMsgListAndRefreshByKeyword(String keyWord) {
        // An empty keyword clears the list and hides the empty view instead of listing every
        // message, so the screen stays blank until the user types.
        if (StringUtils.isEmpty(keyWord)) {
            facePushMsgList.clear();
            notifyDataSetChanged();
            searchActivity.hideEmptyView();
        } else {
            // 筛选数据库的数据，返回最新的20条推送消息
            facePushMsgList = facePushMsgDao.findRecentMessageListByKeyWords(String
                    .valueOf(System.currentTimeMillis()), FACE_PUSH_MSG_DEFAULT_COUNT, keyWord);
            // The first page is anchored at the current time in milliseconds, passed as a string.
            // The whole list is replaced, so a new keyword drops any pages loaded before. No
            // matches shows the activity's empty view.
            if (facePushMsgList.isEmpty()) {
                notifyDataSetChanged();
                searchActivity.showEmptyView();
            } else {
                searchActivity.hideEmptyView();
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return facePushMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return facePushMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is refreshed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FacePushMsgAdapter.ViewHolder viewHolder;
        // A row is inflated only when the list offers no recycled view; the holder stored in the
        // tag saves repeated view lookups when a row is reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_push_msg, null);
            viewHolder = new FacePushMsgAdapter.ViewHolder();
            viewHolder.rlContent = (RelativeLayout) convertView.findViewById(R.id.rlContent);
            viewHolder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            viewHolder.tvReceivedTime = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.viewDotUnRead = convertView.findViewById(R.id.viewDotUnRead);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FacePushMsgAdapter.ViewHolder) convertView.getTag();
        }

        // An isRead value of 0 means unread and shows the dot. Any other value hides the dot with
        // INVISIBLE, which keeps its space so the row does not shift.
        final FacePushMessage facePushMessage = facePushMsgList.get(position);

        // 设置未读红点是否显示
        viewHolder.viewDotUnRead.setVisibility(facePushMessage.isRead == 0 ? View.VISIBLE : View.INVISIBLE);
        // 显示图片
        ImageLoader.getInstance().displayImage(facePushMessage.snapshotThumbnailUrl, viewHolder.ivLogo);
        // 显示标题
        viewHolder.tvTitle.setText(facePushMessage.msgTitle);
        // 显示消息详情
        viewHolder.tvContent.setText(SearchTextUtil.highLightKeyWords(facePushMessage.msgInfo, keyWord, searchActivity.getResources().getColor(R.color.c3a9eef)));
        // 显示消息接收时间
        viewHolder.tvReceivedTime.setText(DateUtil.getSpecialTime(facePushMessage.msgReceivedTime));

        // The handlers are rebuilt on every bind, so a recycled row reports its current position
        // and message, not the ones from its earlier use.
        final int index = position;
        viewHolder.rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // 返回消息的索引，和这个索引下消息的全部内容
                    listener.onItemClickCallBack(index, facePushMessage);
                }
            }
        });
        viewHolder.rlContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClickCallBack(index, facePushMessage);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        return convertView;
    }

    /**
     * 更新消息是否阅读
     *
     * @param position 更新消息索引
     */
    public void updateMsgIsReaded(int position) {
        // Marks the message in memory, saves the same object through the DAO, then redraws the
        // list so the unread dot goes away; position must be inside the current list.
        facePushMsgList.get(position).isRead = 1;
        facePushMsgDao.update(facePushMsgList.get(position));
        notifyDataSetChanged();
    }
}
