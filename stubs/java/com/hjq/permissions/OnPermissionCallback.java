/*
 * Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions, not served here): what
 * XXPermissions.request reports, granted permissions (all: every one asked for) and denied ones
 * (never: the system will not ask the user again).
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
