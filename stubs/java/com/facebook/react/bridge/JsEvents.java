// Stand-in only (React Native has no such class): RN's bridge needs native libraries that can't
// load in this JVM, so calls into JS modules end here. Each is printed as one line
// "JS <name> [<viewTag> ]<json>" and handed to the listeners that Launch or a test added.
package com.facebook.react.bridge;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class JsEvents {
    public interface Listener {
        /**
         * @param name    the event name for emit/receiveEvent, the method name for other JS modules
         *                (e.g. "callTimers")
         * @param viewTag the view's tag for receiveEvent, otherwise -1
         * @param data    the map, array or value passed (the argument array if a method has several)
         */
        void onEvent(String name, int viewTag, Object data);
    }

    // Static, so listeners outlive a test: remove them or call clearListeners() when done.
    private static final List<Listener> sListeners = new CopyOnWriteArrayList<>();

    private JsEvents() {
    }

    public static void addListener(Listener listener) {
        sListeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        sListeners.remove(listener);
    }

    public static void clearListeners() {
        sListeners.clear();
    }

    /** JSON text for a JS value: maps, arrays, Bundles, collections, strings, numbers, null. */
    public static String toJson(Object value) {
        try {
            Object json = jsonValue(value);
            if (json instanceof String) {
                return JSONObject.quote((String) json);
            }
            // a whole double prints as in JS: 5, not 5.0
            return json instanceof Number ? JSONObject.numberToString((Number) json) : String.valueOf(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static void send(String name, int viewTag, Object data) {
        System.out.println("JS " + name + " " + (viewTag == -1 ? "" : viewTag + " ") + toJson(data));
        for (Listener listener : sListeners) {
            listener.onEvent(name, viewTag, data);
        }
    }

    /** The object ReactContext.getJSModule hands out for a JS module interface. */
    @SuppressWarnings("unchecked")
    static <T> T jsModule(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "JS module " + type.getName();
                }
            }
            if (method.getName().equals("receiveEvent") && args.length == 3) {
                send((String) args[1], (Integer) args[0], args[2]);
            } else if (method.getName().equals("emit") && args.length == 2) {
                send((String) args[0], -1, args[1]);
            } else {
                send(method.getName(), -1, args == null ? null : args.length == 1 ? args[0] : args);
            }
            return null;
        });
    }

    @SuppressWarnings("deprecation") // Bundle.get: the launch options' values are of any type
    private static Object jsonValue(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        } else if (value instanceof JavaOnlyMap) {
            return jsonObject(((JavaOnlyMap) value).mBackingMap);
        } else if (value instanceof JavaOnlyArray) {
            return jsonArray(((JavaOnlyArray) value).mBackingList);
        } else if (value instanceof Map) {
            return jsonObject((Map<?, ?>) value);
        } else if (value instanceof Collection) {
            return jsonArray((Collection<?>) value);
        } else if (value instanceof Object[]) {
            return jsonArray(Arrays.asList((Object[]) value));
        } else if (value instanceof Bundle) {
            Bundle bundle = (Bundle) value;
            JSONObject json = new JSONObject();
            for (String key : bundle.keySet()) {
                json.put(key, jsonValue(bundle.get(key)));
            }
            return json;
        } else if (value instanceof Number && !Double.isFinite(((Number) value).doubleValue())) {
            return String.valueOf(value);
        }
        Object wrapped = JSONObject.wrap(value);
        return wrapped != null ? wrapped : String.valueOf(value);
    }

    private static JSONObject jsonObject(Map<?, ?> map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            json.put(String.valueOf(entry.getKey()), jsonValue(entry.getValue()));
        }
        return json;
    }

    private static JSONArray jsonArray(Collection<?> values) throws JSONException {
        JSONArray json = new JSONArray();
        for (Object value : values) {
            json.put(jsonValue(value));
        }
        return json;
    }
}
