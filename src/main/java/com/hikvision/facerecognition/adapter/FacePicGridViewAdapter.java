/*
 * Feeds a grid of face template photos that always shows a fixed number of cells: five when
 * collapsed and fifteen when pulled down. chooseList copies the real photos into two padded lists
 * and records how many are real in numOfFacePicInDatabase. checkPullDownStatus then points list at
 * one of those lists according to isPullDownStatus. getView treats positions below the count as
 * real photos, with a thumbnail, a delete icon in edit mode and click callbacks, and the rest as
 * blank placeholders. A changed pull-down flag takes effect only at the next refreshAdapter(List)
 * call, since only chooseList re-points list.
 */
package com.hikvision.facerecognition.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hikvision.bitmap.core.assist.FailReason;
import com.hikvision.bitmap.core.listener.ImageLoadingListener;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.sql.FacePic;
import com.hikvision.facerecognition.ui.widget.SquareLayout;
import com.hikvision.facerecognition.utils.ImageUtil;
import com.alromex.ecs.CLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脸模板照片查看的grid view 的adapter
 * 对应/res/layout/item_grid_view_face_pic.xml
 * id与adapter中的ViewHolder中的成员变量对应
 */
public class FacePicGridViewAdapter extends BaseAdapter {
    /**
     * Log tag used when a thumbnail fails to load.
     */
    public static final String tag = "FacePicGridViewAdapter";

    /**
     * 控件点击响应监听者
     */
    private OnFacePicItemClickListener onFacePicItemClickListener;

    public interface OnFacePicItemClickListener {
        void onFacePicItemClickCallBack(FacePic facePic, int pos);

        void onDelFaceItemClickCallBack(FacePic facePic, int pos);
    }

    /**
     * 控件点击响应监听者
     */
    public void setOnFacePicItemClickListener(
        OnFacePicItemClickListener onFacePicItemClickListener) {
        this.onFacePicItemClickListener = onFacePicItemClickListener;
    }


    private Context context;
    private List<FacePic> list;
    private LayoutInflater inflater;
    /**
     * 是否处于编辑状态
     */
    private boolean isEditStatus = false;

    /**
     * 是否处于下拉状态
     */
    private boolean isPullDownStatus = false;

    /**
     * Count of real photos last passed to chooseList, not capped at fifteen; getView uses it to
     * tell real cells from placeholders.
     */
    private int numOfFacePicInDatabase = 0;

    /**
     * 展示前5个人脸模板中只需要五项
     */
    List<FacePic> facePicListWithOnlyFiveItems = new ArrayList<>();
    /**
     * 下拉后展示一共15个人脸模板照片
     */
    List<FacePic> facePicListWithOnlyFifteenItems = new ArrayList<>();

    public boolean getPullDownStatus() {
        return isPullDownStatus;
    }

    /**
     * Only stores the flag; the shown list switches when chooseList runs again through
     * refreshAdapter(List).
     */
    public void setPullDownStatus(boolean pullDownStatus) {
        isPullDownStatus = pullDownStatus;
    }

    public int getNumOfFacePicInDatabase() {
        return numOfFacePicInDatabase;
    }

    /**
     * Changing this without rebuilding the lists moves the boundary getView uses between real and
     * placeholder cells.
     */
    public void setNumOfFacePicInDatabase(int numOfFacePicInDatabase) {
        this.numOfFacePicInDatabase = numOfFacePicInDatabase;
    }

    public boolean getEditStatus() {
        return isEditStatus;
    }

    /**
     * Read on each bind, so a redraw such as refreshAdapter() is enough to show or hide the delete
     * icons.
     */
    public void setEditStatus(boolean editStatus) {
        isEditStatus = editStatus;
    }

