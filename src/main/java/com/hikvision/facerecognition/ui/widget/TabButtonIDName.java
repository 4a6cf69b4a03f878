/*
 * A two-tab bar inflated into this FrameLayout: a condition button on the left and a face-library
 * button on the right, each with an underline view. currentChoise holds the active tab and starts
 * at CHOISE_TYPE_CONDITION. Tapping the other tab updates it, restyles both tabs through
 * selectChoise, and then calls the listener's left or right callback. Tapping the tab that is
 * already active changes nothing and sends no callback.
 */
package com.hikvision.facerecognition.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.hikvision.facerecognition.R;

public class TabButtonIDName extends FrameLayout {
    private Button btnSelectionCondition;
    private Button btnFaceLib;
    private View selectConditionView;
    private View faceLibView;

    /**
     * These are the values of currentChoise, as returned by getCurrentChoise: 0 is the left tab
     * and 1 the right.
     */
    public static final int CHOISE_TYPE_CONDITION = 0;
    public static final int CHOISE_TYPE_FACE_LIB = 1;

    private int currentChoise = CHOISE_TYPE_CONDITION;

    private Context context;

    private OnTopTabBtnChoiseListener listener;

    /**
     * The listener can be null; taps then still switch tabs and only the callback is skipped.
     */
    public void setOnTopTabBtnChoiseListener(OnTopTabBtnChoiseListener listener) {
        this.listener = listener;
    }

    public TabButtonIDName(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // context must be stored before initView, because selectChoise reads colors through it.
        this.context = context;
        initView(context);
    }

    public TabButtonIDName(Context context) {
        // Both shorter constructors end in the three-argument one, so every path runs initView
        // exactly once.
        this(context, null);
    }

    public TabButtonIDName(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(final Context ctx) {
        // Inflating with this as the root attaches the layout's views as children of this frame.
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_id_name_select_tab_btn, this);
        btnFaceLib = (Button) view.findViewById(R.id.btnFaceLib);
        btnSelectionCondition = (Button) view.findViewById(R.id.btnSelectionCondition);
        faceLibView = view.findViewById(R.id.faceLibView);
        selectConditionView = view.findViewById(R.id.selectConditionView);
        // The initial style is applied before the listeners are set and without a callback, so the
        // starting state fires nothing.
        selectChoise(currentChoise);
        btnSelectionCondition.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CHOISE_TYPE_CONDITION != currentChoise) {
                    currentChoise = CHOISE_TYPE_CONDITION;
                    selectChoise(currentChoise);

                    if (listener != null) {
                        listener.onLeftBtnClickCallBack();
                    }
                }
            }
        });
        btnFaceLib.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CHOISE_TYPE_FACE_LIB != currentChoise) {
                    currentChoise = CHOISE_TYPE_FACE_LIB;
                    selectChoise(currentChoise);

                    if (listener != null) {
                        listener.onRightBtnClickCallBack();
                    }
                }
            }
        });
    }

    /**
     * Each case gives the chosen tab the selected background, underline and text color, and gives
     * the other tab the unselected ones. Any other value changes nothing.
     */
    private void selectChoise(int currChoise) {
        switch (currChoise) {
            case CHOISE_TYPE_CONDITION:
                btnSelectionCondition.setBackgroundResource(R.drawable.tab_btn_right_bg_2);
                selectConditionView.setBackgroundResource(R.drawable.tab_bottom_view_selected);
                btnSelectionCondition.setTextColor(context.getResources().getColor(R.color.text_sel));
                btnFaceLib.setBackgroundResource(R.drawable.tab_btn_left_bg_1);
                faceLibView.setBackgroundResource(R.drawable.tab_bottom_view_nonselected);
                btnFaceLib.setTextColor(context.getResources().getColor(R.color.text_nor));
                break;
            case CHOISE_TYPE_FACE_LIB:
                btnSelectionCondition.setBackgroundResource(R.drawable.tab_btn_right_bg_1);
                selectConditionView.setBackgroundResource(R.drawable.tab_bottom_view_nonselected);
                btnSelectionCondition.setTextColor(context.getResources().getColor(R.color.text_nor));
                btnFaceLib.setBackgroundResource(R.drawable.tab_btn_left_bg_2);
                faceLibView.setBackgroundResource(R.drawable.tab_bottom_view_selected);
                btnFaceLib.setTextColor(context.getResources().getColor(R.color.text_sel));
                break;
        }
    }

    public int getCurrentChoise() {
        return currentChoise;
    }

    /**
     * Left maps to the condition tab, and right maps to the face-library tab.
     */
    public interface OnTopTabBtnChoiseListener {
        public void onLeftBtnClickCallBack();

        public void onRightBtnClickCallBack();
    }
}
