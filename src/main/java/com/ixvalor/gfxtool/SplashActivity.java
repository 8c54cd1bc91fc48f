/*
 * Shows a splash screen with a rectangle ad, then asks for storage read and write permissions.
 * Once both are granted and a network is up, a four-second countdown runs, after which a close
 * icon appears that opens SecondActivity. Denied permissions bring a retry-or-quit dialog or a
 * jump to settings. No network brings a dialog whose only button ends the activity. onDestroy
 * cancels the timer and destroys the ad.
 */
package com.ixvalor.gfxtool;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ixvalor.gfxtool.runtimepermission.PermissionResult;
import com.ixvalor.gfxtool.runtimepermission.RuntimePermission;
import com.ixvalor.gfxtool.runtimepermission.callbacks.PermissionListener;

import java.util.List;

public class SplashActivity extends AppCompatActivity {

    // Facebook Audience Network SDK
    AdView rectAdView;

    /**
     * Milliseconds, divided by 1000 for the progress bar, giving four steps.
     */
    int SPLASH_TIME_OUT=4000;

    TextView txtTime;
    private ProgressBar progressBarCircle;
    ImageView imgClose;
    /**
     * Created only after checkInterNet finds a network, so it may still be null in onDestroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);

        // Facebook Audience Network SDK
        showRectAd();

        progressBarCircle = findViewById(R.id.progressBarCircle);
        txtTime = findViewById(R.id.txtTime);
        imgClose = findViewById(R.id.img_close);
        imgClose.setColorFilter(getResources().getColor(R.color.colorBlack));
        // Max and starting progress are both 4, so the bar starts full and drains as the ticks
        // lower it.
        progressBarCircle.setMax(SPLASH_TIME_OUT / 1000);
        progressBarCircle.setProgress(SPLASH_TIME_OUT / 1000);
        txtTime.setVisibility(View.VISIBLE);
        progressBarCircle.setVisibility(View.VISIBLE);
        // The close icon stays hidden until the countdown finishes, and its click is the only path
        // to SecondActivity.
        imgClose.setVisibility(View.GONE);
        // Runs after the views are bound, since the countdown it can start writes to them.
        checkAllPerm();

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start next activity
                Intent intent=new Intent(SplashActivity.this,SecondActivity.class);
                startActivity(intent);
                // Finishing removes the splash, so Back from SecondActivity does not return to it.
                finish();
            }
        });
    }

    // Facebook Audience Network SDK
    private void showRectAd() {
        // showRectAD
        LinearLayout rectAdContainer = findViewById(R.id.recta_container);
        rectAdView = new AdView(SplashActivity.this, getString(R.string.rect_id), AdSize.RECTANGLE_HEIGHT_250);
        rectAdContainer.addView(rectAdView);
        // add device id to get test ads
        AdSettings.addTestDevice(getString(R.string.device_id));
        rectAdView.loadAd();
    }

    // Check all permission needed in the activity
    private void checkAllPerm() {
        RuntimePermission.askPermission(SplashActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .ask(new PermissionListener() {
                    // Call when all permissions accepted by user
                    @Override
                    public void onAccepted(final PermissionResult r, List<String> acceptedPermissionList) {
                        // The connectivity check runs only after all requested permissions are
                        // accepted.
                        checkInterNet();
                    }

                    // call when at least one permission is denied
                    @Override
                    public void onDenied(final PermissionResult permissionResult, List<String> deniedPermissionsList, List<String> permanentDeniedPermissionsList) {
                        if (permissionResult.hasDenied()) {
                            new AlertDialog.Builder(SplashActivity.this).setMessage("Please accept our permissions").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, final int which) {
                                    // Yes asks for the permissions again, while No dismisses the
                                    // dialog and closes the splash.
                                    permissionResult.askAgain();
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).show();
                        }
                        // Not an else branch: when a result is both denied and forever denied, the
                        // dialog shows and the settings screen opens too.
                        if (permissionResult.hasForeverDenied()) { // Can't ask in runTime but let you help your self
                            permissionResult.goToSettings();
                        }
                    }
                });
    }

    private void showCloseIcon() {
        // Ticks every 1000 ms over 4000 ms; integer division shows whole seconds, so a value of
        // 3999 displays as 3.
        countDownTimer = new CountDownTimer(SPLASH_TIME_OUT, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                txtTime.setText(String.valueOf(millisUntilFinished / 1000));
                progressBarCircle.setProgress((int) (millisUntilFinished / 1000));

            }

            @Override
            public void onFinish() {
                // Swaps the countdown views for the close icon.
                txtTime.setVisibility(View.GONE);
                progressBarCircle.setVisibility(View.GONE);
                imgClose.setVisibility(View.VISIBLE);
            }

        }.start();
    }

    // Check internet is available or not
    private void checkInterNet() {
        if (NetworkMonitor.isNetworkAvailable(SplashActivity.this)) {
            showCloseIcon();
        } else {
            // Not cancelable, so Ok, which finishes the activity, is the only way out, and the
            // countdown never starts.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SplashActivity.this);
            alertDialog.setTitle("No Connection")
                    .setCancelable(false)
                    .setMessage("Internet not available!")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }
    }

    // Facebook Audience Network SDK: Destroy Ad
    @Override
    public void onDestroy() {
        // Cancelling stops onTick and onFinish from touching views after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Exceptions from destroying the ad are printed rather than thrown, so super.onDestroy
        // still runs.
        try {
            if (rectAdView != null) {
                rectAdView.destroy();
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
