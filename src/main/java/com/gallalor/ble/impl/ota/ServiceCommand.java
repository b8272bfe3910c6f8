/*
 * Builds explicit intents for BluetoothLeService and delivers them with startService, so each
 * command starts the service if needed and is handled in its onStartCommand. The action string
 * picks the branch there, and connect carries the address in the SERVICE_DATA_BASE extra.
 */
package com.gallalor.ble.impl.ota;

import android.content.Context;
import android.content.Intent;

public class ServiceCommand {
    public static final String SERVICE_ACTION_START = "SERVICE_ACTION_START";
    public static final String SERVICE_ACTION_CONNECT = "SERVICE_ACTION_CONNECT";
    public static final String SERVICE_ACTION_DISCONNECT = "SERVICE_ACTION_DISCONNECT";
    public static final String SERVICE_DATA_BASE = "SERVICE_DATA_BASE";

    public static void start(Context context) {
        Intent intent = new Intent(context, BluetoothLeService.class);
        intent.setAction(SERVICE_ACTION_START);
        startService(context, intent);
    }

    public static void connect(Context context, String addressStr) {
        Intent intent = new Intent(context, BluetoothLeService.class);
        intent.setAction(SERVICE_ACTION_CONNECT);
        intent.putExtra(SERVICE_DATA_BASE, addressStr);
        startService(context, intent);
    }

    public static void disConnect(Context context) {
        Intent intent = new Intent(context, BluetoothLeService.class);
        intent.setAction(SERVICE_ACTION_DISCONNECT);
        startService(context, intent);
    }

    private static void startService(Context context, Intent intent) {
        context.startService(intent);
    }

    private static void stopService(Context context, Intent intent) {
        context.stopService(intent);
    }

    /**
     * The explicit class names the service to stop. The START action set here does not reach
     * onStartCommand.
     */
    public static void stopService(Context context) {
        Intent intent = new Intent(context, BluetoothLeService.class);
        intent.setAction(SERVICE_ACTION_START);
        stopService(context, intent);
    }
}
