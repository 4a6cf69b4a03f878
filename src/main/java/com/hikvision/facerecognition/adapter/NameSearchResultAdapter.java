/*
 * Binds a list of FacePicInfoBean records to the rows of a name-search result list. Each row shows
 * the first human picture, name, credential number and type label, library name, the sftz field
 * and a sex icon. Rows are inflated once and then recycled through a ViewHolder kept in the view
 * tag, so each bind sets every view again. A caller swaps data in with refreshAdapter and gets
 * taps through the OnItemClickListener passed to setOnItemClickListener, which is read when a row
 * is clicked rather than when it is bound.
 */
package com.hikvision.facerecognition.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.bitmap.core.ImageLoader;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.net.jsonbean.FacePicInfoBean;
import com.hikvision.facerecognition.utils.ModulePermissionUtil;
import com.hikvision.facerecognition.utils.PrefInfoUtil;
import com.hikvision.toast.CustomToast;

import java.util.List;

/**
 * 姓名搜索结果列表页面listview的adapter
 */
public class NameSearchResultAdapter extends BaseAdapter {

    /**
     * Current data; may be null, which getCount and getItem treat as an empty list.
     */
    private List<FacePicInfoBean> list;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Read at click time, so a listener set after binding still takes effect; while it is null,
     * clicks do nothing.
     */
    private OnItemClickListener listener;

    public NameSearchResultAdapter(Context context, List<FacePicInfoBean> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and asks the ListView to re-bind its visible rows; passing null
     * empties the list.
     */
    public void refreshAdapter(List<FacePicInfoBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row index, not the record.
        return position;
    }

    /**
     * Calls list.get directly, so it relies on the list being non-null and on position being below
     * getCount, which the ListView keeps to.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            // Inflated without a parent, so the root's layout params from the XML are not applied
            // here.
            convertView = inflater.inflate(R.layout.item_name_search_result,
                    null);

            viewHolder.tvCredentialsType = (TextView) convertView.findViewById(R.id.text_credentials_type);
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tvIdNum = (TextView) convertView.findViewById(R.id.tvIdNum);
            viewHolder.tvFaceLib = (TextView) convertView.findViewById(R.id.tvFaceLib);
            viewHolder.tvIdentityCharacter = (TextView) convertView.findViewById(R.id.tvIdentityCharacter);
            viewHolder.rlNameSearchResultItem = (RelativeLayout) convertView.findViewById(R.id.rlNameSearchResultItem);
            viewHolder.tvIdentityCharacterLabel = (TextView) convertView.findViewById(R.id.tvIdentityCharacterLabel);

            // The holder rides on the view tag so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final FacePicInfoBean facePicInfoBean = list.get(position);

        PrefInfoUtil.getServerAddr(MyApplication.getInstance());

        // Only the first picture's bkgPicUrl is displayed; with no pictures a toast is shown
        // instead, once for every bind of that row.
        if (facePicInfoBean.humanPics != null && facePicInfoBean.humanPics.size() != 0) {
            String imgUrl = facePicInfoBean.humanPics.get(0).bkgPicUrl;
            ImageLoader.getInstance().displayImage(imgUrl, viewHolder.ivPic);
        } else
            CustomToast.showToast(context, R.string.face_url_is_incorrect);

        viewHolder.tvName.setText(facePicInfoBean.humanName);

        viewHolder.tvIdNum.setText(facePicInfoBean.credentialsNum);

        viewHolder.tvFaceLib.setText(facePicInfoBean.listLibName);

        // Null for credential types that have no mapping, and then the label text is not set on
        // this bind.
        String credentialsType = judgeCredentialsType(facePicInfoBean);

        if (!TextUtils.isEmpty(credentialsType)) {
            viewHolder.tvCredentialsType.setText(credentialsType + "：");
        }
        viewHolder.tvIdentityCharacter.setText(facePicInfoBean.sftz);

        // The sftz label and value are hidden when the logged-in user's permissions fail the check
        // in ModulePermissionUtil.
        if (!ModulePermissionUtil.hasShowSFTZPermission(MyApplication.getInstance().getLoginResponseInfo().permissions)) {
            viewHolder.tvIdentityCharacterLabel.setVisibility(View.GONE);
            viewHolder.tvIdentityCharacter.setVisibility(View.GONE);
        }

        // Sex 0 clears the end drawable, while 1 and 2 put a man or woman icon at the end side of
        // the name, which is the right side in a left-to-right layout.
        switch (facePicInfoBean.sex) {
            case 0:
                viewHolder.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                break;
            case 1:
                viewHolder.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_man), null);
                break;
            case 2:
                viewHolder.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_woman), null);
                break;
            default:
                break;
        }


        // A new listener is made on each bind and captures this row's bean and position, so a
        // recycled row reports the record it shows now.
        viewHolder.rlNameSearchResultItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(facePicInfoBean, position);
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(FacePicInfoBean facePicInfoBean, int position);
    }

    /**
     * Maps credentialsType to the label text: 0 and -1 both give the card_num string, 1 and 2 take
     * the same index from array_credential_card_type, and any other value returns null. For
     * example, type 2 yields cardTypes[2], which getView shows followed by a full-width colon. The
     * array must therefore hold at least three entries.
     */
    private String judgeCredentialsType(FacePicInfoBean facePicInfoBean) {
        String result = null;
        String[] cardTypes = context.getResources().getStringArray(R.array.array_credential_card_type);

        switch (facePicInfoBean.credentialsType) {
            case 0:
            case -1:
                result = context.getString(R.string.card_num);
                break;
            case 1:
                result = cardTypes[1];
                break;
            case 2:
                result = cardTypes[2];
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Caches a row's child views; one is made for each inflated row.
     */
    static class ViewHolder {
        public ImageView ivPic;
        public TextView tvName;
        public TextView tvIdNum;
        public TextView tvFaceLib;
        public TextView tvIdentityCharacter;
        public TextView tvCredentialsType;
        public RelativeLayout rlNameSearchResultItem;
        public TextView tvIdentityCharacterLabel;
    }
}
