/*
 * Binds FaceLib records to checkbox rows labelled with the library name, with a divider under
 * every row but the last. It is driven by clicks: each click flips the record's isChoosen field
 * inside the adapter, reports the new value with the position to the registered listener, and then
 * sets the checkbox from the record. Because the data is updated here, a later rebind keeps what
 * the user chose.
 */
package com.hikvision.facerecognition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.bean.FaceLib;
import com.hikvision.facerecognition.constants.UserSettingConstants;

import java.util.List;

/**
 * @ClassName: FaceLibListViewAdapterNew
 * @Description: R.layout.item_choose_face_lib_new对应的Adapter类
 * R.id.cbFaceLibItem
 * 控件R.id.cbFaceLibItem点击响应
 */
public class FaceLibListViewAdapterNew extends BaseAdapter implements UserSettingConstants {

    /**选择动作的监听回调*/
    private OnFaceLibListItemClickListener onFaceLibListItemClickListener;

    /**
     * Gets the position and the record's isChoosen value after the flip.
     */
    public interface OnFaceLibListItemClickListener {
        void onFaceLibListItemClickCallBack(int itemPos, boolean check);
    }

    public void setFaceLibListItemClickListener(
        OnFaceLibListItemClickListener onFaceLibListItemClickListener) {
        this.onFaceLibListItemClickListener = onFaceLibListItemClickListener;
    }

    private Context context;
    private List<FaceLib> libInfoList;
    private LayoutInflater inflater;

    public FaceLibListViewAdapterNew(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public FaceLibListViewAdapterNew(Context context, List<FaceLib> libInfoList) {
        super();
        this.context = context;
        this.libInfoList = libInfoList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Holds the caller's list itself, so the flips done in the click listener land in the caller's
     * records.
     */
    public void refreshAdapter(Context context, List<FaceLib> libInfoList) {
        this.context = context;
        this.libInfoList = libInfoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return libInfoList == null ? 0 : libInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return libInfoList == null ? null : libInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 更新listview某个item中的CheckBox图标的recyledView方式
     * @param position
     * @param convertView
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_face_lib_new, null);
            //底库选择框
            viewHolder.cbFaceLibItem = (CheckBox) convertView.findViewById(R.id.cbFaceLibItem);
            //列表项下方的分割线
            viewHolder.dividerUnderFaceLibItem = convertView.findViewById(R.id.dividerUnderFaceLibItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder holder = viewHolder;
        final FaceLib faceLib = libInfoList.get(position);
        // No checked-change listener is attached, so setting the state while binding reports
        // nothing.
        holder.cbFaceLibItem.setChecked(faceLib.isChoosen);
        //设置要显示的底库名
        holder.cbFaceLibItem.setText(faceLib.listLibName);
        // With four libraries, only position 3 hides its divider; recycled rows need the VISIBLE
        // branch to undo that.
        if(position == libInfoList.size() - 1)
        {
            holder.dividerUnderFaceLibItem.setVisibility(View.GONE);
        } else {
            holder.dividerUnderFaceLibItem.setVisibility(View.VISIBLE);
        }
        // A new click listener on each bind replaces the one from the row's earlier position, so
        // the captured faceLib and position match what the row shows.
        holder.cbFaceLibItem
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record is flipped before the callback so the listener sees the new
                    // value.
                    faceLib.isChoosen = !faceLib.isChoosen;
                    if (onFaceLibListItemClickListener != null) {
                        onFaceLibListItemClickListener
                            .onFaceLibListItemClickCallBack(position,faceLib.isChoosen);
                    }
                    // A CheckBox click toggles its own state as well; this line puts it back in
                    // line with the record, which holds the value that counts.
                    holder.cbFaceLibItem.setChecked(faceLib.isChoosen);
                }
            });
        return convertView;
    }

    public class ViewHolder {
        CheckBox cbFaceLibItem;
        View dividerUnderFaceLibItem;
    }

}
