/*
 * Describes one column for Table's CREATE statement. The type defaults to TEXT, and the setters
 * return the column so calls can be chained.
 */
package com.hikvision.sql;

/**
 * 表的一列：列名、类型和是否主键
 */
public class Column {

    /**
     * 列的SQLite类型
     */
    public enum Type {
        Text("TEXT"),
        Integer("INTEGER");

        /**
         * SQL type keyword written into the CREATE statement.
         */
        final String sql;

        Type(String sql) {
            this.sql = sql;
        }
    }

    final String name;
    Type type = Type.Text;
    boolean primaryKey;

    public Column(String name) {
        this.name = name;
    }

    public Column setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
        return this;
    }

    public Column setType(Type type) {
        this.type = type;
        return this;
    }
}
