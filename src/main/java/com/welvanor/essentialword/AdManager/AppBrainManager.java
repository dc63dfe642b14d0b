/*
 * Keeps one AppBrain interstitial preloaded for the whole app and shows it on request. The
 * singleton constructor builds the interstitial with a listener and preloads it, and onAdLoaded
 * sets the shared isLoaded flag. showAppBrainInterstitialAd either shows the ad or reports
 * onAdNotLoaded straight away. The caller's IInterstitialListener is stored per show request and
 * told when the ad is dismissed or fails to load, and the done callback preloads again so the next
 * request has an ad.
 */
package com.welvanor.essentialword.AdManager;

import android.content.Context;

import com.appbrain.AdId;
import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;

public class AppBrainManager {

    private static String TAG = AppBrainManager.class.getSimpleName();

    private static AppBrainManager mInstance;
    /**
     * Static, so it outlives any one caller; only the load callbacks change it, setting true after
     * a load and false after a failure.
     */
    private static boolean isLoaded;
    private InterstitialBuilder interstitialBuilder;
    /**
     * Set by each show request and cleared on dismissal, so the dismiss and failure callbacks
     * reach a caller only while it is set.
     */
    private IInterstitialListener mInterstitialListener;

    private AppBrainManager(final Context context) {
        interstitialBuilder = InterstitialBuilder.create()
                                                 .setAdId(AdId.LEVEL_COMPLETE)
                                                 .setListener(new InterstitialListener() {
                                                     @Override
                                                     public void onPresented() {

                                                     }

                                                     @Override
                                                     public void onClick() {

                                                     }

                                                     @Override
                                                     public void onDismissed(boolean isCompleted) {
                                                         //AppBrain ad is closed(dismissed)
                                                         if (mInterstitialListener != null) {
                                                             mInterstitialListener.onAdClosed();
                                                             // the next preload's outcome is not this caller's
                                                             mInterstitialListener = null;
                                                         }
                                                     }

                                                     @Override
                                                     public void onAdLoaded() {
                                                         isLoaded = true;
                                                     }

                                                     @Override
                                                     public void onAdFailedToLoad(InterstitialError interstitialError) {
                                                         //AppBrain ad is not loaded(not fetched)
                                                         if (mInterstitialListener != null) {
                                                             mInterstitialListener.onAdNotLoaded();
                                                         }
                                                         isLoaded = false;
                                                     }
                                                 }).setOnDoneCallback(new Runnable() {
                    @Override
                    public void run() {
                        // Runs with the context given to the constructor, so each later preload
                        // uses the first caller's context.
                        interstitialBuilder.preload(context);
                    }
                }).preload(context);
    }

    /**
     * Creates the manager on the first call only; contexts passed on later calls are ignored
     * because the instance already holds the first one.
     */
    public static AppBrainManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppBrainManager(context);
        }
        return mInstance;
    }

    public void showAppBrainInterstitialAd(IInterstitialListener mInterstitialListener, Context context) {
        this.mInterstitialListener = mInterstitialListener;
        // When no ad is ready the listener is told at once, so the caller can carry on without
        // waiting for a load.
        if (isLoaded) {
            interstitialBuilder.show(context);
        } else {
            if (mInterstitialListener != null) {
                mInterstitialListener.onAdNotLoaded();
            }
        }
    }

    public interface IInterstitialListener {

        void onAdClosed();

        void onAdNotLoaded();
    }
}
