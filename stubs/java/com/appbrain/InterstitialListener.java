/*
 * STAND-IN for the AppBrain SDK (not served); an ad service, not rebuilt. Only the members that the
 * app calls. No ad loads here: the interstitial reports that it failed to load, the banner is an
 * empty view.
 */
package com.appbrain;

public interface InterstitialListener {

    void onPresented();

    void onClick();

    void onDismissed(boolean isCompleted);

    void onAdLoaded();

    void onAdFailedToLoad(InterstitialError interstitialError);

    enum InterstitialError {
        NO_FILL
    }
}
