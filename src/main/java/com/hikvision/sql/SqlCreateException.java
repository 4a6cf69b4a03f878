/*
 * A checked exception that carries only a detail message to its caller.
 */
package com.hikvision.sql;

public class SqlCreateException extends Exception{
    public SqlCreateException(String detailMessage) {
        super(detailMessage);
    }
}
