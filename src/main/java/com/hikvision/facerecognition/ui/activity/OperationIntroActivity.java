/*
 * Shows the operation guide as a fixed page: onCreate sets the layout under the top bar and
 * initTopBarView sets its title. The other base-class hooks do nothing, because the page holds no
 * data or state.
 */
package com.hikvision.facerecognition.ui.activity;

import android.os.Bundle;

import com.hikvision.facerecognition.R;

/**
 * 操作指南: the guide text under a title bar.
 */
public class OperationIntroActivity extends TopBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarLayout(R.layout.activity_operation_intro);
    }

    @Override
    protected void initInfo(Bundle savedInstanceState) {
    }

    @Override
    protected void initTopBarView() {
        setNavigateTitle(R.string.operation_intro);
    }

    @Override
    protected void initTopBarData() {
    }

    @Override
    protected void onSaveState(Bundle outState) {
    }
}
