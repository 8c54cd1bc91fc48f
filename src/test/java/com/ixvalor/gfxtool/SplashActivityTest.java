/*
 * Robolectric tests of SplashActivity, started with the intent the launcher would use. They cover
 * the countdown and ad slot that lead to the GFX screen, and the storage permission flow. The
 * tests answer the screen's permission request through the activity that carries it, so the
 * answers reach RuntimePermission's fragment. That covers a refusal that may be asked again, one
 * marked don't ask again, an interrupted request, and a screen rebuilt while the request is open.
 * One test also checks the dialog shown with no network.
 */
package com.ixvalor.gfxtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Both permissions the splash screen asks for, in the order answer() reports results.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    // Started as the phone's launcher starts the app
    private SplashActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixvalor.gfxtool");
        // Confirms the app's launcher entry resolves to SplashActivity before building it.
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    // Answers the screen's permission request as the system does; no answer is an interrupted request
    private void answer(SplashActivity activity, Integer grant) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        // A null result carries no grant results, which RuntimePermission treats as an interrupted
        // request. Otherwise the same answer is given for both permissions in STORAGE.
        Intent result = grant == null ? null : new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant, grant});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    @Test
    public void countsDownThenCloseIconOpensGfxScreen() {
        // Granting storage first means nothing is missing, so no request or dialog gets in the way
        // of the countdown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        SplashActivity activity = launch();
        // The app manifest must name MyApplication, or this check fails.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        LinearLayout adSlot = activity.findViewById(R.id.recta_container);
        assertTrue(adSlot.getChildAt(0) instanceof AdView);

        ProgressBar progressBarCircle = activity.findViewById(R.id.progressBarCircle);
        // The circle's maximum is 4, and after one simulated second it must show 2 both as text
        // and as progress.
        assertEquals(4, progressBarCircle.getMax());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView txtTime = activity.findViewById(R.id.txtTime);
        assertEquals("2", txtTime.getText().toString());
        assertEquals(2, progressBarCircle.getProgress());
        assertEquals(View.VISIBLE, progressBarCircle.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_close).getVisibility());

        // Three more seconds end the countdown: the time text is hidden and the close icon
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, txtTime.getVisibility());
        View close = activity.findViewById(R.id.img_close);
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionsAskAgainOnYesAndCloseOnNo() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String permission : STORAGE) {
            // With a rationale allowed, a refusal counts as denied rather than forever denied,
            // which leads to the "accept" dialog.
            shadowOf(pm).setShouldShowRequestPermissionRationale(permission, true);
        }
        SplashActivity activity = launch();
        PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        answer(activity, PackageManager.PERMISSION_DENIED);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please accept our permissions", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button must make a new permission request, seen as a different request
        // object.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());

        // An interrupted answer leaves both permissions missing, so they count as denied and a new
        // dialog is shown.
        answer(activity, null);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void foreverDeniedPermissionsOpenAppSettings() {
        SplashActivity activity = launch();
        // No rationale is set, so the refusal counts as forever denied and the screen opens this
        // app's system settings page.
        answer(activity, PackageManager.PERMISSION_DENIED);

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.ixvalor.gfxtool", settings.getData().toString());
    }

    @Test
    public void answerReachingARecreatedScreenLeavesItToAskAgain() {
        // The system keeps its dialog open and answers the rebuilt screen
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().recreate().get();
        answer(activity, PackageManager.PERMISSION_DENIED);
        // The rebuilt screen must still end in the "accept" dialog.
        assertEquals("Please accept our permissions", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void noConnectionShowsDialogAndOkCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports the mobile network as disconnected before launch, so the screen shows its
        // no-connection dialog.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        SplashActivity activity = launch();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Connection", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
