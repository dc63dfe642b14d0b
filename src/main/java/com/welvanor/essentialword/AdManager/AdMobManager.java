/*
 * Holds the app's AdMob ads, shaped like AppBrainManager: one interstitial, loaded when the
 * manager is made and again after each one closes, and the two banners that the splash screen
 * preloads (the first banner for the home screen, the medium rectangle for the rate dialog).
 */
package com.welvanor.essentialword.AdManager;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

public class AdMobManager {

    private static String TAG = AdMobManager.class.getSimpleName();

    private static AdMobManager mInstance;
    private InterstitialAd mInterstitialAd;
    private IInterstitialListener mInterstitialListener;
    private AdView mFirstBanner, mRateBanner;
    private boolean isRateBannerLoaded;

    private AdMobManager(Context context, String interstitialId) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(interstitialId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (mInterstitialListener != null) {
                    mInterstitialListener.onAdClosed();
                }
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static AdMobManager getInstance(Context context, String interstitialId) {
        if (mInstance == null) {
            mInstance = new AdMobManager(context, interstitialId);
        }
        return mInstance;
    }

    public void showInterstitialAd(Activity activity, IInterstitialListener interstitialListener) {
        mInterstitialListener = interstitialListener;
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else if (interstitialListener != null) {
            interstitialListener.onAdNotLoaded();
        }
    }

    public void loadFirstBanner(Context context, String bannerId) {
        mFirstBanner = new AdView(context);
        mFirstBanner.setAdUnitId(bannerId);
        mFirstBanner.setAdSize(AdSize.BANNER);
        mFirstBanner.loadAd(new AdRequest.Builder().build());
    }

    public void loadRateBanner(Context context, String rateId) {
        mRateBanner = new AdView(context);
        mRateBanner.setAdUnitId(rateId);
        mRateBanner.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mRateBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                isRateBannerLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                isRateBannerLoaded = false;
            }
        });
        mRateBanner.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Moves the preloaded first banner into the given layout; it shows there once it has loaded.
     */
    public void showFirstBanner(RelativeLayout layout) {
        if (mFirstBanner == null) {
            return;
        }
        if (mFirstBanner.getParent() != null) {
            ((ViewGroup) mFirstBanner.getParent()).removeView(mFirstBanner);
        }
        layout.addView(mFirstBanner);
    }

    /**
     * The preloaded rate banner once it has loaded, else null.
     */
    public AdView showRateBanner() {
        return isRateBannerLoaded ? mRateBanner : null;
    }

    public interface IInterstitialListener {

        void onAdClosed();

        void onAdNotLoaded();
    }
}
