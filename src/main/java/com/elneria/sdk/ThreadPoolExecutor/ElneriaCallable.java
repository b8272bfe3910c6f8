package com.elneria.sdk.ThreadPoolExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 交给线程池的任务; 持有包着它的 FutureTask, 以便查询是否已取消。
 */
public abstract class ElneriaCallable<T> implements Callable<T> {
    private FutureTask futureTask;

    public FutureTask getFutureTask() {
        return futureTask;
    }

    public void setFutureTask(FutureTask futureTask) {
        this.futureTask = futureTask;
    }
}
