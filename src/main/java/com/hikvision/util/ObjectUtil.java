package com.hikvision.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * 对象反射工具
 */
public class ObjectUtil {

    /**
     * Maps the public instance fields of the object, inherited ones included, to their string
     * values; null fields are left out.
     */
    public static HashMap<String, String> objToHashMapValueString(Object obj) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (obj == null) {
            return map;
        }
        for (Field field : obj.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(obj);
                if (value != null) {
                    map.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Finds a field declared by the class or one of its superclasses and makes it accessible;
     * null when there is none.
     */
    public static Field getDeclaredField(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
