/*
 * A two-tab header, "unread" and "all", built from an inflated layout that init() adds as the only
 * child of this vertical LinearLayout. Taps on either tab's title or its container go through one
 * click listener. That listener highlights the chosen title's color, greys the other and calls the
 * matching callback on tabListener. The unread tab is selected during construction, before any
 * listener can be set, so no callback fires then. setUnreadCount rewrites the unread title with a
 * count in brackets.
 */
package com.hikvision.facerecognition.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.facerecognition.R;

/**
 * 部件选项卡切换
 */
public class CusTabPoliceChangeView extends LinearLayout {

    private TextView tvUnreadMsgTitle;

    private TextView tvAllMsgTitle;

    private RelativeLayout rlUnreadMsg;

    private RelativeLayout rlAllMsg;

    /**
     * May be null; selecting a tab still recolors the titles.
     */
    private OnTabClickChangeListener tabListener;

    /**
     * 切换点击
     */
    public interface OnTabClickChangeListener {

        /**
         * 点击未读切换
         */
        void onUnreadMsgClickCallBack();

        /**
         * 点击全部切换
         */
        void onAllMsgClickCallBack();
    }

    public void setTabListener(OnTabClickChangeListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * 点击事件
     */
    private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A title and its container lead to the same action, so a tap on either selects that
            // tab.
            switch (view.getId()) {
                case R.id.tvUnreadMsgTitle:
                case R.id.rlUnreadMsg:
                    selectUnreadMsg();
                    break;
                case R.id.tvAllMsgTitle:
                case R.id.rlAllMsg:
                    selectAllMsg();
                    break;
                default:
                    break;
            }
        }
    };

    public CusTabPoliceChangeView(Context context) {
        super(context);
        init();
    }

    public CusTabPoliceChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusTabPoliceChangeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        // Inflated without a parent and then added with addView, so the inflated root gets default
        // layout params from this LinearLayout.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_tab_police_change, null);
        tvUnreadMsgTitle = (TextView) view.findViewById(R.id.tvUnreadMsgTitle);
        tvAllMsgTitle = (TextView) view.findViewById(R.id.tvAllMsgTitle);
        rlUnreadMsg = (RelativeLayout) view.findViewById(R.id.rlUnreadMsg);
        rlAllMsg = (RelativeLayout) view.findViewById(R.id.rlAllMsg);
        initTitle();
        this.addView(view);
        // Runs while tabListener is still null, so construction only sets the title colors.
        selectUnreadMsg();
    }

    private void initTitle() {
        // 设置监听事件
        tvUnreadMsgTitle.setOnClickListener(viewOnClickListener);
        tvAllMsgTitle.setOnClickListener(viewOnClickListener);
        rlAllMsg.setOnClickListener(viewOnClickListener);
        rlUnreadMsg.setOnClickListener(viewOnClickListener);

        // 界面名称
        tvAllMsgTitle.setText(R.string.police_all_msg_title);
        tvUnreadMsgTitle.setText(R.string.police_unread_msg_title);
    }

    /**
     * 选中全部消息界面
     */
    private void selectAllMsg() {
        // The chosen tab gets c3a9eef and the other c797979; selectUnreadMsg swaps them.
        tvUnreadMsgTitle.setTextColor(getResources().getColor(R.color.c797979));
        tvAllMsgTitle.setTextColor(getResources().getColor(R.color.c3a9eef));
        //触发抽象方法
        if (tabListener != null) {
            tabListener.onAllMsgClickCallBack();
        }
    }

    /**
     * <p>选中未读消息界面</p>
     */
    private void selectUnreadMsg() {
        tvUnreadMsgTitle.setTextColor(getResources().getColor(R.color.c3a9eef));
        tvAllMsgTitle.setTextColor(getResources().getColor(R.color.c797979));
        //触发抽象方法
        if (tabListener != null) {
            tabListener.onUnreadMsgClickCallBack();
        }
    }

    /**
     * <p>设置未读消息数目</p>
     *
     * @param count 未读消息条数
     */
    public void setUnreadCount(int count) {
        // Starts from the plain title each time, so counts do not pile up. For example, 5 gives
        // the title plus "(5)", 150 gives the title plus "(99+)", and 0 or a negative value is
        // shown as given.
        StringBuffer title = new StringBuffer(getResources().getString(R.string.police_unread_msg_title));
        if (count > 99) {
            title.append("(99+)");
        } else {
            title.append("(").append(count).append(")");
        }
        tvUnreadMsgTitle.setText(title.toString());
    }
}
