// Stand-in for React Native's ReactModuleInfo: RN's bridge needs native libraries that can't load
// in this JVM. Just the module's name and class name.
package com.facebook.react.module.model;

public class ReactModuleInfo {
    private final String mName;
    private final String mClassName;

    public ReactModuleInfo(String name, String className) {
        mName = name;
        mClassName = className;
    }

    public String name() {
        return mName;
    }

    public String className() {
        return mClassName;
    }
}
