/*
 * Drives BleServerImpl through the proxy that BleDynamicProxy builds. An SDK bound with
 * bindExternalSDK before init is handed out under its type, initialised on first lookup and then
 * reused. destroy tears it down, and the next lookup initialises it again. The second test shows
 * that checkBlePermission needs both the LE feature and an enabled adapter once the location
 * permissions are granted.
 */
package com.gallalor.ble.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

import com.gallalor.ble.BleServer;
import com.gallalor.ble.exceptions.BleSDKNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** BleServerImpl behind BleDynamicProxy: the SDK cache, the missing-SDK error and the Bluetooth check. */
@RunWith(RobolectricTestRunner.class)
public class BleServerImplTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sdkIsInitialisedOnceUntilDestroyAndUnknownTypesThrow() throws Exception {
        // One-element arrays act as counters, because the anonymous subclass may only capture
        // effectively final locals but may still change an array's element.
        int[] inits = {0};
        int[] destroys = {0};
        CommonBleSDK sdk = new CommonBleSDK() {
            @Override
            public void onInit(Context context, BleServerImpl.BleHandler handler) {
                super.onInit(context, handler);
                inits[0]++;
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                destroys[0]++;
            }
        };
        // The SDK is bound under type 100001 only, so the lookup of 100201 further down has
        // nothing to find.
        Map<Integer, com.gallalor.ble.BleSDK> sdks = new HashMap<>();
        sdks.put(100001, sdk);
        BleServer server = new BleDynamicProxy().newProxyInstance();
        server.bindExternalSDK(sdks);
        server.init(app);

        // Two lookups of the same type return the same instance and run onInit once, which keeps
        // the init count at 1.
        assertSame(sdk, server.getBleSDK(100001));
        assertSame(sdk, server.getBleSDK(100001));
        assertEquals(1, inits[0]);
        try {
            server.getBleSDK(100201);
            fail();
        } catch (BleSDKNotFoundException expected) {
            // the proxy hands on the SDK's own exception, not a reflection wrapper
        }

        // destroy runs onDestroy once and drops the initialised state, which the next lookup shows
        // by running onInit again and raising the count to 2.
        server.destroy();
        assertEquals(1, destroys[0]);
        server.getBleSDK(100001);
        assertEquals(2, inits[0]);
    }

    @Test
    public void bluetoothMustBeSupportedAndOn() {
        BleServer server = new BleDynamicProxy().newProxyInstance();
        server.init(app);
        // The permissions are granted first, so only the LE feature and the adapter state decide
        // each result below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertFalse(server.checkBlePermission(app));

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // switched on, but reported only on the next check
        assertFalse(server.checkBlePermission(app));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(server.checkBlePermission(app));
    }
}
