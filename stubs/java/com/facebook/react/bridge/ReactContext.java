// Stand-in for React Native's ReactContext: RN's bridge (CatalystInstance) needs native libraries
// that can't load in this JVM, so this plain ContextWrapper holds the native modules itself, hands
// out printing proxies for JS modules (see JsEvents) and forwards host lifecycle and activity events.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
    private final Map<String, NativeModule> mNativeModules = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<Class<?>, Object> mJSModules = new ConcurrentHashMap<>();
    private final Set<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArraySet<>();
    private final Set<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArraySet<>();
    private volatile WeakReference<Activity> mCurrentActivity;
    private volatile boolean mResumed;
    private volatile NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * Stand-in only: in React Native the modules come from the CatalystInstance; here
     * ReactInstanceManager registers them when it creates the context. A later module with the
     * same name replaces an earlier one.
     */
    public void registerNativeModules(Collection<? extends NativeModule> modules) {
        for (NativeModule module : modules) {
            mNativeModules.put(module.getName(), module);
        }
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : getNativeModules()) {
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        return null;
    }

    public NativeModule getNativeModule(String moduleName) {
        return mNativeModules.get(moduleName);
    }

    public Collection<NativeModule> getNativeModules() {
        synchronized (mNativeModules) {
            return Collections.unmodifiableList(new ArrayList<>(mNativeModules.values()));
        }
    }

    /** A proxy of the JS module interface whose calls are printed and handed to JsEvents listeners. */
    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        return (T) mJSModules.computeIfAbsent(jsInterface, type -> JsEvents.jsModule(type));
    }

    public Activity getCurrentActivity() {
        WeakReference<Activity> activity = mCurrentActivity;
        return activity == null ? null : activity.get();
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    /** A listener added while the host is resumed is told onHostResume() right away. */
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.add(listener);
        if (mResumed) {
            listener.onHostResume();
        }
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.remove(listener);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.remove(listener);
    }

    public void setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
        mNativeModuleCallExceptionHandler = handler;
    }

    /** Goes to the handler set on ReactInstanceManagerBuilder; without one it is rethrown. */
    public void handleException(Exception e) {
        NativeModuleCallExceptionHandler handler = mNativeModuleCallExceptionHandler;
        if (handler != null) {
            handler.handleException(e);
        } else if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        } else {
            throw new RuntimeException(e);
        }
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        mResumed = true;
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        mResumed = false;
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        mResumed = false;
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (activity != null) {
            mCurrentActivity = new WeakReference<>(activity);
        }
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onNewIntent(intent);
        }
    }

    /** Tells every native module the instance is gone and drops the listeners. */
    public void destroy() {
        for (NativeModule module : getNativeModules()) {
            module.onCatalystInstanceDestroy();
        }
        mLifecycleEventListeners.clear();
        mActivityEventListeners.clear();
    }
}
