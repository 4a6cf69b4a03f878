/*
 * Works out which search results belong to the same person by joining records linked through
 * relationPositions in a union-find over list positions, where the root of each group is its
 * smallest index. Both public methods rebuild the groups from the list on every call, so no state
 * is kept between calls. handleData keeps the record at each root, and getRepeatTmpList finds the
 * bean by identity and collects the rest of its group.
 */
package com.hikvision.facerecognition.utils;

import com.hikvision.facerecognition.net.jsonbean.FacePicInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索结果的同人记录处理. 每条记录的 relationPositions 是同一人员其他记录在结果列表中的位置(从0起);
 * 互相关联(直接或经其他记录)的记录属于同一人员.
 */
public class RepeatDataUtil {

    /**
     * 每个人员只保留列表中最靠前的一条记录, 顺序不变; list为null时返回空列表
     */
    public static List<FacePicInfoBean> handleData(List<FacePicInfoBean> list) {
        List<FacePicInfoBean> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        // Only the earliest record of a person is its own root: with three records where record 2
        // lists position 0, group is [0, 1, 0], so records 0 and 1 are kept.
        int[] group = groupOf(list);
        for (int i = 0; i < list.size(); i++) {
            if (group[i] == i) {
                result.add(list.get(i));
            }
        }
        return result;
    }

    /**
     * bean 所属人员在 list 中的全部记录: bean 排第一, 其余按列表顺序;
     * bean 没有同人的其他记录或不在 list 中时返回null
     */
    public static List<FacePicInfoBean> getRepeatTmpList(FacePicInfoBean bean, List<FacePicInfoBean> list) {
        if (bean == null || list == null) {
            return null;
        }
        int index = indexOf(bean, list);
        if (index < 0) {
            return null;
        }
        int[] group = groupOf(list);
        List<FacePicInfoBean> result = new ArrayList<>();
        result.add(bean);
        for (int i = 0; i < list.size(); i++) {
            // Records are in the bean's group when they share its root, whether they were linked
            // to it directly or through other records.
            if (i != index && group[i] == group[index]) {
                result.add(list.get(i));
            }
        }
        // A group holding only the bean gives a list of size 1, which is reported as null.
        return result.size() > 1 ? result : null;
    }

    /**
     * 每条记录所属人员的编号: 该人员最靠前记录的位置
     */
    private static int[] groupOf(List<FacePicInfoBean> list) {
        int size = list.size();
        int[] parent = new int[size];
        for (int i = 0; i < size; i++) {
            parent[i] = i;
        }
        for (int i = 0; i < size; i++) {
            FacePicInfoBean item = list.get(i);
            if (item == null || item.relationPositions == null) {
                continue;
            }
            for (Integer pos : item.relationPositions) {
                // 超出列表范围的位置忽略
                if (pos != null && pos >= 0 && pos < size) {
                    // Roots are looked up again for every link because earlier unions may have
                    // moved them; joining only roots keeps each group a single tree.
                    int a = root(parent, i);
                    // Pointing the larger root at the smaller keeps every parent at or below its
                    // own index, e.g. linking 3 to 1 after 1 was joined to 0 sets parent[3] = 0.
                    int b = root(parent, pos);
                    // 以较小的位置为根, 根即该人员最靠前的记录
                    parent[Math.max(a, b)] = Math.min(a, b);
                }
            }
        }
        // Flattening stores each record's root directly, so callers can compare group values with
        // == and need no further lookups.
        for (int i = 0; i < size; i++) {
            parent[i] = root(parent, i);
        }
        return parent;
    }

    /**
     * Follows parent links to the root; this ends because every link goes to a smaller index.
     */
    private static int root(int[] parent, int i) {
        while (parent[i] != i) {
            i = parent[i];
        }
        return i;
    }

    /** 按对象本身查找(记录没有重写equals) */
    private static int indexOf(FacePicInfoBean bean, List<FacePicInfoBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == bean) {
                return i;
            }
        }
        return -1;
    }
}
