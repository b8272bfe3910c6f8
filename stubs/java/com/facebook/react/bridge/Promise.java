// Stand-in for React Native's Promise: RN's bridge needs native libraries that can't load in this
// JVM; whoever plays JS (JsPlayer) supplies the implementation. Only the calls the app makes.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
