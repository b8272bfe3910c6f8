/*
 * Android service that owns one BleAdapter, built in onCreate, and carries out the start, connect
 * and disconnect actions that ServiceCommand sends as intents. onBind returns null, so callers
 * reach it only through startService, and results travel back on EventBus rather than through the
 * service.
 */
package com.gallalor.ble.impl.ota;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.rd.rdutils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class BluetoothLeService extends Service {
    private BleAdapter adapter;
    private final String TAG = "RIVEN";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        adapter = new BleAdapter(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case ServiceCommand.SERVICE_ACTION_START:
                        // START only logs; sending it brings the service up, so onCreate builds
                        // the adapter before any connect arrives.
                        LogUtils.v(TAG + "=======> SERVICE_ACTION_START");
                        break;
                    case ServiceCommand.SERVICE_ACTION_CONNECT:
                        String address = intent.getStringExtra(ServiceCommand.SERVICE_DATA_BASE);
                        // Progress is reported through the state events MyNordicListener posts;
                        // an address bindDevice refuses is reported as unbound (-2) here.
                        if (!adapter.bindDevice(address)) {
                            EventBus.getDefault().post(new BleStateEvent(-2));
                        }
                        break;
                    case ServiceCommand.SERVICE_ACTION_DISCONNECT:
                        adapter.unbindDevice();
                        break;
                }
            }
        }
        // A null intent, or one with no action or an unknown action, falls through to the
        // superclass result with nothing done.
        return super.onStartCommand(intent, flags, startId);
    }


}