    public FacePicGridViewAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);

        // The list field is still null here, so chooseList builds placeholder-only lists and sets
        // the count to 0.
        chooseList(list);

    }

    public FacePicGridViewAdapter(Context context, List<FacePic> list) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);

        chooseList(list);

    }

    /**
     * Rebuilds both padded lists from the given photos and re-applies the current pull-down flag
     * before redrawing.
     */
    public void refreshAdapter(List<FacePic> chosenList) {

        chooseList(chosenList);
        notifyDataSetChanged();
    }

    /**
     * 从人脸模板照片list中选取出相应数量的人脸照片
     * @param chosenList 当前找到的人脸模板照片list
     */
    private void chooseList(List<FacePic> chosenList) {
        // Both lists are cleared first because they are reused objects and list may point at one
        // of them.
        facePicListWithOnlyFiveItems.clear();
        facePicListWithOnlyFifteenItems.clear();
        List<FacePic> tempFacePicList = chosenList;
        // Null or empty input gives five placeholders shared by both lists plus ten more in the
        // long one, with a count of 0.
        if (tempFacePicList == null || tempFacePicList.size() == 0) {
            for (int index = 0; index < 15; index++) {
                if (index < 5) {
                    FacePic facePic = new FacePic();
                    /**do nothing for a empty FacePic object**/
                    facePicListWithOnlyFifteenItems.add(facePic);
                    /**add the same empty object*/
                    facePicListWithOnlyFiveItems.add(facePic);
                } else {
                    FacePic facePic = new FacePic();
                    facePicListWithOnlyFifteenItems.add(facePic);
                }
            }
            numOfFacePicInDatabase = 0;
            checkPullDownStatus();
            return;
        }
        /**chosenList 首先不为空且数目占不为0*/
        numOfFacePicInDatabase = tempFacePicList.size();
        /**chosenList中的数目为1到5**/
        if (numOfFacePicInDatabase > 0 && numOfFacePicInDatabase <= 5) {
            /**return 1 to 5 facePic objects because there are not enough face photos**/
            for (int index = 0; index < numOfFacePicInDatabase; index++) {
                facePicListWithOnlyFifteenItems
                    .add(tempFacePicList.get(index));
                facePicListWithOnlyFiveItems
                    .add(tempFacePicList.get(index));
            }
            // With 3 photos, indexes 3 and 4 each get one placeholder shared by both lists; the
            // next loop adds ten more so the long list reaches 15.
            for (int index = numOfFacePicInDatabase; index < 5; index++) {
                FacePic facePic = new FacePic();
                /**do nothing for a empty FacePic object**/
                facePicListWithOnlyFifteenItems.add(facePic);
                /**add the same empty object*/
                facePicListWithOnlyFiveItems.add(facePic);
            }
            for (int index = 5; index < 15; index++) {
                FacePic facePic = new FacePic();
                /**do nothing for a empty FacePic object**/
                facePicListWithOnlyFifteenItems.add(facePic);
            }
        }
        /**chosenList中的数目为6到15**/
        else if (numOfFacePicInDatabase >= 6 && numOfFacePicInDatabase <= 15) {
            /**first five images go into both lists**/
            for (int index = 0; index < 5; index++) {
                // With 8 photos, the short list takes photos 0 to 4, and the long one takes photos
                // 0 to 7 followed by seven placeholders.
                facePicListWithOnlyFiveItems
                    .add(tempFacePicList.get(index));
                facePicListWithOnlyFifteenItems
                    .add(tempFacePicList.get(index));
            }
            /**return the normal face photos from the 6th to the last**/
            for (int index = 5; index < numOfFacePicInDatabase;
                 index++) {
                facePicListWithOnlyFifteenItems
                    .add(tempFacePicList.get(index));
            }
            /**fill the rest up to fifteen with empty objects**/
            for (int index = numOfFacePicInDatabase; index < 15; index++) {
                FacePic facePic = new FacePic();
                /**do nothing for a empty FacePic object**/
                facePicListWithOnlyFifteenItems.add(facePic);
            }
        }
        /**chosenList中的数目为16到上限number**/
        else {
            // Past fifteen photos only the first fifteen are kept; for example, 20 photos give 15
            // cells while the count stays 20, so every cell is treated as real.
            for (int index = 0; index < 15; index++) {
                if (index < 5) {
                    facePicListWithOnlyFifteenItems.add(tempFacePicList.get(index));
                    facePicListWithOnlyFiveItems.add(tempFacePicList.get(index));
                } else {
                    /**keep the first fifteen images*/
                    facePicListWithOnlyFifteenItems.add(tempFacePicList.get(index));
                }
            }
        }
        checkPullDownStatus();
    }

    /**
     * 检查当前应该返回的face pic list是哪一个
     */
    private void checkPullDownStatus() {
        // list is an alias of one of the two padded lists, so after any chooseList run getCount is
        // 15 when pulled down and 5 otherwise.
        if (isPullDownStatus) {
            list = facePicListWithOnlyFifteenItems;
        } else {
            list = facePicListWithOnlyFiveItems;
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Placeholders are blank FacePic objects, not null.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                .inflate(R.layout.item_grid_view_face_pic, null);
            /**
             * 点击面板
             */
            viewHolder.slFaceContainer = (SquareLayout) convertView
                .findViewById(R.id.slFaceContainer);
            /**
             * 人脸模板小图
             */
            viewHolder.ivFaceLittlePic = (ImageView) convertView
                .findViewById(R.id.ivFaceLittlePic);
            /**
             * 人脸模板大图
             */
            viewHolder.ivCheckFacePic = (ImageView) convertView
                .findViewById(R.id.ivCheckFacePic);
            /**
             * 删除当前人脸模板图片
             */
            viewHolder.ivDelFacePicItem = (ImageView) convertView.findViewById(R.id.ivDelFacePicItem);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        /**
         * 从传入的facePic list中得到具体的facePic object
         * the very important thing is that the index must be less than the size of the chosen list
         * IMPORTANT
         */
        if (position < numOfFacePicInDatabase) {
            final ViewHolder tempHolder = viewHolder;
            // Placeholders sit only after the real photos, so positions below the count hold a
            // real FacePic.
            final FacePic facePicInfo = (FacePic) getItem(position);

            /**
             * 显示小图
             */
            ImageUtil.loadFaceImage(
                MyApplication.getInstance().getStorageUrl(facePicInfo.bkgPicUrl),
                viewHolder.ivFaceLittlePic,
                R.drawable.default_face,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        // A failed load makes the cell inert: no clicks on the panel or thumbnail,
                        // and no delete or main-photo icons.
                        CLog.e(tag, "onLoading Failed");
                        tempHolder.slFaceContainer.setClickable(false);
                        tempHolder.ivFaceLittlePic.setClickable(false);
                        tempHolder.ivDelFacePicItem.setVisibility(View.INVISIBLE);
                        tempHolder.ivCheckFacePic.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            /**
             * 删除当前图片的icon，只在编辑状态下才显示
             */
            if (isEditStatus) {
                // The delete icon follows the edit flag on every bind.
                viewHolder.ivDelFacePicItem.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivDelFacePicItem.setVisibility(View.GONE);
            }
            /**
             * 第一张图片显示当前大图标示
             */
            if (position == 0) {
                // Only the first cell carries the main-photo mark, so the photo at index 0 of the
                // caller's list is the one marked.
                viewHolder.ivCheckFacePic.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivCheckFacePic.setVisibility(View.GONE);
            }

            // Both click listeners report the FacePic and position captured in this bind.
            // setOnClickListener also makes the thumbnail clickable again, undoing any
            // setClickable(false) left on a recycled cell by a placeholder or a failed load.
            final int index = position;
            /**
             * 点击删除栓钮设定
             * 当前的index必须小于当前的chosen list的大小
             */
            viewHolder.ivDelFacePicItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onFacePicItemClickListener != null) {
                        onFacePicItemClickListener.onDelFaceItemClickCallBack(facePicInfo, index);
                    }
                }
            });
            /**
             * 设置图片点击响应
             */
            viewHolder.ivFaceLittlePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onFacePicItemClickListener != null) {
                        onFacePicItemClickListener.onFacePicItemClickCallBack(facePicInfo, index);
                    }
                }
            });
        }
        /**
         * chosen list中的index已经不在应属范围之内了，因此显示默认人脸图
         */
        else {
            // Placeholder cells get no picture address and lose clicks and both icons; since these
            // views are recycled, the real-photo branch has to set the icons again.
            ImageUtil.loadFaceImage("", viewHolder.ivFaceLittlePic, R.drawable.default_face);
            viewHolder.slFaceContainer.setClickable(false);
            viewHolder.ivFaceLittlePic.setClickable(false);
            viewHolder.ivDelFacePicItem.setVisibility(View.GONE);
            viewHolder.ivCheckFacePic.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 刷新UI的接口
     */
    public void refreshAdapter() {
        // Only redraws; it does not rebuild the lists, so it does not apply a changed pull-down
        // flag.
        this.notifyDataSetChanged();
    }

    /**
     * 将row 写入ViewHolder中本类自有
     */
    public class ViewHolder {
        /**
         * 点击面板
         */
        SquareLayout slFaceContainer;
        /**
         * 人脸模板小图
         */
        ImageView ivFaceLittlePic;
        /**
         * 人脸模板大图
         */
        ImageView ivCheckFacePic;
        /**
         * 删除当前人脸模板图片
         */
        ImageView ivDelFacePicItem;
    }

}
