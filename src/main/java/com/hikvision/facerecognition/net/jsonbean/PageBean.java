/*
 * A paged reply. list holds FacePicInfoBean entries, and the int fields carry the paging counters
 * sent alongside it.
 */
package com.hikvision.facerecognition.net.jsonbean;

import java.util.List;

/**
 * Description: 返回的信息是page类型，后面跟list字段的
 */

public class PageBean {
    public List<FacePicInfoBean> list;
    /**
     * start : 0
     * total : 1
     * current : 1
     * size : 5
     * pages : 1
     * currentPageNo : 1
     */

    public int start;
    public int total;
    public int current;
    public int size;
    public int pages;
    public int currentPageNo;
}
