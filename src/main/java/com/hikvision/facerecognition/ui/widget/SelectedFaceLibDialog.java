/*
 * A TaobaoDialog subclass that lists face libraries with a checkbox per entry plus an "all"
 * checkbox. It reports choices two ways: through OnFaceLibClick for each ticking change, and
 * through the inherited onDialogClickListener for submit or cancel. onCreateData finds the views
 * and binds the adapter, and refreshFaceLibDialog later swaps in the caller's list. The isChoosen
 * flag on each FaceLib holds the selection. isFaceLibAllSelected is recomputed from those flags
 * after a list swap or an item tap, but the all checkbox flips it directly.
 */
package com.hikvision.facerecognition.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.adapter.FaceLibListViewAdapterNew;
import com.hikvision.facerecognition.bean.FaceLib;

import java.util.ArrayList;
import java.util.List;

public class SelectedFaceLibDialog extends TaobaoDialog<SelectedFaceLibDialog> implements FaceLibListViewAdapterNew.OnFaceLibListItemClickListener {


    /**
     * Passed as the position to OnFaceLibClick when the all checkbox changes every entry at once.
     */
    private static final int ALL_SELECT = -1;
    private ListView lvFaceLibListViewNew;
    private FaceLibListViewAdapterNew faceLibListViewAdapter;
    private List<FaceLib> faceLibList = new ArrayList<>();
    private CheckBox cbFaceLibAll;
    /**
     * This starts true, so the all box is checked before any list is supplied;
     * refreshFaceLibDialog recomputes it from the actual flags.
     */
    private boolean isFaceLibAllSelected = true;
    private RelativeLayout rlSelectAll;
    private RelativeLayout rlNoLib;
    private OnFaceLibClick onFaceLibClick;
    private ImageView ivHideFaceLib;


    public SelectedFaceLibDialog(Context context, View animateView) {
        super(context, animateView, R.style.alex_dialog_base_light_style);
    }

    public void setOnFaceLibClick(OnFaceLibClick onFaceLibClick){
        this.onFaceLibClick = onFaceLibClick;
    }

    public interface OnFaceLibClick{
        void onFaceLibClick(int position, boolean isSelect);//isSelect为true是勾选了此人员库,为false是取消勾选
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_selected_face_lib;
    }

    @Override
    public void onCreateData() {

        setScaleWidth(1.0f);

        cbFaceLibAll = (CheckBox) findViewById(R.id.cbFaceLibAll);

        // Each id registered here has a matching case in onClick below.
        setOnCilckListener(R.id.btnPositive);
        setOnCilckListener(R.id.rlNegative);
        setOnCilckListener(R.id.ivHideFaceLib);
        setOnCilckListener(R.id.cbFaceLibAll);
        setOnCilckListener(R.id.llHideFaceLib);
        lvFaceLibListViewNew = (ListView) findViewById(R.id.lvFaceLibListViewNew);
        rlNoLib = (RelativeLayout) findViewById(R.id.rlNoLib);
        // When the adapter has no entries, the list shows rlNoLib in its place.
        lvFaceLibListViewNew.setEmptyView(rlNoLib);
        // The adapter starts on the field's initial empty list; later lists arrive through
        // refreshAdapter.
        faceLibListViewAdapter = new FaceLibListViewAdapterNew(context, faceLibList);
        lvFaceLibListViewNew.setAdapter(faceLibListViewAdapter);
        faceLibListViewAdapter.setFaceLibListItemClickListener(this);
        cbFaceLibAll.setChecked(isFaceLibAllSelected);

    }

    @Override
    public void onClick(View v, int id) {

        switch (v.getId()){
            // Tapping the hide area or its icon reports "SUBMIT", the same as the positive button.
            case R.id.ivHideFaceLib:
            case R.id.llHideFaceLib:
                if (onDialogClickListener != null) {
                    onDialogClickListener.onDialogClick(this,"SUBMIT");
                }
                break;
            case R.id.cbFaceLibAll:
                // The toggle follows the stored flag, not the checkbox's own state. If all were
                // chosen, every entry is cleared; otherwise every entry is set. For example, with
                // 2 of 3 chosen a tap makes all 3 chosen and the callback gets (-1, true).
                if(isFaceLibAllSelected){
                    for (int i = 0; i < faceLibList.size(); i++) {
                        faceLibList.get(i).isChoosen = false;
                    }
                    isFaceLibAllSelected = false;
                }else {
                    for (int i = 0; i <  faceLibList.size(); i++) {
                        faceLibList.get(i).isChoosen = true;
                    }
                    isFaceLibAllSelected = true;
                }
                cbFaceLibAll.setChecked(isFaceLibAllSelected);
                faceLibListViewAdapter.refreshAdapter(context,faceLibList);
                if (onFaceLibClick != null) {
                    onFaceLibClick.onFaceLibClick(ALL_SELECT,isFaceLibAllSelected); //-1表示全部人员库，布尔值表示选中还是取消选中
                }
                break;
            case R.id.btnPositive:
                if (onDialogClickListener != null) {
                    onDialogClickListener.onDialogClick(this,"SUBMIT");
                }
                break;
            case R.id.rlNegative:
                if (onDialogClickListener != null) {
                    onDialogClickListener.onDialogClick(this,"CANCEL");
                }
                break;
        }
    }

    public void refreshFaceLibDialog(List<FaceLib> faceLibListOut){
        // The caller's list itself is kept, so later ticks change isChoosen on the caller's
        // FaceLib objects. This must run after onCreateData, because it uses the checkbox and
        // adapter found there.
        faceLibList = faceLibListOut;
        isFaceLibAllSelected = checkIsAllSelected(faceLibList);
        cbFaceLibAll.setChecked(isFaceLibAllSelected);
        faceLibListViewAdapter.refreshAdapter(context,faceLibList);

    }
    //列表项勾选回调
    @Override
    public void onFaceLibListItemClickCallBack(int position, boolean isChecked) {
        // A position at or past the list size is ignored, and no callback is sent.
        if(faceLibList.size() > position){
            faceLibList.get(position).isChoosen = isChecked;
            isFaceLibAllSelected = checkIsAllSelected(faceLibList);
            cbFaceLibAll.setChecked(isFaceLibAllSelected);
            if (onFaceLibClick != null) {
                onFaceLibClick.onFaceLibClick(position,isChecked);
            }
        }
    }

    private boolean checkIsAllSelected(List<FaceLib> faceLibList){

        // A null or empty list counts as not all selected, so after a refresh with nothing listed
        // the all box is unchecked.
        if(faceLibList == null || faceLibList.size() == 0){
            return false;
        }
        for (int i = 0; i < faceLibList.size(); i++) {
            if(!faceLibList.get(i).isChoosen){
                return false;
            }
        }
        return true;
    }


}
