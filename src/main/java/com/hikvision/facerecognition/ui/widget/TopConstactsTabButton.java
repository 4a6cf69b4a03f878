/*
 * Shows two tabs, a condition button and a face-library button, each with an underline view, and
 * keeps one of them highlighted. currentChoise holds the selected tab. A click on the other tab
 * updates it, calls selectChoise to restyle both tabs, and then notifies the registered listener:
 * the left callback for the condition tab, the right callback for the face-library tab. The first
 * highlight is drawn during construction and sends no callback, and a listener can only be
 * attached after construction.
 */
package com.hikvision.facerecognition.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.hikvision.facerecognition.R;

/**
 * 顶部联系人选择布局（人脸库和选择条件）
 */
public class TopConstactsTabButton extends FrameLayout {
    private Button btnFaceLib; // 人脸库按钮
    private Button btnSelectionCondition; // 选择条件按钮
    private View faceLibView;
    private View selectConditionView;
    /**
     * Only the two click handlers change this value, and there is no public setter, so callers
     * cannot choose the first tab shown.
     */
    private int currentChoise = 0; // 0==选择条件, 1==人脸库（默认0，即选择条件）
    public static final int CHOISE_TYPE_CONDITION = 0; // 选择条件
    public static final int CHOISE_TYPE_FACE_LIB = 1;// 人脸库
    /**
     * May be null, and both click handlers check for that before calling it. Only one listener is
     * kept, so setting a new one replaces the old.
     */
    private OnTopTabBtnChoiseListener listener; // 按钮点击监听
    /**
     * Kept so that selectChoise can look up the text colours from resources.
     */
    private Context context;

    /**
     * Gives the tab chosen by the last effective click, or CHOISE_TYPE_CONDITION if no tab has
     * been clicked yet.
     */
    public int getCurrentChoise() {
        return currentChoise;
    }

    public void setOnTopTabBtnChoiseListener(OnTopTabBtnChoiseListener listener) {
        this.listener = listener;
    }

    public TopConstactsTabButton(Context context) {
        this(context, null);
    }

    public TopConstactsTabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so inflation and the first highlight happen whether the view is
     * built in code or from XML.
     */
    public TopConstactsTabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }

    /**
     * 初始化UI
     */
    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout's children directly to this
        // FrameLayout, so the findViewById calls below search this view's own tree.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_condition_select_tab_btn, this);

        btnFaceLib = (Button) view.findViewById(R.id.btnFaceLib);
        btnSelectionCondition = (Button) view.findViewById(R.id.btnSelectionCondition);
        faceLibView = view.findViewById(R.id.faceLibView);
        selectConditionView = view.findViewById(R.id.selectConditionView);

        // 初始化默认选项
        selectChoise(currentChoise);

        // Tapping the tab that is already selected does nothing: no restyle and no callback.
        // Otherwise the state is written before selectChoise, so the restyle and any later
        // getCurrentChoise call see the new value.
        btnSelectionCondition.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换是否更新
                if (currentChoise != CHOISE_TYPE_CONDITION) {
                    currentChoise = CHOISE_TYPE_CONDITION;
                    selectChoise(currentChoise);

                    // 回调监听
                    if (listener != null) {
                        listener.onLeftBtnClickCallBack();
                    }
                }
            }
        });

        // Same pattern as the condition button, but it selects CHOISE_TYPE_FACE_LIB and reports
        // through onRightBtnClickCallBack.
        btnFaceLib.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换是否更新
                if (currentChoise != CHOISE_TYPE_FACE_LIB) {
                    currentChoise = CHOISE_TYPE_FACE_LIB;
                    selectChoise(currentChoise);

                    // 回调监听
                    if (listener != null) {
                        listener.onRightBtnClickCallBack();
                    }
                }
            }
        });
    }

    /**
     * 选择方式
     *
     * @param currChoise 当前选项
     */
    private void selectChoise(int currChoise) {
        // Each case sets both tabs, one as selected and the other as not, so the result does not
        // depend on earlier styling. A value other than the two constants matches no case and
        // leaves every view as it was.
        switch (currChoise) {
            case CHOISE_TYPE_CONDITION:
                btnSelectionCondition.setBackgroundResource(R.drawable.tab_btn_right_bg_2); // 修改背景--选中
                selectConditionView.setBackgroundResource(R.drawable.tab_bottom_view_selected);
                btnSelectionCondition.setTextColor(context.getResources().getColor(R.color.text_sel));

                btnFaceLib.setBackgroundResource(R.drawable.tab_btn_left_bg_1); // 修改背景--非选中
                faceLibView.setBackgroundResource(R.drawable.tab_bottom_view_nonselected);
                btnFaceLib.setTextColor(context.getResources().getColor(R.color.text_nor));
                break;
            case CHOISE_TYPE_FACE_LIB:
                btnSelectionCondition.setBackgroundResource(R.drawable.tab_btn_right_bg_1); // 修改背景--非选中
                selectConditionView.setBackgroundResource(R.drawable.tab_bottom_view_nonselected);
                btnSelectionCondition.setTextColor(context.getResources().getColor(R.color.text_nor));

                btnFaceLib.setBackgroundResource(R.drawable.tab_btn_left_bg_2); // 修改背景--选中
                faceLibView.setBackgroundResource(R.drawable.tab_bottom_view_selected);
                btnFaceLib.setTextColor(context.getResources().getColor(R.color.text_sel));
                break;
        }
    }

    /**
     * 按钮监听
     */
    public interface OnTopTabBtnChoiseListener {
        /**
         * 左边按钮监听
         */
        void onLeftBtnClickCallBack();

        /**
         * 右边按钮监听
         */
        void onRightBtnClickCallBack();
    }
}
