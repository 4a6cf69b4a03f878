/*
 * Binds received face push messages to list rows showing a thumbnail, title, content, formatted
 * receive time and an unread dot. Taps and long presses on a row go to one registered listener
 * with the row's position and message. The adapter keeps the caller's list, replaced through
 * refreshAdapter, and reads it on every bind. Thumbnails are fetched through the shared
 * ImageLoader, whose listener swaps in a loading image, the loaded bitmap or a default face.
 */
package com.hikvision.facerecognition.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.bitmap.core.ImageLoader;
import com.hikvision.bitmap.core.assist.FailReason;
import com.hikvision.bitmap.core.listener.ImageLoadingListener;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.sql.FacePushMessage;
import com.hikvision.util.DateUtil;

import java.util.List;

public class FacePushMsgAdapter extends BaseAdapter {

    private OnCusItemClickCallBackListener listener;

    public void setListener(
            OnCusItemClickCallBackListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks get the position and message captured when the row was last bound.
     */
    public interface OnCusItemClickCallBackListener {

        void onItemClickCallBack(int itemPos, FacePushMessage facePushMessage);

        void onItemLongClickCallBack(int itemPos, FacePushMessage facePushMessage);

    }

    private LayoutInflater layoutInflater;

    private Context context;

    private List<FacePushMessage> pushMessageList;

    public FacePushMsgAdapter(Context context, List<FacePushMessage> pushMessageList) {
        super();
        this.context = context;
        this.pushMessageList = pushMessageList;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in the caller's list object and redraws; null shows an empty list.
     */
    public void refreshAdapter(Context context, List<FacePushMessage> pushMessageList) {
        this.context = context;
        this.pushMessageList = pushMessageList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero rows for a null list keeps getView, which reads the list directly, from running.
        return pushMessageList == null ? 0 : pushMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return pushMessageList == null ? null : pushMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when messages are inserted ahead of a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_push_msg, null);
            viewHolder = new ViewHolder();
            viewHolder.rlContent = (RelativeLayout) convertView
                    .findViewById(R.id.rlContent);
            viewHolder.ivLogo = (ImageView) convertView
                    .findViewById(R.id.ivLogo);
            viewHolder.tvContent = (TextView) convertView
                    .findViewById(R.id.tvContent);
            viewHolder.tvReceivedTime = (TextView) convertView
                    .findViewById(R.id.tvTime);
            viewHolder.tvTitle = (TextView) convertView
                    .findViewById(R.id.tvTitle);
            viewHolder.viewDotUnRead = convertView.findViewById(R.id.viewDotUnRead);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final FacePushMessage facePushMessage = pushMessageList.get(position);
        // An isRead of 0 shows the dot; any other value hides it with INVISIBLE, which keeps its
        // space so the row layout does not shift.
        viewHolder.viewDotUnRead.setVisibility(facePushMessage.isRead == 0 ? View.VISIBLE : View.INVISIBLE);
        // A new load starts on every bind, so a recycled row's ImageView gets this message's
        // thumbnail. The listener sets loading_circle first, which at once replaces the picture
        // left from the row's earlier message.
        ImageLoader.getInstance().displayImage(facePushMessage.snapshotThumbnailUrl, viewHolder.ivLogo, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                ImageView iv = (ImageView) view;
                iv.setImageResource(R.drawable.loading_circle);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ImageView iv = (ImageView) view;
                // Failure and cancellation both fall back to police_default_face.
                iv.setImageResource(R.drawable.police_default_face);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ImageView iv = (ImageView) view;
                iv.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                ImageView iv = (ImageView) view;
                iv.setImageResource(R.drawable.police_default_face);
            }
        });
        viewHolder.tvTitle.setText(facePushMessage.msgTitle);
        viewHolder.tvContent.setText(facePushMessage.msgInfo);
        viewHolder.tvReceivedTime.setText(DateUtil.getSpecialTime(facePushMessage.msgReceivedTime));
        // The listeners below are replaced on every bind, so a recycled row reports its current
        // position and message.
        final int index = position;
        viewHolder.rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClickCallBack(index, facePushMessage);
                }
            }
        });
        viewHolder.rlContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(listener != null){
                    listener.onItemLongClickCallBack(index, facePushMessage);
                }
                // Returning true consumes the long press, so no tap callback follows it.
                return true;
            }
        });
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it is stored as the row's tag.
     */
    public static class ViewHolder {
        public RelativeLayout rlContent;
        /**
         * 头像
         */
        public ImageView ivLogo;
        /**
         * 消息内容
         */
        public TextView tvContent;
        /**
         * 推送时间
         */
        public TextView tvReceivedTime;

        /**
         * msg的抬头
         */
        public TextView tvTitle;

        /**
         * 头像右上角的未读标记点
         */
        public View viewDotUnRead;
    }
}
