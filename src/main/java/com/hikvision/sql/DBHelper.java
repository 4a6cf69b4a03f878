/*
 * Process-wide singleton holding at most one SQLiteOpenHelper; open() replaces it and close()
 * releases it. Reads map each row onto a new model instance made through its no-argument
 * constructor, matching columns to fields by name via Table.fields. Writes take a table name plus
 * ContentValues, which getContentValues builds from a model's fields. Each method that touches the
 * database is synchronized on the singleton, so calls from different threads run one at a time.
 */
package com.hikvision.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作单例：同一时间持有一个打开的数据库，按model类反射读写行。
 * 未打开数据库时，查询得到空列表，写操作返回false。
 */
public class DBHelper {

    private static final String TAG = "DBHelper";

    private static final DBHelper instance = new DBHelper();

    private SQLiteOpenHelper openHelper;

    private DBHelper() {
    }

    public static DBHelper getInstance() {
        return instance;
    }

    /**
     * 关闭当前数据库后打开（不存在则创建）指定数据库，并建好所给的表
     */
    public synchronized void open(Context context, String name, int version, final Table... tables) {
        // Closing first releases the previous database, so only one helper is ever held.
        close();
        // The helper does not open the file here. The database is created or upgraded at the first
        // getWritableDatabase call in db().
        openHelper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Table table : tables) {
                    // Because of IF NOT EXISTS, onCreate can run again from onUpgrade without
                    // failing on tables that already exist.
                    db.execSQL(table.createSql());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // 新版本中新增的表在此建好，已有的表保持不变
                onCreate(db);
            }
        };
    }

    /**
     * 关闭当前数据库；未打开时什么也不做
     */
    public synchronized void close() {
        if (openHelper != null) {
            openHelper.close();
            // The helper is nulled so that later calls take the no-database path.
            openHelper = null;
        }
    }

    private SQLiteDatabase db() {
        if (openHelper == null) {
            Log.w(TAG, "no database open");
            return null;
        }
        return openHelper.getWritableDatabase();
    }

    public synchronized boolean insert(String table, ContentValues values) {
        SQLiteDatabase db = db();
        // SQLiteDatabase.insert returns -1 on failure, and that gives false, just as having no
        // open database does.
        return db != null && db.insert(table, null, values) != -1;
    }

    public <T> List<T> list(Class<T> clazz, String where, String orderBy) {
        return list(clazz, where, orderBy, null);
    }

    /**
     * 查询clazz对应表中满足where的行，按orderBy排序，最多limit行（null不限）
     */
    public synchronized <T> List<T> list(Class<T> clazz, String where, String orderBy, String limit) {
        List<T> result = new ArrayList<T>();
        SQLiteDatabase db = db();
        if (db == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            // The table name is the model's simple class name, matching the name Table uses in
            // CREATE. The where, orderBy and limit strings are passed to SQLite as given, with no
            // bound arguments.
            cursor = db.query(clazz.getSimpleName(), null, where, null, null, null, orderBy, limit);
            List<Field> fields = Table.fields(clazz);
            // The model needs a no-argument constructor, and setAccessible allows a private one. A
            // missing constructor is reported below as an IllegalArgumentException.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    // A field with no matching column, or with an SQL NULL value, keeps whatever
                    // value the constructor gave it.
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(model, readValue(cursor, index, field.getType()));
                    }
                }
                result.add(model);
            }
        } catch (SQLException e) {
            // A SQL failure is logged, and the rows read up to that point are returned.
            Log.e(TAG, "list " + clazz.getSimpleName() + " failed", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " cannot be mapped", e);
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including mapping failures.
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Integers and longs are read by field type. Booleans are stored as integers, so any non-zero
     * value reads as true. Every other field type receives the column's text.
     */
    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        return cursor.getString(index);
    }

    /**
     * 删除表中满足where的行（where为null时清空表），语句执行成功返回true
     */
    public synchronized boolean delete(String table, String where) {
        SQLiteDatabase db = db();
        if (db == null) {
            return false;
        }
        try {
            // The count of deleted rows is ignored, so true means the statement ran, even if no
            // row matched.
            db.delete(table, where, null);
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "delete from " + table + " failed", e);
            return false;
        }
    }

    /**
     * 字段名 -> 字段值
     */
    public ContentValues getContentValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : Table.fields(model.getClass())) {
                // Table.fields has already made the fields accessible, so private fields can be
                // read here.
                Object value = field.get(model);
                String key = field.getName();
                if (value == null) {
                    values.putNull(key);
                } else if (value instanceof Integer) {
                    values.put(key, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(key, (Long) value);
                } else if (value instanceof Boolean) {
                    // Booleans are stored as 1 or 0, which matches the non-zero test in readValue.
                    values.put(key, (Boolean) value ? 1 : 0);
                } else {
                    // Any other value is stored as its toString text; for example, a Double 1.5
                    // becomes "1.5".
                    values.put(key, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return values;
    }

    /**
     * 用values修改表中满足where的行，语句执行成功返回true
     */
    public synchronized boolean update(String table, ContentValues values, String where) {
        SQLiteDatabase db = db();
        if (db == null) {
            return false;
        }
        try {
            // As in delete, the count of affected rows is ignored.
            db.update(table, values, where, null);
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "update " + table + " failed", e);
            return false;
        }
    }
}
