/*
 * Model for one stored face picture, with updateTime as the text primary key and path and
 * bkgPicUrl retyped as text; createTable builds the schema from the class through Table.
 */
package com.hikvision.facerecognition.sql;

import com.hikvision.sql.Column;
import com.hikvision.sql.Table;

import java.io.Serializable;

public class FacePic implements Serializable {
    public String updateTime;
    public String path;
    public String bkgPicUrl;

    public static Table createTable() {
        // 表名由定义此表的model对应的类的名称决定
        Table table = new Table(FacePic.class, new Column("updateTime").setPrimaryKey(true).setType(Column.Type.Text));

        // 设置其他表项的具体类型
        table.columns.get("path").setType(Column.Type.Text);

        table.columns.get("bkgPicUrl").setType(Column.Type.Text);

        return table;
    }
}
