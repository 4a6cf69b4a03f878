/*
 * Binds a list of FaceLib records to rows that each hold a checkbox labelled with the library name
 * and a divider. Each user toggle goes to one registered listener as a position and a checked
 * flag. Callers supply or replace the list through a constructor or refreshAdapter, and getView
 * reads isChoosen and listLibName from it on every bind. The adapter never writes isChoosen, so
 * the listener's owner must update the record, or the next rebind restores the old state.
 */
package com.hikvision.facerecognition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.bean.FaceLib;
import com.hikvision.facerecognition.constants.UserSettingConstants;

import java.util.List;

/**
 * @ClassName: FaceLibListViewAdapter
 * @Description: R.layout.item_choose_face_lib_new对应的Adapter类
 * R.id.cbFaceLibItem
 * 控件R.id.cbFaceLibItem点击响应
 */
public class FaceLibListViewAdapter extends BaseAdapter implements UserSettingConstants {

    /**选择动作的监听回调*/
    private OnFaceLibListItemClickListener onFaceLibListItemClickListener;

    /**
     * Receives the row position and the checkbox's new state; it does not fire for the state set
     * during binding, because binding detaches the row listener first.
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

    public FaceLibListViewAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public FaceLibListViewAdapter(Context context, List<FaceLib> libInfoList) {
        super();
        this.context = context;
        this.libInfoList = libInfoList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list object itself and redraws; a null list shows as an empty list.
     */
    public void refreshAdapter(Context context, List<FaceLib> libInfoList) {
        this.context = context;
        this.libInfoList = libInfoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView, which reads the list without a null check, is
        // not reached.
        return libInfoList == null ? 0 : libInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return libInfoList == null ? null : libInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow a library when the list is reordered.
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
        // The checked and selected states come from this library's data; the previous row's
        // listener is removed first so that it does not report this change for its position.
        holder.cbFaceLibItem.setOnCheckedChangeListener(null);
        holder.cbFaceLibItem.setChecked(faceLib.isChoosen);
        // Selected is kept equal to checked, both here and in the listener below.
        holder.cbFaceLibItem.setSelected(faceLib.isChoosen);
        //设置要显示的底库名
        holder.cbFaceLibItem.setText(faceLib.listLibName);
        // Only the last row hides its divider; with three libraries, position 2 gets GONE and
        // positions 0 and 1 get VISIBLE. The else branch matters because a recycled row may have
        // been the last one.
        if(position == libInfoList.size() - 1)
        {
            holder.dividerUnderFaceLibItem.setVisibility(View.GONE);
        } else {
            holder.dividerUnderFaceLibItem.setVisibility(View.VISIBLE);
        }
        // A new listener captures this bind's position, so a recycled row reports the position it
        // now shows.
        holder.cbFaceLibItem
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (onFaceLibListItemClickListener != null) {
                            onFaceLibListItemClickListener.onFaceLibListItemClickCallBack(position,isChecked);
                        }
                        holder.cbFaceLibItem.setSelected(isChecked);
                    }
                });
        return convertView;
    }

    public class ViewHolder {
        CheckBox cbFaceLibItem;
        View dividerUnderFaceLibItem;
    }

}
