/*
 * Wraps an HttpCallable or ElneriaCallable in a FutureTask and gives the callable a back-reference
 * to this future; the HTTP constructor also hands it the request entity and context that
 * HttpCallable.call reads. The isShutDownTask flag, true by default, decides whether
 * PicThreadPoolExecutor.shutDownTask cancels the task.
 */
package com.elneria.sdk.ThreadPoolExecutor;

import android.content.Context;

import com.elneria.sdk.internet.RequestEntity;

import java.util.concurrent.FutureTask;

/**
 * Future wrapper for ElneriaCallable and HttpCallable tasks. PicThreadPoolExecutor files each one
 * under a key so shutDownTask can cancel it.
 */
public  class ComparableFutureTask<T> extends  FutureTask<T> implements Comparable{
    private  boolean isShutDownTask=true;

    public boolean isShutDownTask() {
        return isShutDownTask;
    }

    public void setShutDownTask(boolean shutDownTask) {
        isShutDownTask = shutDownTask;
    }

    public ComparableFutureTask(HttpCallable callable, RequestEntity requestEntity,Context context) {
        super(callable);
        callable.setFutureTask(this);
        callable.setRequestEntity(requestEntity);
        callable.setmContext(context);
    }

    public ComparableFutureTask(ElneriaCallable callable) {
        super(callable);
        callable.setFutureTask(this);
    }




    @Override
   public int compareTo(Object o) {
        // Every task compares equal, so a PriorityBlockingQueue gives these tasks no ordering
        // among themselves.
        return 0;
    }


}
