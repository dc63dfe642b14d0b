/*
 * STAND-IN for the AppBrain SDK (not served); an ad service, not rebuilt. Only the members that the
 * app calls. No ad loads here: the interstitial reports that it failed to load, the banner is an
 * empty view.
 */
package com.appbrain;

import android.content.Context;

public class InterstitialBuilder {

    private InterstitialListener listener;

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        return this;
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialBuilder setOnDoneCallback(Runnable onDoneCallback) {
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        if (listener != null) {
            listener.onAdFailedToLoad(InterstitialListener.InterstitialError.NO_FILL);
        }
        return this;
    }

    public boolean show(Context context) {
        return false;
    }
}
