/*
 * Turns any object into a JSON string through one shared static Gson instance.
 */
package org.quanoria.reactnative.baidumap.util;

import com.google.gson.Gson;

public class GsonUtil {
    public static Gson gson = new Gson();

    public static String toJson(Object object){
        return gson.toJson(object);
    }

}
