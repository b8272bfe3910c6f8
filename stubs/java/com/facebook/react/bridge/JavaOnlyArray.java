// Stand-in for React Native's JavaOnlyArray: RN's bridge arrays (WritableNativeArray) need native
// libraries that can't load in this JVM, so every array here is this plain Java one.
package com.facebook.react.bridge;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class JavaOnlyArray implements ReadableArray, WritableArray {
    final List<Object> mBackingList = new ArrayList<>();

    /** An array as JS would hand it over; values are converted as in {@link JavaOnlyMap#from}. */
    public static JavaOnlyArray from(JSONArray json) {
        JavaOnlyArray array = new JavaOnlyArray();
        for (int i = 0; i < json.length(); i++) {
            array.mBackingList.add(JavaOnlyMap.fromJson(json.opt(i)));
        }
        return array;
    }

    public String toJson() {
        return JsEvents.toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }

    /** Plain Java copy: nested maps become HashMap, nested arrays ArrayList. */
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> result = new ArrayList<>();
        for (Object value : mBackingList) {
            result.add(JavaOnlyMap.toJava(value));
        }
        return result;
    }

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public String getString(int index) {
        return (String) mBackingList.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mBackingList.get(index);
    }

    @Override
    public ReadableType getType(int index) {
        return JavaOnlyMap.typeOf(mBackingList.get(index));
    }

    @Override
    public void pushMap(ReadableMap map) {
        mBackingList.add(map);
    }

    @Override
    public void pushInt(int value) {
        mBackingList.add(value);
    }
}
