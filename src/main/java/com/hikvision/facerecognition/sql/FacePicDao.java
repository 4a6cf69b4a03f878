/*
 * Singleton access layer for FacePic rows. Inserts, lookups, sorted lists and path-based deletes
 * go through FaceSqlHelper, while delete and update call DBHelper directly and match rows by
 * bkgPicUrl. Every string placed in a where clause passes through escapeSql first. A row is
 * therefore addressed by path in remove and findByPath, but by bkgPicUrl in delete, update and
 * removeAll.
 */
package com.hikvision.facerecognition.sql;

import android.content.ContentValues;

import com.hikvision.sql.DBHelper;
import com.hikvision.util.ObjectUtil;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 人脸图片表持久化类，提供人脸图片表的增加、删除、查询等方法
 */
public class FacePicDao {
    private static FacePicDao facePicDao = null;

    private FacePicDao() {

    }

    public static FacePicDao getInstance() {
        if (facePicDao == null) {
            facePicDao = new FacePicDao();
        }
        return facePicDao;
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside a quoted SQL literal, for example
        // O'Neil becomes O''Neil; null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 新增一条人脸图片记录
     */
    public boolean insert(FacePic mode) {

        return FaceSqlHelper.getInstance().insert(mode);
    }

    /**
     * 插入多条人脸图片记录.
     *
     * @param modeList
     *            人脸图片列表.
     */
    public void insertInfoAll(List<FacePic> modeList) {
        // A null or empty list returns at once without touching the database.
        if ((modeList == null) || modeList.isEmpty()) {
            return;
        }

        for (FacePic mode : modeList) {
            // Each insert's boolean result is discarded, so a failed row does not stop the loop
            // and the caller is not told about it.
            insert(mode);
        }
    }

    /*
     * 根据路径查找某条记录.
     */
    public FacePic findByPath(String path) {
        return FaceSqlHelper.getInstance().findOneByWhere(FacePic.class, "path = '" + escapeSql(path) + "'");
    }

    /**
     * 获取所有的人脸图片记录
     */
    public List<FacePic> findAll() {
        return FaceSqlHelper.getInstance().find(FacePic.class);
    }

    /**
     * 按更新时间升序查询全部记录.
     *
     * @param updateTime : 未使用.
     */
    public List<FacePic> findFacePicWithASC(String updateTime) {
        // The updateTime argument is never read; a null where clause selects every row, and the
        // text column sorts lexically.
        return FaceSqlHelper.getInstance().getDBHelper().list(FacePic.class, null, "updateTime asc");
    }

    /**
     * 按更新时间降序查询全部记录.
     *
     * @return : 查询的结果.
     */
    public List<FacePic> findFacePicWithDESC() {
        return FaceSqlHelper.getInstance().getDBHelper().list(FacePic.class, null, "updateTime desc");
    }

    public boolean remove(FacePic mode) {
        // Removes every row whose path equals mode.path, not only the one passed in.
        return FaceSqlHelper.getInstance().deleteByWhere(FacePic.class, "path = '" + escapeSql(mode.path) + "'");
    }

    /**
     * 逐条删除数据库中所有的人脸图片记录.
     *
     * @return : 全部成功返回true,否则返回false.
     */
    public boolean removeAll() {
        // Rows are listed newest first and removed one by one by bkgPicUrl through delete.
        List<FacePic> list = findFacePicWithDESC();
        int len = list.size();
        boolean isSuccess = true;

        for (int i = 0; i < len; i++) {
            // Because of the short-circuit &&, delete is no longer called after the first failure.
            // With three rows and a failed second delete, the third row is left in place and false
            // is returned; an empty table returns true.
            if (isSuccess && delete(list.get(i))) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }
        }

        return isSuccess;
    }

    /**
     * 清空人脸图片表
     */
    public boolean deleteAll() {
        // The table name is the simple class name, the same name Table derives from FacePic.class.
        return FaceSqlHelper.getInstance().clearData(FacePic.class.getSimpleName());

    }

    /**
     * 根据bkgPicUrl删除数据库中指定记录.
     *
     * @param facePic :待删除的记录.
     * @return : 成功返回true, 失败返回false.
     */
    public boolean delete(FacePic facePic) {

        try {
            // The bkgPicUrl field is found by reflection; if it is missing, or reading it throws,
            // the method falls through to false.
            Field field = ObjectUtil.getDeclaredField(facePic.getClass(), "bkgPicUrl");

            if (null != field) {
                return DBHelper.getInstance().delete(facePic.getClass().getSimpleName(),
                        "bkgPicUrl = '" + escapeSql(field.get(facePic).toString()) + "'");
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 根据bkgPicUrl修改一条记录.
     *
     * @param facePic :待修改的记录.
     * @return ：成功返回true, 失败返回false.
     */
    public boolean update(FacePic facePic) {
        ContentValues contentValues = DBHelper.getInstance().getContentValues(facePic);
        // bkgPicUrl is read out as the match key and removed from the values, so it is used only
        // in the where clause and is not written back.
        String bkgPicVal = contentValues.getAsString("bkgPicUrl");
        contentValues.remove("bkgPicUrl");

        return DBHelper.getInstance().update(facePic.getClass().getSimpleName(), contentValues,
                "bkgPicUrl = '" + escapeSql(bkgPicVal) + "'");
    }
}
