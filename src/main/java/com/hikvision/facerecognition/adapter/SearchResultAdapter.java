/*
 * Binds search results to cells but leaves out the first record, so row n shows list element n +
 * 1. getCount, getItem, getView and the click callback all apply the same one-step offset. The
 * position passed to SearchListener is therefore an index into the full list, not the row number.
 * Cells are recycled through a ViewHolder in the view tag, and the similarity text can be blanked
 * with setWheatherShowSimilarity.
 */
package com.hikvision.facerecognition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.bitmap.core.ImageLoader;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.net.jsonbean.FacePicInfoBean;
import com.hikvision.facerecognition.ui.widget.SquareLayout;
import com.hikvision.facerecognition.utils.TextUtil;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    private List<FacePicInfoBean> list;
    private LayoutInflater inflater;
    private Context context;

    private boolean isShowSimilarity = true;


    public SearchResultAdapter(Context context, List<FacePicInfoBean> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setWheatherShowSimilarity(boolean isShowSimilarity) {
        this.isShowSimilarity = isShowSimilarity;
    }

    public void refreshAdapter(List<FacePicInfoBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Five records give four rows; an empty list gives 0 rather than -1.
     */
    public int getCount() {
        //删除第一项
        return list == null || list.isEmpty() ? 0 : list.size() - 1;
    }

    public Object getItem(int position) {
        // The same +1 offset as getView, so the item is the one the row shows.
        return list == null ? null : list.get(position + 1);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Needs the list to hold at least position + 2 entries, which getCount ensures for any valid
     * row.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_search_result,
                    null);
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tvSimila = (TextView) convertView.findViewById(R.id.tvSimila);
            viewHolder.slContainer = (SquareLayout) convertView.findViewById(R.id.slContainer);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Row 0 reads element 1, so element 0 is never shown by this adapter.
        final FacePicInfoBean facePicInfoBean = list.get(position + 1);
        if (facePicInfoBean == null) {
            convertView = null;
        } else {


            String similarity = TextUtil.modifySimilarity(facePicInfoBean.similarity);
            if (isShowSimilarity) {

                viewHolder.tvSimila.setText(similarity);
            } else {
                viewHolder.tvSimila.setText("");
            }
            viewHolder.tvName.setText(facePicInfoBean.humanName);
            // Requires humanPics to be non-null and non-empty, since it reads the first picture's
            // bkgPicUrl directly.
            ImageLoader.getInstance().displayImage(facePicInfoBean.humanPics.get(0).bkgPicUrl,
                    viewHolder.ivPic);
            // Reports position + 1, the index in the full list; a tap on row 0 reports 1.
            viewHolder.slContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position + 1);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Read at click time; while it is null, clicks do nothing.
     */
    private SearchListener listener;

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    public interface SearchListener {
        void onItemClick(int position);
    }

    static class ViewHolder {
        public ImageView ivPic;
        public TextView tvName;
        public TextView tvSimila;
        public SquareLayout slContainer;
    }
}
