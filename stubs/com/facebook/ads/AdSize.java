// Stand-in for the Facebook Audience Network SDK, an ad service that is not served here: no ads are shown.
package com.facebook.ads;

public enum AdSize {
    RECTANGLE_HEIGHT_250
}
