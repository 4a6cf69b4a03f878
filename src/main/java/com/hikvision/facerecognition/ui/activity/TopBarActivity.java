/*
 * Gives activities a shared top bar. setTopBarLayout installs the common layout, binds the header
 * views and inflates the subclass layout into its body. It then calls init, which sets the default
 * back action, initTopBarView and initTopBarData, in that order. Subclasses must call
 * setTopBarLayout before any other method here, because the header fields are bound only there.
 */
package com.hikvision.facerecognition.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.facerecognition.R;
import com.hikvision.util.StringUtils;

/**
 * 公共头部信息
 */
public abstract class TopBarActivity extends BaseActivity {

    public FrameLayout flBody;
    private TextView tvNavigateTitle;
    private ImageView ivRightBtn;
    private RelativeLayout rlHeader;
    private LinearLayout llBase;
    private TextView tvBack;

    /**
     * 设置含有TopBar的布局是先设置子布局的id，然后填充
     */
    public void setTopBarLayout(int layoutID){
        //设置共有父布局
        setContentView(R.layout.layout_base_topbar);
        // 得到布局的Activity
        flBody = (FrameLayout) findViewById(R.id.body);
        tvNavigateTitle = (TextView) findViewById(R.id.tvNavigateTitle);
        ivRightBtn = (ImageView) findViewById(R.id.ivRightBtn);
        rlHeader = (RelativeLayout)findViewById(R.id.rlHeader);
        llBase=(LinearLayout)findViewById(R.id.llBase);
        //返回布局
        tvBack = (TextView)findViewById(R.id.tvBack);

        // Attaching the layout inside flBody puts the subclass views under the header, where the
        // subclass's findViewById calls find them.
        LayoutInflater.from(this).inflate(layoutID, flBody, true);
        //初始化TopBar信息
        init();

    }
    //初始化Topbar信息
    private void init(){
        //设置返回事件
        setNavigateBack(null);

        //TopBar中子类需要初始化的View
        initTopBarView();

        //TopBar中子类需要初始化的数据
        initTopBarData();

    }

    /**
     * Left empty because subclasses set themselves up through initTopBarView and initTopBarData
     * instead.
     */
    @Override
    @Deprecated
    protected void initView() {

    }

    @Override
    @Deprecated
    protected void initData() {

    }

    /**
     * 初始化子类的数据信息
     */
    protected abstract void initTopBarData();

    /**
     * 初始化子类View信息
     */
    protected abstract void initTopBarView();

    /**
     * 设置返回前的监听事件
     * @param l
     */
    public void setNavigateBack(View.OnClickListener l){
        // A null listener installs the default action: the result is set to cancelled and the
        // activity finishes.
        if(l !=null ){
            tvBack.setOnClickListener(l);
        }else{
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }
    }

    /**
     * 设置更多事件
     * @param resourceID
     * @param l
     */
    public void setRightIVBtn(int resourceID,View.OnClickListener l){
        // A resource id of zero or less keeps the current image, and a null listener keeps the
        // current click handler, so either one can be set alone.
        if(resourceID>0){
            ivRightBtn.setImageResource(resourceID);
        }
        if(l !=null){
            ivRightBtn.setOnClickListener(l);
        }
    }

    /**
     * 设置返回按钮显示或隐藏
     * @param isShow
     */
    public void showOrHideLeftBtn(boolean isShow){
        tvBack.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置右侧按钮是否显示或隐藏
     * @param isShow
     */
    public void showOrHideRightBtn(boolean isShow){
        ivRightBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * 设置TopBar标题内容
     * @param title
     */
    public void setNavigateTitle(String title){
        // An empty title is ignored, so the previous title stays shown.
        if (!StringUtils.isEmpty(title)) {
            tvNavigateTitle.setText(title);
        }
    }

    /**
     * 设置标题内容
     * @param resourceID
     */
    public void setNavigateTitle(int resourceID) {
        if (resourceID > 0) {
            tvNavigateTitle.setText(resourceID);
        }
    }

    /**
     * 显示TopBar
     */
    public void showTopBar(){
        if(rlHeader.getVisibility()!=View.VISIBLE){
            rlHeader.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 隐藏TopBar
     */
    public void hideTopBar(){
        // GONE takes the header out of the layout, so the body takes its space until showTopBar
        // restores it.
        if(rlHeader.getVisibility()==View.VISIBLE){
            rlHeader.setVisibility(View.GONE);
        }
    }
}
