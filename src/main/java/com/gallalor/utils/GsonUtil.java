/*
 * Serializes objects to JSON through one shared static Gson instance.
 */
package com.gallalor.utils;

import com.google.gson.Gson;

public class GsonUtil {
    public static Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

}
