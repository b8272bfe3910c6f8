package com.gallalor;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JsEvents;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Plays JavaScript's part against the native modules and view managers the app registered: finds
 * them by getName() and calls @ReactMethods with JSON arguments, the way the bridge would. Events
 * the app sends to JS are printed by the React Native stand-in; see JsEvents for listening to them.
 */
public final class JsPlayer {
    private JsPlayer() {
    }

    private static ReactInstanceManager manager() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    /** The current ReactContext; if there is none it is created and the main looper run until it exists. */
    public static ReactApplicationContext context() {
        ReactInstanceManager manager = manager();
        if (manager.getCurrentReactContext() == null) {
            manager.createReactContextInBackground(); // does nothing once started
            for (int i = 0; i < 10 && manager.getCurrentReactContext() == null; i++) {
                ShadowLooper.idleMainLooper();
            }
            if (manager.getCurrentReactContext() == null) {
                throw new IllegalStateException("the ReactContext was not created");
            }
        }
        return (ReactApplicationContext) manager.getCurrentReactContext();
    }

    public static NativeModule module(String name) {
        for (NativeModule module : context().getNativeModules()) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        throw new IllegalArgumentException("no native module " + name);
    }

    public static ViewManager viewManager(String name) {
        for (ViewManager viewManager : manager().getOrCreateViewManagers(context())) {
            if (viewManager.getName().equals(name)) {
                return viewManager;
            }
        }
        throw new IllegalArgumentException("no view manager " + name);
    }

    /**
     * Calls the @ReactMethod of that name whose non-Callback/Promise parameters match the JSON
     * arguments in number, e.g. call("BleModule", "connect", "[100101, \"AA:BB\"]"). Every
     * Callback or Promise parameter gets the returned Result. The call runs on this thread and the
     * main looper is not run. An exception from the method goes to context().handleException, as
     * the bridge would hand it on.
     */
    public static Result call(String moduleName, String methodName, String jsonArgs) {
        NativeModule module = module(moduleName);
        JSONArray args;
        try {
            args = new JSONArray(jsonArgs == null || jsonArgs.isEmpty() ? "[]" : jsonArgs);
        } catch (JSONException e) {
            throw new IllegalArgumentException("arguments are not a JSON array: " + jsonArgs, e);
        }
        Method method = findMethod(module, methodName, args.length());
        Result result = new Result(moduleName + "." + methodName);
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0, next = 0; i < types.length; i++) {
            values[i] = isCallback(types[i]) ? result : convert(args.opt(next++), types[i]);
        }
        try {
            method.setAccessible(true);
            result.returned = method.invoke(module, values);
            if (method.getAnnotation(ReactMethod.class).isBlockingSynchronousMethod()) {
                System.out.println("return " + result.label + " " + JsEvents.toJson(result.returned));
            }
        } catch (InvocationTargetException e) {
            if (!(e.getCause() instanceof Exception)) {
                throw (Error) e.getCause();
            }
            context().handleException((Exception) e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private static Method findMethod(NativeModule module, String name, int jsArgCount) {
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(name) || method.getAnnotation(ReactMethod.class) == null) {
                continue;
            }
            int count = 0;
            for (Class<?> type : method.getParameterTypes()) {
                count += isCallback(type) ? 0 : 1;
            }
            if (count == jsArgCount) {
                return method;
            }
        }
        throw new IllegalArgumentException("no @ReactMethod " + module.getName() + "." + name + " taking " + jsArgCount + " arguments");
    }

    private static boolean isCallback(Class<?> type) {
        return type == Callback.class || type == Promise.class;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || value == JSONObject.NULL) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("null passed for a " + type + " parameter");
            }
            return null;
        } else if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        } else if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        } else if (type == ReadableMap.class) {
            return JavaOnlyMap.from((JSONObject) value);
        } else if (type == ReadableArray.class) {
            return JavaOnlyArray.from((JSONArray) value);
        } else if (type == boolean.class || type == Boolean.class) {
            return (Boolean) value;
        } else if (type == String.class) {
            return (String) value;
        }
        throw new IllegalArgumentException("JsPlayer can't pass a " + type.getName());
    }

    /** What JS got back from one call: callback arguments, promise outcome, or the return value. */
    public static final class Result implements Callback, Promise {
        private final String label;
        private volatile Object[] args;
        private volatile Object resolved;
        private volatile String rejectCode;
        private volatile String rejectMessage;
        private volatile Object returned;
        private volatile boolean done;

        Result(String label) {
            this.label = label;
        }

        @Override
        public void invoke(Object... args) {
            System.out.println("callback " + label + " " + JsEvents.toJson(args));
            this.args = args;
            done = true;
        }

        @Override
        public void resolve(Object value) {
            System.out.println("resolve " + label + " " + JsEvents.toJson(value));
            resolved = value;
            done = true;
        }

        @Override
        public void reject(String code, String message) {
            System.out.println("reject " + label + " " + code + " " + JsEvents.toJson(message));
            rejectCode = code;
            rejectMessage = message;
            done = true;
        }

        /** The callback's arguments (null if not invoked), the promise's outcome, the return value. */
        public Object[] args() {
            return args;
        }

        public Object resolved() {
            return resolved;
        }

        public String rejectCode() {
            return rejectCode;
        }

        public String rejectMessage() {
            return rejectMessage;
        }

        public Object returned() {
            return returned;
        }

        /** True once the callback was invoked or the promise settled. */
        public boolean done() {
            return done;
        }
    }
}
