/*
 * Shows one of two search tabs, searching by ID or by name, in a single container and switches
 * between them from a two-button tab bar. Each tab callback stores the choice in isIDSearch and
 * asks the manager to show index 0 or 1. initData gets the manager and shows the stored tab again,
 * so a rebuilt view returns to the last tab. The tab callbacks use manager, so they work only once
 * initData has set it.
 */
package com.hikvision.facerecognition.ui.fragments.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.ui.fragment.BaseFragment;
import com.hikvision.facerecognition.ui.widget.TabButtonIDName;
import com.hikvision.facerecognition.utils.IdentitySearchFragmentManager;

public class NewSearchIdentityFragment extends BaseFragment implements View.OnClickListener {
    public static NewSearchIdentityFragment searchIdentifyFragment;
    public static final String tag = "SearchIdentityFragment";
    private TabButtonIDName tabButtonIDAndName;
    private FrameLayout idAndNameContainer;
    private View view;
    //管理搜索身份证、名称两个fragment
    private IdentitySearchFragmentManager manager;
    /**
     * true means the left tab (index 0) is shown, false the right tab (index 1); the left tab is
     * the default.
     */
    private boolean isIDSearch = true;

    /**
     * position is ignored; every call returns one shared instance, created on the first call.
     */
    public static NewSearchIdentityFragment newInstance(int position) {
        if (searchIdentifyFragment == null) {
            searchIdentifyFragment = new NewSearchIdentityFragment();
        }
        return searchIdentifyFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = onCustomCreateView(inflater, container, R.layout.fragment_new_search_identity);
        return view;
    }

    @Override
    public void initView() {
        tabButtonIDAndName = (TabButtonIDName) view.findViewById(R.id.tabButtonIDAndName);
        idAndNameContainer = (FrameLayout) view.findViewById(R.id.idAndNameContainer);
        tabButtonIDAndName.setOnTopTabBtnChoiseListener(new TabButtonIDName.OnTopTabBtnChoiseListener() {
            @Override
            public void onLeftBtnClickCallBack() {
                isIDSearch = true;
                manager.showFragment(0);
            }

            @Override
            public void onRightBtnClickCallBack() {
                isIDSearch = false;
                manager.showFragment(1);
            }
        });
    }

    @Override
    public void initData() {
        // The manager is obtained for this fragment and the container id, which is where it places
        // the tab fragments.
        manager = IdentitySearchFragmentManager.getInstance(NewSearchIdentityFragment.this, R.id.idAndNameContainer);
        if (isIDSearch) {
            manager.showFragment(0);
        } else {
            manager.showFragment(1);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
