/*
 * Builds a table description from a model class, with one column per mapped field in declaration
 * order and subclass fields before superclass fields, followed by the given primary key. createSql
 * turns it into a CREATE TABLE IF NOT EXISTS statement. fields() is the shared field list DBHelper
 * uses to read and write rows, so columns and fields line up by name.
 */
package com.hikvision.sql;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 由model类反射得到的表：表名为类名，每个实例字段一列
 */
public class Table {

    final String name;

    /**
     * 字段名 -> 列，按字段声明顺序
     */
    public final Map<String, Column> columns = new LinkedHashMap<String, Column>();

    public Table(Class<?> model, Column primaryKey) {
        name = model.getSimpleName();
        for (Field field : fields(model)) {
            // 整数类字段默认INTEGER，其余默认TEXT
            Class<?> t = field.getType();
            // Only primitive int, long and boolean count here; boxed Integer, Long and Boolean
            // fields get TEXT.
            boolean integer = t == int.class || t == long.class || t == boolean.class;
            columns.put(field.getName(), new Column(field.getName()).setType(integer ? Column.Type.Integer : Column.Type.Text));
        }
        // A key with the same name as a field replaces that field's column in its original
        // position; a key with a new name is appended last.
        columns.put(primaryKey.name, primaryKey);
    }

    /**
     * 建表语句
     */
    String createSql() {
        // Take a class User with int age, String name and a key new
        // Column("id").setPrimaryKey(true). It gives "CREATE TABLE IF NOT EXISTS User (age
        // INTEGER, name TEXT, id TEXT PRIMARY KEY)".
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        String sep = "";
        for (Column column : columns.values()) {
            sb.append(sep).append(column.name).append(' ').append(column.type.sql);
            if (column.primaryKey) {
                sb.append(" PRIMARY KEY");
            }
            sep = ", ";
        }
        return sb.append(')').toString();
    }

    /**
     * model中映射为列的字段：非静态、非合成的实例字段（含父类），已设为可访问
     */
    static List<Field> fields(Class<?> model) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = model; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                list.add(field);
            }
        }
        return list;
    }
}
