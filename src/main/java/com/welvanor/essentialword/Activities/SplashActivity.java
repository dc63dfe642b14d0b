/*
 * Startup screen that settles the UI language, fetches the remote ad configuration, starts the ad
 * SDKs and then routes to IntroActivity or HomeActivity. onCreate runs setupLanguage to set the
 * locale and splash image, then sendRequest posts a request whose headers carry the
 * signing-certificate fingerprint and an encrypted token. A successful response is Base64-decoded
 * and stored through Utils. setupAd then reads the stored Ad, or falls back to resource IDs, and
 * sets the Statistics flags that MyActivity reads later. checkFirstInstall shows a language dialog
 * when the stored version code differs from the installed one, and otherwise calls
 * startMainActivity. That method waits the configured timeout and shows an interstitial before
 * opening HomeActivity. Back presses are ignored, so the flow can only leave through these paths.
 */
package com.welvanor.essentialword.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvanor.essentialword.AdManager.AdMobManager;
import com.welvanor.essentialword.CryptoHandler;
import com.welvanor.essentialword.Entities.Ad;
import com.welvanor.essentialword.LocaleHelper;
import com.welvanor.essentialword.Network.APIClient;
import com.welvanor.essentialword.Network.APIInterface;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.welvanor.essentialword.Statistics;
import com.welvanor.essentialword.Utils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    private static final int AD_WAITING_DURATION = 5000;
    private static final int SPLASH_DURATION = 2000;
    /**
     * Delay in milliseconds before the interstitial and HomeActivity. It starts from a resource
     * string and is overwritten by the remote value in setAdmob(false).
     */
    private Long timeout;

    private SplashActivity splashActivity;
    private ConstraintLayout mLayout_splash_act;
    private ImageView mSplash_image;

    private Utils utils;
    private AdMobManager adMobManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideStatusBar();
        setContentView(R.layout.activity_splash);
        splashActivity = this;

        utils = new Utils();


        // On a first launch with a Persian device language, the version code and language are
        // stored at once. checkFirstInstall then finds the stored code equal to the installed one
        // and continues without showing the language dialog.
        String currentLanguage = Utils.loadPreferencesStr(this, SharedKeys.CURRENT_LANGUAGE);
        if (currentLanguage.isEmpty()) {
            String language = LocaleHelper.getLanguage(this);
            if (language.equals(Statistics.PERSIAN)) {
                int versionCode = 0;
                try {
                    versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                Utils.savePreferencesInt(SplashActivity.this, SharedKeys.VERSION_CODE, versionCode);
                Utils.savePreferencesStr(SplashActivity.this, SharedKeys.CURRENT_LANGUAGE, Statistics.PERSIAN);

                LocaleHelper.setLocale(this, Statistics.PERSIAN);

            }
        }

        // Long.valueOf throws if the resource is not a plain integer string.
        timeout = Long.valueOf(getString(R.string.timeout));
        // initView must run before setupLanguage, which sets the image on mSplash_image.
        initView();
        setupLanguage();
        // The request is asynchronous. Navigation continues only from its callbacks, so a
        // non-successful response leaves the user on this screen.
        sendRequest();

    }

    private void initView() {
        mLayout_splash_act = findViewById(R.id.layout_splash_act);
        mSplash_image = findViewById(R.id.splash_image);
    }

    private void hideStatusBar() {
        // requestWindowFeature must be called before setContentView, which is why onCreate calls
        // this method first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void startMainActivity() {
        // When the flag is not yet set, the intro is shown after a fixed delay, with no ad.
        boolean is_second_opening = Utils.loadPreferencesBool(splashActivity, SharedKeys.IS_SECOND_OPENING);
        if (!is_second_opening) {
            startIntroActivity();
        } else {
            // With a timeout of 3000, the interstitial is requested after 3 s and HomeActivity
            // opens when the ad closes or fails to show. adMobManager is set only on the setupAd
            // paths that also turn the AdMob flag on, so this branch sees it non-null.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (Statistics.IS_GOOGLE_ADMOB) {
                    adMobManager.showInterstitialAd(SplashActivity.this, new AdMobManager.IInterstitialListener() {
                        @Override
                        public void onAdClosed() {
                            // The activity may have been destroyed during the delay or while the
                            // ad was on screen. Starting an activity from it is skipped then.
                            if (SplashActivity.this.isDestroyed()) {
                                return;
                            }

                            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                            // Finishing 100 ms after starting HomeActivity removes the splash from
                            // the back stack.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> finish(), 100);
                        }

                        @Override
                        public void onAdNotLoaded() {
                            if (SplashActivity.this.isDestroyed()) {
                                return;
                            }

                            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                            new Handler(Looper.getMainLooper()).postDelayed(() -> finish(), 100);
                        }
                    });
                } else {
                    if (SplashActivity.this.isDestroyed()) {
                        return;
                    }

                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                    new Handler(Looper.getMainLooper()).postDelayed(() -> finish(), 100);
                }
            }, timeout);
        }
    }

    private void startIntroActivity() {
        // new Handler() binds to the calling thread's looper, the main thread here. The fixed 2000
        // ms ignores the remote timeout.
        new Handler().postDelayed(() -> {
            Intent mIntent = new Intent(splashActivity, IntroActivity.class);
            splashActivity.startActivity(mIntent);

            splashActivity.finish();
        }, SPLASH_DURATION);
    }

    private void checkFirstInstall() {
        String currentLanguage = Utils.loadPreferencesStr(splashActivity, SharedKeys.CURRENT_LANGUAGE);

        int versionCode = 0;
        try {
            versionCode = splashActivity.getPackageManager().getPackageInfo(splashActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int currentVersionCode = Utils.loadPreferencesInt(splashActivity, SharedKeys.VERSION_CODE);

        // For example, a stored 12 against an installed 13 resets RATE_COUNT to 3 and shows the
        // dialog. Matching codes go straight on.
        if (currentVersionCode != versionCode) {
            Utils.savePreferencesInt(splashActivity, SharedKeys.RATE_COUNT, Statistics.RATE_STEP);
            showLanguageDialog(currentLanguage, versionCode);
        } else {
            startMainActivity();
        }
    }

    private void setupLanguage() {
        String currentLanguage = Utils.loadPreferencesStr(splashActivity, SharedKeys.CURRENT_LANGUAGE);

        // An empty stored language is resolved once: a Persian device language gives "fa",
        // anything else "en", and the result is saved.
        if (currentLanguage.isEmpty()) {
            String language = LocaleHelper.getLanguage(splashActivity);


            if (language.equals(Statistics.PERSIAN)) {
                currentLanguage = Statistics.PERSIAN;
            } else {
                currentLanguage = Statistics.ENGLISH;
            }
            LocaleHelper.setLocale(splashActivity, currentLanguage);
            Utils.savePreferencesStr(splashActivity, SharedKeys.CURRENT_LANGUAGE, currentLanguage);
        } else {
            LocaleHelper.setLocale(splashActivity, currentLanguage);
        }


        // Only "en" gets the English image; every other code gets the Persian one.
        if (currentLanguage.equals(Statistics.ENGLISH)) {
            mSplash_image.setImageResource(R.drawable.en_splash);
        } else {
            mSplash_image.setImageResource(R.drawable.fa_splash);
        }

    }

    private void showLanguageDialog(String currentLanguage, int version_code) {
        //setting layout
        View dialogLayout = getLayoutInflater().inflate(R.layout.select_language_dialog, null);
        // The dialog cannot be cancelled, so only the save button closes it.
        AlertDialog dialog = new AlertDialog.Builder(SplashActivity.this)
                .setView(dialogLayout)
                .setCancelable(false)
                .show();


        //initView
        final LinearLayout mLayout_en = dialogLayout.findViewById(R.id.mLayout_en);
        final LinearLayout mLayout_fa = dialogLayout.findViewById(R.id.mLayout_fa);
        final Button mSave_button = dialogLayout.findViewById(R.id.save_button);
        final RadioButton mRadio_fa = dialogLayout.findViewById(R.id.mRadio_fa);
        final RadioButton mRadio_en = dialogLayout.findViewById(R.id.mRadio_en);

        //setting initial button
        changeButtonSetting(currentLanguage, mSave_button);


        //Actions
        // Tapping a whole row checks its radio.
        mLayout_en.setOnClickListener(new SplashLanguageClickListener(this, mRadio_en, mRadio_fa, Statistics.ENGLISH, 0, dialog));
        mLayout_fa.setOnClickListener(new SplashLanguageClickListener(this, mRadio_fa, mRadio_en, Statistics.PERSIAN, 1, dialog));


        mRadio_en.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The radios are kept mutually exclusive here: checking one unchecks the other and
            // switches the save button to active colours. Unchecking never reverts the colours.
            if (isChecked) {
                mRadio_fa.setChecked(false);
                mSave_button.setBackgroundColor(getResources().getColor(R.color.colorChooseLanguageActive));
                mSave_button.setTextColor(getResources().getColor(R.color.colorWhite));
            }
        });


        mRadio_fa.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mRadio_en.setChecked(false);
                mSave_button.setBackgroundColor(getResources().getColor(R.color.colorChooseLanguageActive));
                mSave_button.setTextColor(getResources().getColor(R.color.colorWhite));
            }
        });

        mSave_button.setOnClickListener(view -> {
            // With nothing chosen, a toast is shown and the dialog stays open.
            if (!mRadio_en.isChecked() && !mRadio_fa.isChecked()) {
                showToast(currentLanguage);
            } else {
                // The locale and preference change only when the choice differs from the current
                // language. VERSION_CODE is saved either way, so the dialog does not return for
                // this version.
                if (mRadio_fa.isChecked() && !currentLanguage.equals(Statistics.PERSIAN)) {
                    LocaleHelper.setLocale(SplashActivity.this, Statistics.PERSIAN);
                    Utils.savePreferencesStr(SplashActivity.this, SharedKeys.CURRENT_LANGUAGE, Statistics.PERSIAN);

                } else if (mRadio_en.isChecked() && !currentLanguage.equals(Statistics.ENGLISH)) {
                    LocaleHelper.setLocale(SplashActivity.this, Statistics.ENGLISH);
                    Utils.savePreferencesStr(SplashActivity.this, SharedKeys.CURRENT_LANGUAGE, Statistics.ENGLISH);
                }

                Utils.savePreferencesInt(splashActivity, SharedKeys.VERSION_CODE, version_code);

                dialog.dismiss();

                startMainActivity();
            }
        });
    }

    /**
     * A click on a language row of the dialog checks the row's radio and unchecks the other one.
     */
    void handleLanguageClick(RadioButton firstButton, RadioButton secondButton, String language, int index,
                             AlertDialog dialog, View view) {
        if (!firstButton.isChecked()) {
            firstButton.setChecked(true);
        }
        secondButton.setChecked(false);
    }

    private void showToast(String currentLanguage) {
        String text = getString(R.string.error_choose_language);

        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        View view = toast.getView();
        TextView textView = view.findViewById(android.R.id.message);

        // The font follows the current language. Any code other than "en" or "fa" keeps the
        // toast's default font.
        Typeface typeface_fa = Typeface.createFromAsset(getAssets(), "font/IRANYekanRegularMobile(FaNum).ttf");
        Typeface typeface_en = Typeface.createFromAsset(getAssets(), "font/Raleway-Medium.ttf");

        if (currentLanguage.equals(Statistics.ENGLISH)) {
            textView.setTypeface(typeface_en);
        }
        if (currentLanguage.equals(Statistics.PERSIAN)) {
            textView.setTypeface(typeface_fa);
        }

        textView.setTextColor(Color.WHITE);
        toast.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));


        toast.show();
    }

    private void changeButtonSetting(String currentLanguage, Button mSave_button) {
        mSave_button.setBackgroundColor(getResources().getColor(R.color.colorChooseLanguageDeActive));
        mSave_button.setTextColor(getResources().getColor(R.color.colorTextChooseLanguageDeActive));

        Typeface typeface_fa = Typeface.createFromAsset(getAssets(), "font/IRANYekanRegularMobile(FaNum).ttf");
        Typeface typeface_en = Typeface.createFromAsset(getAssets(), "font/Raleway-Medium.ttf");

        if (currentLanguage.equals(Statistics.ENGLISH)) {
            mSave_button.setTypeface(typeface_en);
        }

        if (currentLanguage.equals(Statistics.PERSIAN)) {
            mSave_button.setTypeface(typeface_fa);
        }
    }

    private void sendRequest() {
        String token = null;
        try {
            // The token encrypts the package name joined to the certificate fingerprint with "_".
            // If any listed exception occurs, it is logged and token stays null.
            token = CryptoHandler.getInstance().encrypt(getPackageName() + "_" + utils.getCertificateSHA1Fingerprint(SplashActivity.this), SplashActivity.this);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        HashMap<String, String> headerMap = new HashMap<>();
        // KEY_SHA1 carries the plain fingerprint and KEY_PACKAGE_NAME the encrypted token.
        headerMap.put(Statistics.KEY_SHA1, utils.getCertificateSHA1Fingerprint(SplashActivity.this));
        headerMap.put(Statistics.KEY_PACKAGE_NAME, token);

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<Ad> call = null;
        try {
            // The endpoint URL is held encrypted in resources and decrypted at run time. The
            // package name is passed as a fixed argument.
            String url = CryptoHandler.getInstance().decrypt(getString(R.string.my_url), SplashActivity.this);
            call = apiInterface.getAdInfo(url, headerMap, "com.welvanor.essentialword");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<Ad>() {
            @Override
            public void onResponse(Call<Ad> call, Response<Ad> response) {
                // On success the decoded Ad is stored first, because setupAd reads it back from
                // storage rather than using this instance.
                if (response.isSuccessful()) {
                    Ad ad = response.body();

                    Utils.setAdObj(SplashActivity.this, decryptAd(ad));

                    setupAd();
                } else {
                    Log.e(TAG, "onResponse: must stay at splash");
                    Utils.showSnackBar(mLayout_splash_act, R.string.error, splashActivity);
                }
            }

            @Override
            public void onFailure(Call<Ad> call, Throwable t) {
                // On a network failure, setupAd still runs, using any previously stored Ad or the
                // resource defaults.
                setupAd();
            }
        });
    }

    /**
     * Decodes the listed string fields in place and returns the same instance. Flags, timeout,
     * content rating and dialog are left as received.
     */
    private Ad decryptAd(Ad ad) {
        ad.setId(utils.decodeBase64(ad.getId()));
        ad.setPackagename(utils.decodeBase64(ad.getPackagename()));
        ad.setApp_id(utils.decodeBase64(ad.getApp_id()));
        ad.setBanner_id(utils.decodeBase64(ad.getBanner_id()));
        ad.setInter_id(utils.decodeBase64(ad.getInter_id()));
        ad.setRate_id(utils.decodeBase64(ad.getRate_id()));
        ad.setNative_id(utils.decodeBase64(ad.getNative_id()));
        ad.setReward_id(utils.decodeBase64(ad.getReward_id()));
        ad.setPrivacy_google(utils.decodeBase64(ad.getPrivacy_google()));

        return ad;
    }

    /**
     * With a stored Ad, each flag follows the remote switches and AdMob is started only if
     * enabled. With none, AdMob is forced on with resource IDs. Flags are only ever set to true
     * here. Both paths end in checkFirstInstall.
     */
    private void setupAd() {
        Ad sharedAd = Utils.getAdObj(splashActivity);

        if (sharedAd != null) {
            checkRemoteDialogSkipCount(sharedAd);

            if (sharedAd.isGoogle_admob()) {
                Statistics.IS_GOOGLE_ADMOB = true;
                setAdmob(false);
            }
            if (sharedAd.isGoogle_apbrain()) {
                Statistics.IS_GOOGLE_APPBRAIN = true;
            }
            checkFirstInstall();


        } else {
            Statistics.IS_GOOGLE_ADMOB = true;
            setAdmob(true);
            checkFirstInstall();
        }
    }

    private void checkRemoteDialogSkipCount(Ad ad) {
        if (ad.getDialog() != null) {
            // The counter grows by one on each launch while the remote dialog type is anything but
            // "0". A missing dialog leaves it unchanged.
            if (!ad.getDialog().getType().equals("0")) {
                int skipCount = Utils.loadPreferencesInt(splashActivity, SharedKeys.CUSTOM_DIALOG_SKIP_COUNT);
                Utils.savePreferencesInt(splashActivity, SharedKeys.CUSTOM_DIALOG_SKIP_COUNT, skipCount + 1);
            }
        }
    }

    private void setAdmob(boolean fromXml) {
        final String interstitialId;
        final String contentRating;
        final String bannerId;
        final String rateBannerId;

        // fromXml selects resource IDs. Otherwise the stored Ad is used, and its timeout replaces
        // the resource value, so a remote 4000 makes startMainActivity wait 4 s.
        if (fromXml) {
            interstitialId = getString(R.string.ain);
            contentRating = getString(R.string.cr);
            bannerId = getString(R.string.abnt);
            rateBannerId = getString(R.string.arbnt);
        } else {
            Ad ad = Utils.getAdObj(splashActivity);

            interstitialId = ad.getInter_id();
            contentRating = ad.getContent_rating();
            bannerId = ad.getBanner_id();
            rateBannerId = ad.getRate_id();
            timeout = (long) ad.getTimeout();
        }

        RequestConfiguration configuration = MobileAds.getRequestConfiguration();
        try {
            String[] badCrs = {"null", "", " "};
            // "null", "", " " mean no rating, and the configuration is rebuilt unchanged. A null
            // rating fails the contains test, then throws on isEmpty, and the catch also rebuilds
            // it unchanged.
            if (Arrays.asList(badCrs).contains(contentRating) || contentRating.isEmpty()) {
                configuration = configuration.toBuilder().build();
            } else {
                configuration = configuration.toBuilder().setMaxAdContentRating(contentRating).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            configuration = configuration.toBuilder().build();
        }
        // The configuration is applied before initialize and the banner loads below, so they use
        // it.
        MobileAds.setRequestConfiguration(configuration);
        MobileAds.initialize(this, initializationStatus -> {
        });

        // This instance field is separate from MyActivity's static manager. The first and rate
        // banners are preloaded with the chosen IDs.
        adMobManager = AdMobManager.getInstance(splashActivity, interstitialId);
        adMobManager.loadFirstBanner(this, bannerId);
        adMobManager.loadRateBanner(this, rateBannerId);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored so the startup flow cannot be interrupted.
        return;
    }


    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context applies the saved locale before resources are read.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
