/*
 * Stand-in for the Icomon SDK's ICDeviceManagerConfig (not served): the context the manager
 * scans with.
 */
package cn.icomon.icdevicemanager.model.other;

import android.content.Context;

public class ICDeviceManagerConfig {
    public Context context;
}
