/*
 * Reads and writes single SharedPreferences values, opening the named private file afresh on each
 * call. getValue picks the typed getter from clazz, and putValue picks the typed putter from the
 * value's runtime type.
 */
package com.elneria.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名和键存取 SharedPreferences, 值的类型由 clazz 或值本身决定。
 */
public class BaseSharedPreferenceUtils {

    /**
     * 没有存过时 String 返回 null, 数值返回 0, boolean 返回 false。
     */
    public static Object getValue(Context context, String fileName, String key, Class<?> clazz) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // clazz is matched by identity against the boxed classes, so a primitive class such as
        // int.class falls through to the String read.
        if (clazz == Integer.class) {
            return sp.getInt(key, 0);
        } else if (clazz == Long.class) {
            return sp.getLong(key, 0);
        } else if (clazz == Float.class) {
            return sp.getFloat(key, 0);
        } else if (clazz == Boolean.class) {
            return sp.getBoolean(key, false);
        }
        return sp.getString(key, null);
    }

    public static void putValue(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type is stored as its toString text; a null value is passed as null, which
            // Android treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
