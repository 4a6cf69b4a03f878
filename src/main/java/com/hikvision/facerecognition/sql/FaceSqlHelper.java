/*
 * Thin facade over the shared DBHelper instance: every query or change goes through
 * DBHelper.getInstance(). The table is taken from a class's simple name, so a model class must be
 * named exactly like its table. createDataBase has to be called first for the user's database,
 * because this helper holds no connection or state of its own.
 */
package com.hikvision.facerecognition.sql;

import android.content.Context;

import com.hikvision.facerecognition.constants.DataBaseConstants;
import com.hikvision.sql.DBHelper;

import java.util.List;

/**
 * 每个用户（用户名_服务器地址）一个数据库，含FacePic和FacePushMessage两张表。
 * 在createDataBase之前也可取得实例，此时没有打开的数据库。
 */
public class FaceSqlHelper {

    private static final FaceSqlHelper instance = new FaceSqlHelper();

    private FaceSqlHelper() {
    }

    public static FaceSqlHelper getInstance() {
        return instance;
    }

    /**
     * 打开（不存在则创建）名为 face_database_ + name 的数据库
     */
    public static void createDataBase(Context context, String name) {
        // The database name is the prefix constant joined to name, and the FacePic and
        // FacePushMessage table definitions are passed along for creation.
        DBHelper.getInstance().open(context, DataBaseConstants.DATA_BASE_NAME + name,
                DataBaseConstants.DATA_BASE_VERSION, FacePic.createTable(), FacePushMessage.createTable());
    }

    public DBHelper getDBHelper() {
        return DBHelper.getInstance();
    }

    public boolean insert(Object model) {
        // For example, a FacePic instance is written to the FacePic table with the values that
        // getContentValues builds from it.
        return getDBHelper().insert(model.getClass().getSimpleName(), getDBHelper().getContentValues(model));
    }

    public <T> List<T> find(Class<T> clazz) {
        return getDBHelper().list(clazz, null, null);
    }

    public <T> List<T> findByWhere(Class<T> clazz, String where) {
        return getDBHelper().list(clazz, where, null);
    }

    /**
     * 满足where的第一行，没有时返回null
     */
    public <T> T findOneByWhere(Class<T> clazz, String where) {
        // The fourth argument is the limit "1", so at most one row is fetched, and an empty result
        // gives null.
        List<T> list = getDBHelper().list(clazz, where, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 满足where的行按orderColumn降序，最多limit行
     */
    public <T> List<T> findBywhereAndDescAndLimit(Class<T> clazz, String where, String orderColumn, int limit) {
        // For orderColumn "time" and limit 20, the list call gets the order "time DESC" and the
        // limit "20".
        return getDBHelper().list(clazz, where, orderColumn + " DESC", String.valueOf(limit));
    }

    public boolean deleteByWhere(Class<?> clazz, String where) {
        return getDBHelper().delete(clazz.getSimpleName(), where);
    }

    /**
     * 清空表
     */
    public boolean clearData(String tableName) {
        return getDBHelper().delete(tableName, null);
    }

    /**
     * 清空表，同clearData
     */
    public boolean clearDataById(String tableName) {
        return clearData(tableName);
    }

    /**
     * 用model的全部字段修改满足where的行
     */
    public boolean update(Object model, String where) {
        return getDBHelper().update(model.getClass().getSimpleName(), getDBHelper().getContentValues(model), where);
    }
}
