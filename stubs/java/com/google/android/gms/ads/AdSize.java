/*
 * STAND-IN for the Google Mobile Ads SDK (not served in a version with LoadAdError); ad services
 * are not rebuilt. Only the members that the app calls. No ad ever loads here: a load reports a
 * failure to its listener, so the app runs its own fallbacks.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, BANNER.height);
    }
}
