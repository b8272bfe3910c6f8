// Stand-in for React Native's JavaOnlyMap: RN's bridge maps (WritableNativeMap) need native
// libraries that can't load in this JVM, so every map here is this plain Java one.
package com.facebook.react.bridge;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JavaOnlyMap implements ReadableMap, WritableMap {
    // Insertion order is kept so that printed JSON reads in the order the app wrote it.
    final Map<String, Object> mBackingMap = new LinkedHashMap<>();

    /**
     * A map as JS would hand it over: nested objects and arrays become JavaOnlyMap/JavaOnlyArray,
     * numbers become Double, JSON null becomes null.
     */
    public static JavaOnlyMap from(JSONObject json) {
        JavaOnlyMap map = new JavaOnlyMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.mBackingMap.put(key, fromJson(json.opt(key)));
        }
        return map;
    }

    public String toJson() {
        return JsEvents.toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }

    @Override
    public String getString(String name) {
        return (String) mBackingMap.get(name);
    }

    @Override
    public int getInt(String name) {
        return ((Number) mBackingMap.get(name)).intValue();
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) mBackingMap.get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) mBackingMap.get(name);
    }

    @Override
    public ReadableType getType(String name) {
        return typeOf(mBackingMap.get(name));
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        Iterator<String> keys = new ArrayList<>(mBackingMap.keySet()).iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : mBackingMap.entrySet()) {
            result.put(entry.getKey(), toJava(entry.getValue()));
        }
        return result;
    }

    @Override
    public void putString(String key, String value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        // The int is kept as an Integer in this stub, so toHashMap and toJava hand back an
        // Integer, unlike React Native's JavaOnlyMap, which stores it as a Double, the type that
        // numbers read through fromJson also get here.
        mBackingMap.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        mBackingMap.put(key, value);
    }

    static Object fromJson(Object value) {
        if (value instanceof JSONObject) {
            return from((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return JavaOnlyArray.from((JSONArray) value);
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value == JSONObject.NULL ? null : value;
    }

    static Object toJava(Object value) {
        if (value instanceof JavaOnlyMap) {
            return ((JavaOnlyMap) value).toHashMap();
        }
        if (value instanceof JavaOnlyArray) {
            return ((JavaOnlyArray) value).toArrayList();
        }
        return value;
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        } else if (value instanceof ReadableArray) {
            return ReadableType.Array;
        }
        throw new IllegalArgumentException("Not a JS value: " + value.getClass().getName());
    }
}
