// Stand-in for React Native's @ReactMethod: RN's bridge needs native libraries that can't load in
// this JVM. Marks the methods JS may call (JsPlayer finds them by it).
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
    /** True for methods whose return value goes straight back to JS. */
    boolean isBlockingSynchronousMethod() default false;
}
