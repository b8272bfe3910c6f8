// Stand-in for React Native's @ReactProp: RN's UIManager (and bridge) need native libraries that
// can't load in this JVM. ViewManager.updateProperties finds setters by it; the defaults are what a
// primitive setter gets when JS sends null.
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {
    String name();

    boolean defaultBoolean() default false;

    int defaultInt() default 0;

    float defaultFloat() default 0f;

    double defaultDouble() default 0.0;
}
