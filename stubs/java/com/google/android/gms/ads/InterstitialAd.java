/*
 * STAND-IN for the Google Mobile Ads SDK (not served in a version with LoadAdError); ad services
 * are not rebuilt. Only the members that the app calls. No ad ever loads here: a load reports a
 * failure to its listener, so the app runs its own fallbacks.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Reports "no fill" on the main thread; the interstitial never becomes ready.
     */
    public void loadAd(AdRequest adRequest) {
        AdRequest.postNoFill(() -> adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
