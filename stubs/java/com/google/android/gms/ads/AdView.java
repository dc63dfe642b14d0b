/*
 * STAND-IN for the Google Mobile Ads SDK (not served in a version with LoadAdError); ad services
 * are not rebuilt. Only the members that the app calls. No ad ever loads here: a load reports a
 * failure to its listener, so the app runs its own fallbacks.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Reports "no fill" on the main thread, to the listener set by then.
     */
    public void loadAd(AdRequest adRequest) {
        AdRequest.postNoFill(() -> adListener);
    }
}
