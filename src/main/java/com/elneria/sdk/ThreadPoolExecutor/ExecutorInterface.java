/*
 * Two-step contract: doSth produces a result, which doUi then consumes.
 */
package com.elneria.sdk.ThreadPoolExecutor;

public interface ExecutorInterface<T> {
    void doUi(T result);
    T doSth();
}
