// Stand-in for the Facebook Audience Network SDK, an ad service that is not served here: no ads are shown.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
