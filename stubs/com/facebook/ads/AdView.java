// Stand-in for the Facebook Audience Network SDK, an ad service that is not served here: no ads are shown.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        // The rectangle's slot is 250 dp high
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(250 * context.getResources().getDisplayMetrics().density)));
    }

    /**
     * This loads nothing here, unlike the SDK, which requests an ad.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
