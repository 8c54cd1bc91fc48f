/*
 * Checks a set of runtime permissions and reports the outcome to a PermissionListener.
 * ask(listener) stores the listener and runs the check. If every permission is already granted,
 * onAccepted is called straight away with all of them. Otherwise a PermissionFragment with no view
 * is added to the activity and requests only the missing permissions. When the answer arrives, the
 * fragment sorts each refusal into denied or forever denied, removes itself, and calls onAccepted
 * or onDenied.
 */
package com.ixvalor.gfxtool.runtimepermission;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.ixvalor.gfxtool.runtimepermission.callbacks.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RuntimePermission {

    /**
     * Tag under which the PermissionFragment is added to the activity's fragment manager.
     */
    private static final String TAG = "RuntimePermissionFragment";

    final FragmentActivity activity;
    private final String[] permissions;
    /**
     * Set by ask(listener); the no-argument ask() calls it without a null check, so ask(listener)
     * must have run first.
     */
    private PermissionListener listener;

    private RuntimePermission(FragmentActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public static RuntimePermission askPermission(FragmentActivity activity, String... permissions) {
        return new RuntimePermission(activity, permissions);
    }

    public void ask(PermissionListener listener) {
        this.listener = listener;
        ask();
    }

    /**
     * Requests only the permissions not yet granted, but reports results against the whole set
     * given to askPermission.
     */
    void ask() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing is missing, so no fragment is added and no system request is made; both refusal
        // lists are the same immutable empty list.
        if (missing.isEmpty()) {
            List<String> none = Collections.emptyList();
            listener.onAccepted(new PermissionResult(this, none, none), Arrays.asList(permissions));
            return;
        }
        // The activity does not forward the result: a headless fragment asks and receives it
        PermissionFragment fragment = new PermissionFragment();
        // Set before the request so the fragment can reach the permissions and listener when the
        // answer comes back.
        fragment.runtimePermission = this;
        // commitNow attaches the fragment at once, which Fragment.requestPermissions needs;
        // allowing state loss lets this run after the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        // The request code 1 is never checked when the answer arrives.
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    /**
     * Public and static so the system can build it again with its no-argument constructor; a
     * rebuilt copy has a null runtimePermission.
     */
    public static class PermissionFragment extends Fragment {

        RuntimePermission runtimePermission;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // A fragment the system rebuilt has no request of its own: the new activity asks again
            if (runtimePermission == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Starts from every permission asked, including ones granted before the request, and
            // drops each refusal. For example, if WRITE and READ are asked, READ is already held
            // and WRITE is refused with a rationale, the result is accepted [READ] and denied
            // [WRITE].
            List<String> accepted = new ArrayList<>(Arrays.asList(runtimePermission.permissions));
            List<String> denied = new ArrayList<>();
            List<String> foreverDenied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                accepted.remove(permissions[i]);
                // No rationale may be shown once the user chose "don't ask again"
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    denied.add(permissions[i]);
                } else {
                    foreverDenied.add(permissions[i]);
                }
            }
            // An interrupted request comes back empty: what is still missing counts as denied
            if (grantResults.length == 0) {
                for (String permission : runtimePermission.permissions) {
                    if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                        accepted.remove(permission);
                        denied.add(permission);
                    }
                }
            }
            // The fragment is removed whichever way the answer went, before the listener runs.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            PermissionResult result = new PermissionResult(runtimePermission, denied, foreverDenied);
            // One entry in either refusal list is enough to call onDenied instead of onAccepted.
            if (denied.isEmpty() && foreverDenied.isEmpty()) {
                runtimePermission.listener.onAccepted(result, accepted);
            } else {
                runtimePermission.listener.onDenied(result, denied, foreverDenied);
            }
        }
    }
}
