/*
 * Process-wide singleton over a PicPausableThreadPoolExecutor, set up with 8 core threads, 12
 * maximum, a 2-second keep-alive and a static PriorityBlockingQueue. sumitTaskNew and sumitRequest
 * also record each future in futureMap under a key, either an Activity's toString or a caller key.
 * shutDownTask(key) later cancels each recorded future whose shut-down flag is set and forgets the
 * list. futureMap is static, so every instance shares it, including instances built with the
 * public constructors.
 */
package com.elneria.sdk.ThreadPoolExecutor;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elneria.sdk.internet.RequestEntity;
import com.elneria.sdk.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public  class PicThreadPoolExecutor {

    private volatile static PicThreadPoolExecutor instance;
    private PicPausableThreadPoolExecutor poolExecutor;
    private static int corePoolSize = 8; //核心线程数
    private static int maximumPoolSize = 12; //最大线程数
    private static long keepAliveTime = 2;//存活时间
    private static TimeUnit unit = TimeUnit.SECONDS;
    /**
     * Shared by every pool built from the default settings; the queue hands out first the element
     * its compareTo ranks highest, for example a PriorityRunnable with priority 2 before one with
     * 1.
     */
    private static PriorityBlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<Runnable>();//等待队列
    /**
     * Maps a key to the futures submitted under it; shutDownTask empties a list but never removes
     * its key.
     */
    private static volatile Map<String,List<ComparableFutureTask>> futureMap=new HashMap<String, List<ComparableFutureTask>>();

    /**
     * Creates the single instance lazily under the class lock, so concurrent first calls still get
     * one object.
     */
    public static PicThreadPoolExecutor getThreadPooll() {
        synchronized (PicThreadPoolExecutor.class) {
            if (instance == null) {
                synchronized (PicThreadPoolExecutor.class) {
                    instance = new PicThreadPoolExecutor();
                }
            }
            return instance;
        }
    }

    public PicThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, PriorityBlockingQueue<Runnable> workQueue) {
        this.poolExecutor = new PicPausableThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public PicThreadPoolExecutor() {
        this.poolExecutor = new PicPausableThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public PicPausableThreadPoolExecutor getPoolExecutor() {
        // Builds a new executor without storing it when the field is null; the submit methods are
        // what assign the result to poolExecutor.
        return poolExecutor == null ? new PicPausableThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue) : poolExecutor;
    }
    public void sumitTask(PriorityRunnable priorityRunnable) {
        if (poolExecutor == null) {
            poolExecutor = getPoolExecutor();
        }
        try {
            // Any exception from execute, such as a rejection, is swallowed, so the caller gets no
            // sign the task never ran.
            poolExecutor.execute(priorityRunnable);
        } catch (Exception e) {
        }
    }

    public void sumitTask(PlainPriorityRunnable plainPriorityRunnable) {
        if (poolExecutor == null) {
            poolExecutor = getPoolExecutor();
        }
        try {
            poolExecutor.execute(plainPriorityRunnable);
        } catch (Exception e) {
        }
    }

    public boolean removeTask(PriorityRunnable priorityRunnable) {
        if (poolExecutor == null) {
            poolExecutor = getPoolExecutor();
        }
        return poolExecutor.remove(priorityRunnable);
    }

    public void buildRunnable(final int type, Activity context, final ExecutorInterface executorInterface) {
        if (poolExecutor == null) {
            poolExecutor = getPoolExecutor();
        }
        try {
            // Failures are only logged; executorInterface is never told.
            poolExecutor.execute(new SpriorityRunnable().getRunnable(context, type, executorInterface));
        } catch (Exception e) {
            Log.i("error", "error=" + e.toString());
        }
    }

    /**
     * Appends the future to the key's list, creating the list on first use, so two requests from
     * one Activity share one two-element list. The instance lock plus the class lock keep
     * concurrent submissions from creating two lists for one key.
     */
    private synchronized void addFutureMap(String act,ComparableFutureTask comparableFutureTask){
        if (futureMap.get(act.toString())==null){
            synchronized (PicThreadPoolExecutor.class){
                if (futureMap.get(act.toString())==null){
                    List<ComparableFutureTask> list=new   ArrayList<ComparableFutureTask>();
                    list.add(comparableFutureTask);
                    futureMap.put(act.toString(),list);
                }else {
                    List<ComparableFutureTask> list=  futureMap.get(act.toString());
                    list.add(comparableFutureTask);
                    futureMap.put(act.toString(),list);
                }
            }
        }else {
            List<ComparableFutureTask> list=  futureMap.get(act.toString());
            list.add(comparableFutureTask);
            futureMap.put(act.toString(),list);
        }

    }


    /**
     * 解决了多线程中的同步问题
     * @param act
     */
    public synchronized void shutDownTask(String act){
        // An unknown key does nothing. For a list [A flagged true, B flagged false], A is
        // cancelled with interruption, B keeps running, and both are dropped from the list, so B
        // can no longer be cancelled by key.
        if (futureMap.get(act.toString())!=null){
            List<ComparableFutureTask> list= futureMap.get(act.toString());
            if (list.size()>0){
                for (int index=0;index<list.size();index++){
                    if (list.get(index)!=null&&list.get(index).isShutDownTask()) {
                        try {
                            // The boolean from cancel is only logged; any exception from it is
                            // ignored.
                            Log.i("task111","isCanel="+(list.get(index)).cancel(true)+"--act=="+act);

                        }catch (Exception e){}

                    }
                }
            }
            list.clear();
        }
    }


    /**
     * 按Activity来移除任务
     * @param context
     * @param isShutDown
     * @param callable
     */
    public void sumitTaskNew(Activity context,boolean isShutDown,ElneriaCallable callable) {
        // The key is context.toString(), so shutDownTask(activity.toString()) cancels these tasks;
        // a null context throws there, is logged, and the task never runs.
        if (poolExecutor == null) {
            poolExecutor = getPoolExecutor();
        }
        try {
            ComparableFutureTask comparableFutureTask=new ComparableFutureTask(callable);
            comparableFutureTask.setShutDownTask(isShutDown);
            addFutureMap(context.toString(),comparableFutureTask);
            poolExecutor.execute(comparableFutureTask);
        } catch (Exception e) {
            Log.i("netlog",e.toString());
        }
    }

    /**
     * 按KEY来减少内存移除
     * @param act
     * @param key
     * @param isShutDown
     * @param callable
     */
    public void sumitTaskNew(Activity act,String key, boolean isShutDown ,ElneriaCallable callable ) {
        // The caller's key alone names the list; a null key throws in addFutureMap, the exception
        // is only logged, and the task never runs.
        if (poolExecutor == null) {
            poolExecutor = getPoolExecutor();
        }
        try {
            ComparableFutureTask comparableFutureTask=new ComparableFutureTask(callable);
            comparableFutureTask.setShutDownTask(isShutDown);
            addFutureMap(key,comparableFutureTask);
            poolExecutor.execute(comparableFutureTask);
        } catch (Exception e) {
            Log.i("netlog",e.toString());
        }
    }

    /**
     * 这里只添加httpcallback
     * @param act
     * @param key
     * @param requestEntity
     * @param isShutDown
     * @param httpCallable
     */
    public  void sumitRequest(Activity act, String key, final RequestEntity requestEntity,
                                        boolean isShutDown , HttpCallable httpCallable){

        if (poolExecutor == null) {
            poolExecutor = getPoolExecutor();
        }
        // When offline, onError is called straight away on the caller's thread, and no future is
        // created or recorded.
        if  ((!HttpUtils.isNetworkConnected(act))||act==null){
            httpCallable.onError(new ElneriaError(new Exception("无法连接网络")));
            return;
        }

        try {

            ComparableFutureTask comparableFutureTask=new ComparableFutureTask(httpCallable,requestEntity,act);
            comparableFutureTask.setShutDownTask(isShutDown);
            // A null key falls back to the Activity's toString, the same key the Activity overload
            // of sumitTaskNew uses.
            addFutureMap(key==null?act.toString():key,comparableFutureTask);
            poolExecutor.execute(comparableFutureTask);
        } catch (Exception e) {
            Log.i("netlog",e.toString());
            // Unlike the other submit methods, this one reports a failure while building or
            // executing the future to the callable through onError.
            httpCallable.onError(new ElneriaError(e));
        }
    }

    /**
     * 这里只添加httpcallback
     * @param context
     * @param requestEntity
     * @param isShutDown
     * @param httpCallable
     */
    public  void sumitRequest(Context context, final RequestEntity requestEntity, boolean isShutDown , HttpCallable httpCallable){
        // Only an Activity context is recorded in futureMap; other contexts run untracked, so
        // shutDownTask cannot cancel them. Exceptions here are only logged, and onError is not
        // called.
        if (poolExecutor == null) {
            poolExecutor = getPoolExecutor();
        }
        try {
            Log.i("999888888","---ComparableFutureTask");
            if  ((!HttpUtils.isNetworkConnected(context))||context==null){
                httpCallable.onError(new ElneriaError(new Exception("无法连接网络")));
                return;
            }
            Log.i("netlog8889","threadName555="+Thread.currentThread().getName());

            ComparableFutureTask comparableFutureTask=new ComparableFutureTask(httpCallable,requestEntity,context);
            comparableFutureTask.setShutDownTask(isShutDown);
            if (context instanceof Activity){
                addFutureMap(context.toString(),comparableFutureTask);
            }
            poolExecutor.execute(comparableFutureTask);
        } catch (Exception e) {
            Log.i("netlog",e.toString());
        }
    }




}
