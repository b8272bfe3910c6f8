/*
 * Runnable carrying a non-negative priority for use in a priority queue; compareTo ranks higher
 * values first, so highPriority 2 comes before lowPriority 1, and subclasses supply run().
 */
package com.elneria.sdk.ThreadPoolExecutor;

public abstract class PlainPriorityRunnable<T> implements Runnable, Comparable<PlainPriorityRunnable> {

    public static final int lowPriority = 1;
    public static final int highPriority = 2;

    private int priority;
    public PlainPriorityRunnable(int priority) {
        if (priority < 0)
            throw new IllegalArgumentException();
        this.priority=priority;
    }
    @Override
   public int compareTo(PlainPriorityRunnable pr) {
        int my = this.getPriority();
        int other = pr.getPriority();
        return my < other ? 1 : my > other ? -1 : 0;
    }

    public int getPriority(){
        return  priority;
    }

}
