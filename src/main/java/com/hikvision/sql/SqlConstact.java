/*
 * Holds four distinct int codes, 1 to 4, that classify how a table is treated when the database
 * version changes.
 */
package com.hikvision.sql;

public class SqlConstact {

    /**
     * 表的版本升级，需要删除
     */
    public static final int UPDATE_TABLE_DEL = 1;
    /**
     * 表的版本升级，需要新增的新建的表
     */
    public static final int UPDATE_TABLE_ADD = 2;

    /**
     * 表的版本升级，需要在原有表上新增一列
     */
    public static final int UPDATE_TABLE_ADD_COLUMN = 3;

    /**
     * 表的版本升级，不需要做任何处理
     */
    public static final int UPDATE_TABLE_DO_NOTHING = 4;
}
