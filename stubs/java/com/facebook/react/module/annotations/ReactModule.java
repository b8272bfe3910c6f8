// Stand-in for React Native's @ReactModule: RN's bridge needs native libraries that can't load in
// this JVM, so React Native's Java side is replaced by plain stand-ins.
package com.facebook.react.module.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReactModule {
    String name();
}
