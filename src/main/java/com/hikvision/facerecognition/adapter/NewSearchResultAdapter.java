/*
 * Binds search result records to cells that show a face picture, name, optional similarity text, a
 * selection marker and a multi-person badge. Cells are recycled through a ViewHolder kept in the
 * view tag. Display state is set with setWheatherShowSimilarity and setSeclection. Neither method
 * calls notifyDataSetChanged, so a change shows only at the next bind, for example after
 * refreshAdapter.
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

public class NewSearchResultAdapter extends BaseAdapter {

    private List<FacePicInfoBean> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * When false, the similarity text is set to an empty string rather than the view being hidden,
     * so the cell keeps its size.
     */
    private boolean isShowSimilarity = true;
    //设置被选中Item
    private int selectedPosition = 0;


    private SearchListener listener;


    public NewSearchResultAdapter(Context context, List<FacePicInfoBean> list) {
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
     * Only one position holds the marker at a time; since the field starts at 0, the first cell is
     * selected until this is called.
     */
    public void setSeclection(int position) {
        selectedPosition = position;
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Relies on the list being non-null and on position being below getCount, since list.get is
     * called without a check.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_search_result_new,
                    null);
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.ivFaceSelect = (ImageView) convertView.findViewById(R.id.ivFaceSelect);
            viewHolder.ivMultiPerson = (ImageView) convertView.findViewById(R.id.ivMultiPerson);
            viewHolder.underline = convertView.findViewById(R.id.underline);
            viewHolder.tvSimila = (TextView) convertView.findViewById(R.id.tvSimila);
            viewHolder.slContainer = (SquareLayout) convertView.findViewById(R.id.slContainer);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final FacePicInfoBean facePicInfoBean = list.get(position);
        if (facePicInfoBean == null) {
            convertView = null;
        } else {
            String similarity = TextUtil.modifySimilarity(facePicInfoBean.similarity);
            // The similarity text is formatted by TextUtil.modifySimilarity even when it is then
            // blanked.
            if (isShowSimilarity) {

                viewHolder.tvSimila.setText(similarity);
            } else {
                viewHolder.tvSimila.setText("");
            }
            viewHolder.tvName.setText(facePicInfoBean.humanName);
            // A person without pictures gets an empty picture rather than the first entry.
            ImageLoader.getInstance().displayImage(facePicInfoBean.firstBkgPicUrl(), viewHolder.ivPic);
            // Both branches set visibility, so a recycled cell never keeps the marker from an
            // earlier position. With selectedPosition 3, only the cell at position 3 shows
            // ivFaceSelect and the underline.
            if (selectedPosition == position) {
                viewHolder.ivFaceSelect.setVisibility(View.VISIBLE);
                viewHolder.underline.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivFaceSelect.setVisibility(View.GONE);
                viewHolder.underline.setVisibility(View.GONE);
            }
            // Any non-null relationPositions shows the badge, and null hides it; both branches
            // run, so recycled cells stay correct.
            if (facePicInfoBean.relationPositions != null) {
                viewHolder.ivMultiPerson.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivMultiPerson.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    public interface SearchListener {
        void onItemClick(int position);
    }

    /**
     * Caches a cell's child views; one is made for each inflated cell.
     */
    static class ViewHolder {
        public ImageView ivPic;
        public TextView tvName;
        public TextView tvSimila;
        public SquareLayout slContainer;
        public ImageView ivMultiPerson;
        public ImageView ivFaceSelect;
        public View underline;
    }
}
