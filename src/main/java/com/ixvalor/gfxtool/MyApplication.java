/*
 * Application subclass that initializes the Audience Network SDK once, when the process creates
 * it.
 */
package com.ixvalor.gfxtool;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Facebook Audience Network SDK
        AudienceNetworkAds.initialize(this);
    }
}
