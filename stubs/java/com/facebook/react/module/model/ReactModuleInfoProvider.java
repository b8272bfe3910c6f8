// Stand-in for React Native's ReactModuleInfoProvider: RN's bridge needs native libraries that
// can't load in this JVM. Lists a TurboReactPackage's modules by name.
package com.facebook.react.module.model;

import java.util.Map;

public interface ReactModuleInfoProvider {
    Map<String, ReactModuleInfo> getReactModuleInfos();
}
