/*
 * Base activity that shares ad setup and locale handling with the screens that extend it. On
 * creation it reads the stored ad configuration (an Ad, possibly null) through Utils and, for each
 * network whose Statistics flag is on, builds the static AdMob or AppBrain manager that every
 * subclass instance then reuses. Banner and splash-ad helpers prefer AdMob and fall back to
 * AppBrain when AdMob fails or is switched off. Ad unit IDs and the content rating come from the
 * stored Ad, or from string resources when nothing is stored. attachBaseContext wraps the context
 * through LocaleHelper so the saved language applies before any layout is inflated.
 */
package com.welvanor.essentialword.Activities;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.welvanor.essentialword.AdManager.AdMobManager;
import com.welvanor.essentialword.AdManager.AppBrainManager;
import com.welvanor.essentialword.Entities.Ad;
import com.welvanor.essentialword.LocaleHelper;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.welvanor.essentialword.Statistics;
import com.welvanor.essentialword.Utils;
import com.appbrain.AppBrainBanner;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class MyActivity extends AppCompatActivity {
    public static final String TAG = MyActivity.class.getSimpleName();

    private MyActivity myActivity;

    /**
     * These are static, so one pair of managers is shared by every activity built on this class.
     * Each stays null until checkAdType has run with the matching Statistics flag on.
     */
    public static AdMobManager adMobManager;
    public static AppBrainManager appBrainManager;
    public static Ad adObj;
    private String admobBannerId;
    public String admobRateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myActivity = this;

        // adObj may be null when no configuration has been stored yet. setupAdmob and
        // getContentRating then read string resources instead.
        adObj = Utils.getAdObj(myActivity);

        // The two flags are checked independently, so both networks can be set up at once.
        checkAdType();
    }

    private void checkAdType() {
        if (Statistics.IS_GOOGLE_ADMOB) {
            setupAdmob();
        }
        if (Statistics.IS_GOOGLE_APPBRAIN) {
            setupAppBrain();
        }
    }

    public boolean isCurrentLanguageEnglish() {
        String currentLanguage = Utils.loadPreferencesStr(myActivity, SharedKeys.CURRENT_LANGUAGE);
        // Exact match only: "fa" or any other stored code returns false.
        return currentLanguage.equals(Statistics.ENGLISH);
    }

    public void setAppBrainBanner(Context context, ViewGroup adViewSet) {
        // Clearing the container first leaves exactly one ad view, even when this replaces an
        // AdMob banner that failed to load.
        adViewSet.removeAllViews();
        AppBrainBanner appBrainBanner = new AppBrainBanner(context);
        adViewSet.addView(appBrainBanner);

        showAppBrainAdButton();
    }

    public void showSplashAd() {
        if (Statistics.IS_GOOGLE_ADMOB) {
            // When AdMob has no loaded interstitial, the AppBrain interstitial is tried if that
            // network is on. Closing the AdMob ad does nothing here.
            adMobManager.showInterstitialAd(this, new AdMobManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdNotLoaded() {
                    if (Statistics.IS_GOOGLE_APPBRAIN) {
                        appBrainManager.showAppBrainInterstitialAd(null, myActivity);
                    }
                }
            });
        } else {
            if (Statistics.IS_GOOGLE_APPBRAIN) {
                appBrainManager.showAppBrainInterstitialAd(null, myActivity);
            }
        }
    }

    /**
     * AdMob wins when both are on. AppBrain is then used only as the failure fallback inside
     * setAdmobBanner's listener.
     */
    public void showBannerAd(RelativeLayout adViewSet) {
        if (Statistics.IS_GOOGLE_ADMOB) {
            setAdmobBanner(adViewSet);
        } else if (Statistics.IS_GOOGLE_APPBRAIN) {
            setAppBrainBanner(myActivity, adViewSet);
        }
    }

    private void setupAdmob() {
        String interstitialId;
        String contentRating;

        // admobBannerId and admobRateId are filled only here, so setAdmobBanner depends on this
        // having run with the AdMob flag on.
        if (adObj != null) {
            interstitialId = adObj.getInter_id();
            admobBannerId = adObj.getBanner_id();
            admobRateId = adObj.getRate_id();
            contentRating = adObj.getContent_rating();
        } else {
            interstitialId = getString(R.string.ain);
            admobBannerId = getString(R.string.abnt);
            admobRateId = getString(R.string.arbnt);
            contentRating = getString(R.string.cr);
        }

        adMobManager = AdMobManager.getInstance(myActivity, interstitialId);
    }

    private void setupAppBrain() {
        appBrainManager = AppBrainManager.getInstance(myActivity);

    }

    public void setAdmobBanner(RelativeLayout adViewSet) {
        AdView adView = new AdView(myActivity);

        adView.setAdUnitId(admobBannerId);
        adView.setAdSize(getAdSize());
        adViewSet.addView(adView);

        AdRequest adRequest;
        // An empty rating sends a plain request. Otherwise the rating is passed as the
        // "max_ad_content_rating" network extra through AdMobAdapter.
        if (getContentRating().isEmpty()) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString(Statistics.CONTENT_RATING_KEY, getContentRating());
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        adView.loadAd(adRequest);
        // On a load failure the same container is handed to setAppBrainBanner, which clears it
        // before adding the AppBrain banner. On success, the AppBrain button hook is hidden.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (Statistics.IS_GOOGLE_APPBRAIN) {
                    setAppBrainBanner(myActivity, adViewSet);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                hideAppBrainAdButton();
            }
        });
    }

    //Getting the appropriate height for banner
    private AdSize getAdSize() {
        //Determine the screen width (less decorations) to use for the AD width
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts the screen width to dp, for example 1080 px at density 3.0 gives 360. The SDK
        // then derives the anchored adaptive banner height for that width in the current
        // orientation.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public String getContentRating() {
        String contentRate;

        if (adObj != null) {
            contentRate = adObj.getContent_rating();
        } else {
            contentRate = getString(R.string.cr);
        }

        return contentRate;
    }

    public String getPrivacyUrl() {
        String privacyUrl;

        try {
            // If adObj is null, or it has no privacy URL, the call throws and the resource URL is
            // used instead.
            privacyUrl = adObj.getPrivacy_google().trim();
        } catch (Exception e) {
            privacyUrl = getString(R.string.ppg);
        }

        return privacyUrl;
    }

    /**
     * Empty hooks for subclasses to override. They run when an AppBrain banner is added and when
     * an AdMob banner loads.
     */
    public void showAppBrainAdButton() {

    }

    public void hideAppBrainAdButton() {

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
