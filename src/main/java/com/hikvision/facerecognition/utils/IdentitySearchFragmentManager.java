/*
 * Keeps one process-wide instance that switches the identity-search page between its two child
 * fragments. It adds, shows and hides them in a single transaction on the host fragment's child
 * FragmentManager. getInstance rebinds the instance to the latest host and container on every
 * call. destoryController drops the instance, so the next getInstance creates a new one.
 */
package com.hikvision.facerecognition.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.hikvision.facerecognition.ui.fragments.main.NameSearchFragment;
import com.hikvision.facerecognition.ui.fragments.main.SearchIdentityFragment;

/**
 * 管理身份核查页的两个子fragment: 0 证件号码检索(SearchIdentityFragment), 1 姓名检索(NameSearchFragment).
 * They are added once to the host's child FragmentManager and then shown or hidden; the manager is
 * fetched from the host on each switch, so a recreated host view still finds its children.
 */
public class IdentitySearchFragmentManager {

    /**
     * This static reference outlives any single host fragment until destoryController clears it.
     */
    private static IdentitySearchFragmentManager controller;

    private Fragment host;
    private int containerId;

    private IdentitySearchFragmentManager(Fragment host, int containerId) {
        this.host = host;
        this.containerId = containerId;
    }

    public static IdentitySearchFragmentManager getInstance(Fragment host, int containerId) {
        if (controller == null) {
            controller = new IdentitySearchFragmentManager(host, containerId);
        }
        // The host and container are overwritten even when the instance already exists, so
        // showFragment always works on the most recent caller's view.
        controller.host = host;
        controller.containerId = containerId;
        return controller;
    }

    /**
     * 显示第index个子fragment，隐藏另一个
     */
    public void showFragment(int index) {
        // The array positions match the indexes 0 and 1; any other index matches neither entry, so
        // no fragment is added or shown.
        Fragment[] fragments = {SearchIdentityFragment.newInstance(0), NameSearchFragment.newInstance(1)};
        FragmentManager fm = host.getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                if (!fragments[i].isAdded()) {
                    // The tag is the index as text, "0" or "1".
                    ft.add(containerId, fragments[i], String.valueOf(i));
                }
                ft.show(fragments[i]);
            } else if (fragments[i].isAdded()) {
                ft.hide(fragments[i]);
            }
        }
        // Runs the transaction at once instead of queuing it, and does not throw if the host's
        // state has already been saved.
        ft.commitNowAllowingStateLoss();
    }

    /**
     * 退出登录时销毁
     */
    public static void destoryController() {
        controller = null;
    }
}
