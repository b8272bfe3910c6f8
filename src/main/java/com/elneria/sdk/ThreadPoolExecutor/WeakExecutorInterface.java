/*
 * Forwards doSth and doUi to an ExecutorInterface held only through a WeakReference, so this
 * wrapper does not keep the target reachable. Once the target is collected, doUi does nothing and
 * doSth returns null.
 */
package com.elneria.sdk.ThreadPoolExecutor;

import java.lang.ref.WeakReference;

public  class  WeakExecutorInterface <T> implements  ExecutorInterface<T>{
    private WeakReference<ExecutorInterface> executorInterfaceWeakReference;
    public WeakExecutorInterface(ExecutorInterface executorInterface){
        executorInterfaceWeakReference=new WeakReference<ExecutorInterface>(executorInterface);
    }
    @Override
    public void doUi(T result) {
        ExecutorInterface executorInterface=executorInterfaceWeakReference.get();
        if (executorInterface!=null){
            executorInterface.doUi(result);
        }
    }

    @Override
    public T doSth() {
        ExecutorInterface executorInterface=executorInterfaceWeakReference.get();
        if (executorInterface!=null){
            return (T)executorInterface.doSth();
        }
        // Callers cannot tell this null from a null result returned by a live target.
        return null;
    }
}
