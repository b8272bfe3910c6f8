/*
 * Runs JS timers natively. createTimer and deleteTimer keep timers in a queue ordered by due time
 * plus a map by id, and both are guarded by this object's lock. While the queue is not empty, a
 * single fireTimers runnable stays posted on the main looper for the earliest due time. When it
 * runs, it collects every due id, re-queues repeaters, reposts itself and then calls JS once. Idle
 * callbacks run separately, once per frame while JS asks for them.
 */
package com.gallalor.react.modules;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.JSTimers;

import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

import javax.annotation.Nonnull;

/**
 * Takes the place of the core "Timing" module (see ProxyCoreModulesPackage). Timers run on a
 * main-looper Handler; the ids that are due together go to JS in one callTimers call.
 */
@ReactModule(name = MyTimingModule.NAME)
public class MyTimingModule extends ReactContextBaseJavaModule {
    public static final String NAME = "Timing";
    // 空闲回调的间隔, 一帧
    private static final long FRAME_MS = 16;
    private static final long TIME_DRIFT_WARNING_MS = 60 * 1000;

    private static class Timer {
        final int id;
        final long interval;
        final boolean repeats;
        /**
         * Uptime millis when the timer is next due; changed only while the timer is out of the
         * queue, so the heap order stays valid.
         */
        long targetTime;

        Timer(int id, long interval, boolean repeats, long targetTime) {
            this.id = id;
            this.interval = interval;
            this.repeats = repeats;
            this.targetTime = targetTime;
        }
    }

    private final DevSupportManager devSupportManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // 按到期时间排序
    private final PriorityQueue<Timer> timers = new PriorityQueue<>((a, b) -> Long.compare(a.targetTime, b.targetTime));
    private final Map<Integer, Timer> timersById = new HashMap<>();
    private boolean sendIdleEvents;

    /**
     * One shared instance, so removeCallbacks in scheduleNext cancels the earlier posting.
     */
    private final Runnable fireTimers = this::fireDueTimers;

    private final Runnable idleFrame = new Runnable() {
        @Override
        public void run() {
            if (!sendIdleEvents) return;
            jsTimers().callIdleCallbacks(System.currentTimeMillis());
            // Reposts itself each frame until setSendIdleEvents or destroy clears the flag or
            // removes it.
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public MyTimingModule(ReactApplicationContext reactContext, DevSupportManager devSupportManager) {
        super(reactContext);
        this.devSupportManager = devSupportManager;
    }

    @Nonnull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * The delay is counted from this call; jsSchedulingTime is only checked for clock drift.
     */
    @ReactMethod
    public void createTimer(double callbackID, double duration, double jsSchedulingTime, boolean repeats) {
        int id = (int) callbackID;
        long delay = Math.max(0, (long) duration);
        if (devSupportManager != null && devSupportManager.getDevSupportEnabled()
                && Math.abs(jsSchedulingTime - System.currentTimeMillis()) > TIME_DRIFT_WARNING_MS) {
            jsTimers().emitTimeDriftWarning("JS and device clocks differ by more than 60s, timers may fire at the wrong time");
        }
        // setTimeout(fn, 0): 立即回调
        if (delay == 0 && !repeats) {
            // Fires on the calling thread at once and never enters the queue.
            WritableArray ids = Arguments.createArray();
            ids.pushInt(id);
            jsTimers().callTimers(ids);
            return;
        }
        synchronized (this) {
            // A repeating timer waits at least 1 ms, so the looper can go idle between runs.
            Timer timer = new Timer(id, repeats ? Math.max(1, delay) : delay, repeats, SystemClock.uptimeMillis() + delay);
            // A reused id replaces its old timer; PriorityQueue.remove matches by equals, which
            // Timer leaves as identity, so exactly that entry is removed.
            Timer old = timersById.put(id, timer);
            if (old != null) timers.remove(old);
            timers.add(timer);
            scheduleNext();
        }
    }

    @ReactMethod
    public void deleteTimer(double timerId) {
        synchronized (this) {
            Timer timer = timersById.remove((int) timerId);
            if (timer != null) {
                timers.remove(timer);
                scheduleNext();
            }
        }
    }

    @ReactMethod
    public void setSendIdleEvents(boolean sendIdleEvents) {
        this.sendIdleEvents = sendIdleEvents;
        // Removing first keeps at most one idle loop running, however often this is called.
        handler.removeCallbacks(idleFrame);
        if (sendIdleEvents) {
            handler.postDelayed(idleFrame, FRAME_MS);
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        sendIdleEvents = false;
        handler.removeCallbacks(idleFrame);
        synchronized (this) {
            handler.removeCallbacks(fireTimers);
            timers.clear();
            timersById.clear();
        }
    }

    private void fireDueTimers() {
        WritableArray due = null;
        synchronized (this) {
            long now = SystemClock.uptimeMillis();
            // For example, at now 105 with one-shot timers A and B both due at 100 and a repeater
            // C due at 120, A and B fire together in one array and C stays queued.
            while (!timers.isEmpty() && timers.peek().targetTime <= now) {
                Timer timer = timers.poll();
                if (due == null) due = Arguments.createArray();
                due.pushInt(timer.id);
                if (timer.repeats) {
                    // 重复的计时器重新排队
                    timer.targetTime = now + timer.interval;
                    timers.add(timer);
                } else {
                    timersById.remove(timer.id);
                }
            }
            scheduleNext();
        }
        if (due != null) {
            // Sent after the lock is released, so the JS call is made without holding the queue.
            jsTimers().callTimers(due);
        }
    }

    private void scheduleNext() {
        handler.removeCallbacks(fireTimers);
        if (!timers.isEmpty()) {
            // Handler.postAtTime reads the uptime clock, which matches targetTime, since that
            // comes from SystemClock.uptimeMillis.
            handler.postAtTime(fireTimers, timers.peek().targetTime);
        }
    }

    private JSTimers jsTimers() {
        return getReactApplicationContext().getJSModule(JSTimers.class);
    }
}
