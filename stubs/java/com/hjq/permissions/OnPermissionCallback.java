/*
 * Stands in for XXPermissions' OnPermissionCallback (com.hjq.permissions, not served on Maven
 * Central): the outcome of XXPermissions.request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** all: every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: the user blocked further prompts for one of them, only the settings page can grant it. */
    void onDenied(List<String> permissions, boolean never);
}
