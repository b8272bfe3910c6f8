/*
 * Runnable that computes its result in doSth on the executing thread, then posts it to a
 * main-looper Handler, which passes it to doUi on the UI thread. compareTo ranks higher priorities
 * first, and the constructor rejects negative values.
 */
package com.elneria.sdk.ThreadPoolExecutor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class PriorityRunnable<T> implements Runnable, Comparable<PriorityRunnable> {

    public static final int lowPriority = 1;
    public static final int highPriority = 2;

    private int priority;
    public PriorityRunnable(int priority) {
        if (priority < 0)
            throw new IllegalArgumentException();
        this.priority=priority;

    }

    @Override
   public int compareTo(PriorityRunnable pr) {

        int my = this.getPriority();
        int other = pr.getPriority();


        return my < other ? 1 : my > other ? -1 : 0;
    }

    @Override
   public void run() {
        final T result = doSth();
        Message message=new Message();
        message.what=1;
        message.obj=result;
        // Posts the result even when it is null; the default doUi ignores it, so subclasses
        // override doUi to use it.
        mHandler.sendMessage(message);
    }

    public int getPriority(){
        return  priority;
    }
    protected abstract T doSth();

    protected void doUi(T result) {

    }






    /**
     * Each instance creates its own Handler on the main looper when constructed, which works from
     * any thread.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1  :  doUi((T)msg.obj);break;
            }
        }
    };

}
