/*
 * Stand-in for XXPermissions' Permission names (com.hjq.permissions, not served here): the ones
 * this app asks for.
 */
package com.hjq.permissions;

public final class Permission {
    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
}
