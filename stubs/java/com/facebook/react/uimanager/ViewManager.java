// Stand-in for React Native's ViewManager: RN's UIManager (and bridge) need native libraries that
// can't load in this JVM, so whoever plays JS creates views and sets props through these methods.
// C (RN's shadow node type) is unused: there is no layout engine here.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class ViewManager<T extends View, C> extends BaseJavaModule {
    private Map<String, Method> mPropSetters;

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** Makes the view, its id set to reactTag. */
    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    /**
     * Calls the @ReactProp setter named by each prop with the value converted to the setter's type;
     * a null value gives the annotation's default to a primitive setter. Props with no setter are
     * skipped.
     */
    public void updateProperties(T view, ReadableMap props) {
        Map<String, Object> values = props.toHashMap();
        ReadableMapKeySetIterator keys = props.keySetIterator();
        while (keys.hasNextKey()) {
            String name = keys.nextKey();
            Method setter = propSetters().get(name);
            if (setter == null) {
                continue;
            }
            ReadableType type = props.getType(name);
            Object value = type == ReadableType.Map ? props.getMap(name)
                    : type == ReadableType.Array ? props.getArray(name) : values.get(name);
            try {
                setter.invoke(this, view, convert(value, setter.getParameterTypes()[1], setter.getAnnotation(ReactProp.class)));
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    /** A command sent by name goes to receiveCommand(root, id, args) with its id from getCommandsMap(). */
    public void receiveCommand(T root, String commandId, ReadableArray args) {
        Map<String, Integer> commands = getCommandsMap();
        Integer id = commands != null ? commands.get(commandId) : null;
        if (id != null) {
            receiveCommand(root, id, args);
        }
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public void onDropViewInstance(T view) {
    }

    private synchronized Map<String, Method> propSetters() {
        if (mPropSetters == null) {
            Map<String, Method> setters = new HashMap<>();
            for (Method method : getClass().getMethods()) {
                ReactProp prop = method.getAnnotation(ReactProp.class);
                if (prop != null && method.getParameterCount() == 2) {
                    setters.put(prop.name(), method);
                }
            }
            mPropSetters = setters;
        }
        return mPropSetters;
    }

    private static Object convert(Object value, Class<?> type, ReactProp prop) {
        if (type == boolean.class) {
            return value == null ? prop.defaultBoolean() : value;
        } else if (type == int.class) {
            return value == null ? prop.defaultInt() : ((Number) value).intValue();
        } else if (type == float.class) {
            return value == null ? prop.defaultFloat() : ((Number) value).floatValue();
        } else if (type == double.class) {
            return value == null ? prop.defaultDouble() : ((Number) value).doubleValue();
        } else if (value == null) {
            return null;
        } else if (type == Integer.class) {
            return ((Number) value).intValue();
        } else if (type == Float.class) {
            return ((Number) value).floatValue();
        } else if (type == Double.class) {
            return ((Number) value).doubleValue();
        }
        return value;
    }
}
