/*
 * Outcome of one permission request passed to a listener: it holds the request and its denied and
 * forever-denied lists, and offers two follow-ups, asking again or opening the app's system
 * settings page.
 */
package com.ixvalor.gfxtool.runtimepermission;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

public class PermissionResult {

    private final RuntimePermission runtimePermission;
    private final List<String> denied;
    private final List<String> foreverDenied;

    /**
     * The lists are kept by reference, so later changes to them show through hasDenied and
     * hasForeverDenied.
     */
    PermissionResult(RuntimePermission runtimePermission, List<String> denied, List<String> foreverDenied) {
        this.runtimePermission = runtimePermission;
        this.denied = denied;
        this.foreverDenied = foreverDenied;
    }

    public boolean hasDenied() {
        return !denied.isEmpty();
    }

    public boolean hasForeverDenied() {
        return !foreverDenied.isEmpty();
    }

    // Ask the same permissions again, with the same listener
    public void askAgain() {
        runtimePermission.ask();
    }

    // Open this app's details screen in the system settings
    public void goToSettings() {
        // A package-scheme Uri selects this app's own entry.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", runtimePermission.activity.getPackageName(), null));
        runtimePermission.activity.startActivity(intent);
    }
}
