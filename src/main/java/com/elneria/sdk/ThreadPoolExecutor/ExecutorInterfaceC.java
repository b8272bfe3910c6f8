package com.elneria.sdk.ThreadPoolExecutor;

import java.lang.ref.WeakReference;

/**
 * Holds its target only weakly, so this wrapper never keeps that target alive.
 */
public  class  ExecutorInterfaceC <T> implements  ExecutorInterface<T>{
    private WeakReference<ExecutorInterface> executorInterfaceWeakReference;
    public ExecutorInterfaceC(ExecutorInterface executorInterface){
        executorInterfaceWeakReference=new WeakReference<ExecutorInterface>(executorInterface);
    }
    @Override
    public void doUi(T result) {
        // Once the target has been collected, doUi does nothing.
        if (executorInterfaceWeakReference.get()!=null){
            executorInterfaceWeakReference.get().doUi(result);
        }
    }

    @Override
    public T doSth() {
        if (executorInterfaceWeakReference.get()!=null){
            return (T)executorInterfaceWeakReference.get().doSth();
        }
        // Returns null once the target has been collected.
        return null;
    }
}
