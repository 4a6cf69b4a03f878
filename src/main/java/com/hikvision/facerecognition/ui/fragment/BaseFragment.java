package com.hikvision.facerecognition.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the main screen's pages: the subclass inflates its layout through onCustomCreateView and
 * keeps the root; once the view exists initView and then initData run, each time the view is made.
 */
public abstract class BaseFragment extends Fragment {

    public abstract void initView();

    public abstract void initData();

    protected View onCustomCreateView(LayoutInflater inflater, ViewGroup container, int layoutResId) {
        return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }
}
