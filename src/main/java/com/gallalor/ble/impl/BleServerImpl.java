/*
 * Serves Bluetooth backends by numeric type. bindExternalSDK supplies the map, and getBleSDK moves
 * each backend into a local cache on its first request, initialising it then with the stored
 * context and its own BleHandler over one main-looper Handler. init must run first, because both
 * that initialisation and isSupportBle read the stored context. checkBlePermission checks BLE
 * support, location permission and whether the adapter is on, prompting where needed. destroy
 * tears down the cached backends and drops every pending main-thread task.
 */
package com.gallalor.ble.impl;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.gallalor.app.global.Global;
import com.gallalor.ble.BleSDK;
import com.gallalor.ble.BleServer;
import com.gallalor.ble.exceptions.BleSDKNotFoundException;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BleServerImpl implements BleServer {

    /**
     * Backends already initialised; a type enters only through getBleSDK, so onInit runs once per
     * type until destroy clears this map.
     */
    private final Map<Integer, BleSDK> sdkCache = new ArrayMap<>();

    /**
     * Checked together: isGranted reports true only when both are held.
     */
    private static final String[] blePermission = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Bound to the main looper, so this object can be created on any thread.
     */
    private final Handler commonHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private Map<Integer, BleSDK> externalSDK = new ArrayMap<>();

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void bindExternalSDK(Map<Integer, BleSDK> sdkMap) {
        // Keeps the caller's map itself, not a copy, so later changes to it are seen by getBleSDK.
        externalSDK = sdkMap;
    }

    @Override
    public <T extends BleSDK> T getBleSDK(int type) throws BleSDKNotFoundException {
        BleSDK sdk = sdkCache.get(type);
        if (sdk != null) {
            // Unchecked cast: a T that does not match the stored backend fails with
            // ClassCastException at the caller.
            return (T) sdk;
        } else {
            sdk = externalSDK.get(type);
            if (sdk != null) {
                // Cached before onInit, so a repeat lookup returns this instance without
                // initialising it again.
                sdkCache.put(type, sdk);
                // Each backend gets its own BleHandler, so it can drop just its own posts while
                // sharing the main-looper Handler.
                sdk.onInit(context, new BleHandler(commonHandler));
                return (T) sdk;
            } else {
                throw new BleSDKNotFoundException(type);
            }
        }
    }

    @Override
    public boolean checkBlePermission(Context context) {
        // Reads the stored context, not the parameter, so init must have run.
        if (!isSupportBle()) {
            Global.showToast("该设备不支持蓝牙功能");
            return false;
        }
        boolean hasPermission = XXPermissions.isGranted(context, blePermission);
        // When permission is missing, a request starts and false comes back at once; the outcome
        // arrives later in the callback, so callers must check again.
        if (!hasPermission) {
            XXPermissions.with(context)
                    .permission(Permission.ACCESS_COARSE_LOCATION)
                    .permission(Permission.ACCESS_FINE_LOCATION)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            Global.showToast("授权成功");
                            BluetoothAdapter.getDefaultAdapter().enable();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // never means the user blocked further prompts, so the dialog offers
                            // the settings screen as the only way to grant it.
                            if (never) {
                                new AlertDialog.Builder(context)
                                        .setTitle("授权提示")
                                        .setMessage("搜索周围的蓝牙设备，需要开启位置权限")
                                        .setCancelable(false)
                                        .setNeutralButton("取消", (dialog, which) -> dialog.dismiss())
                                        .setPositiveButton("去开启", (dialog, which) -> XXPermissions.startPermissionActivity(context, permissions))
                                        .create()
                                        .show();
                            } else {
                                Global.showToast("获取位置权限失败");
                            }
                        }

                    });
        } else {
            // Permission is held but the adapter is off: enabling is requested and false is
            // returned, so true comes back only when permission is held and the adapter is already
            // on.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                BluetoothAdapter.getDefaultAdapter().enable();
                return false;
            }
        }
        return hasPermission;
    }

    public boolean isSupportBle() {
        // BLE APIs start at API level 18.
        return (Build.VERSION.SDK_INT >= 18) && context.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    @Override
    public void destroy() {
        if (sdkCache.size() > 0) {
            for (Integer type : sdkCache.keySet()) {
                BleSDK sdk = sdkCache.get(type);
                if (sdk != null) {
                    sdk.onDestroy();
                }
            }
            // externalSDK is kept, so a later getBleSDK initialises the backend again with a new
            // BleHandler.
            sdkCache.clear();
        }
        // Also removes tasks posted through any BleHandler, since they all share this Handler.
        commonHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Posts to the shared Handler and remembers each Runnable, so one backend can cancel only its
     * own tasks.
     */
    public static class BleHandler {

        private Handler commonHandler;
        /**
         * A Set: posting one Runnable twice stores it once, and removeCallbacks then drops every
         * pending post of it.
         */
        private Set<Runnable> callbacks = new HashSet<>();

        public BleHandler(Handler handler) {
            commonHandler = handler;
        }

        public void post(Runnable runnable) {
            postDelayed(runnable, 0);
        }

        public void postDelayed(Runnable runnable, long delay) {
            if (runnable == null) {
                return;
            }
            callbacks.add(runnable);
            commonHandler.postDelayed(runnable, delay);
        }

        public void removeCallbacks(Runnable runnable) {
            callbacks.remove(runnable);
            commonHandler.removeCallbacks(runnable);
        }

        public void removeAllCallbacks() {
            if (callbacks.size() > 0) {
                Log.w(TAG, "removeCallbacks->callbacks.size=" + callbacks.size());
                for (Runnable runnable : callbacks) {
                    commonHandler.removeCallbacks(runnable);
                }
                callbacks.clear();
            }
            // Both fields are nulled, so this wrapper must not be used again; a later post would
            // throw NullPointerException.
            callbacks = null;
            commonHandler = null;
        }
    }

}
