package com.hikvision.facerecognition.ui.fragments.main;

import com.hikvision.facerecognition.R;

/**
 * 主界面底部的标签, in the order they are shown. ModulePermissionUtil hides those the user's
 * privileges leave out; the police messages tab is always shown.
 */
public enum MainTab {
    SEARCH(0, R.string.tab_face_search),
    COMPARE(1, R.string.tab_face_compare),
    IDENTITY_SEARCH(2, R.string.tab_identity_search),
    ID_NAME_SEARCH(3, R.string.tab_id_name_search),
    POLICE(4, R.string.tab_police),
    ME(5, R.string.tab_me);

    private final int idx;
    private final int titleRes;

    MainTab(int idx, int titleRes) {
        this.idx = idx;
        this.titleRes = titleRes;
    }

    public int getIdx() {
        return idx;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
