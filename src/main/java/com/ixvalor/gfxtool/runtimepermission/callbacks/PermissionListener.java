/*
 * Callback for a permission request: each method receives the PermissionResult, plus the granted
 * names or the denied and forever-denied names.
 */
package com.ixvalor.gfxtool.runtimepermission.callbacks;

import com.ixvalor.gfxtool.runtimepermission.PermissionResult;

import java.util.List;

public interface PermissionListener {
    void onAccepted(PermissionResult permissionResult, List<String> accepted);

    void onDenied(PermissionResult permissionResult, List<String> denied, List<String> foreverDenied);
}
