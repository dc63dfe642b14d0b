/*
 * Drives the home screen: a three-column grid of lessons from the DBAdapter singleton,
 * learned-word statistics, and buttons to continue learning, open liked words, switch language,
 * rate the app, read the privacy page or view an ad. onCreate builds views, the lesson adapter and
 * listeners in a fixed order, then, only with a connection, may show a remotely configured dialog
 * and check for a newer version. The version check uses adObj settings, the Play in-app update
 * API, or scraping of the store page. Opening a lesson goes through an interstitial chain: AdMob
 * first, AppBrain when AdMob has nothing, otherwise straight to WordActivity. Back needs a second
 * press within two seconds, and a stored counter can put a rating dialog in its place.
 */
package com.welvanor.essentialword.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.essentialword.AdManager.AdMobManager;
import com.welvanor.essentialword.AdManager.AppBrainManager;
import com.welvanor.essentialword.Adapters.LessonAdapter;
import com.welvanor.essentialword.Cache.DBAdapter;
import com.welvanor.essentialword.Entities.Lesson;
import com.welvanor.essentialword.LocaleHelper;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.welvanor.essentialword.Statistics;
import com.welvanor.essentialword.Utils;
import com.welvanor.essentialword.Views.RtlGridLayoutManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Serves as the click listener for its own views and for adapter items, so onClick and onItemClick
 * are where every user action on this screen is dispatched.
 */
public class HomeActivity extends MyActivity implements View.OnClickListener, LessonAdapter.OnItemClickListener {
    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * REQ_CODE_VERSION_UPDATE is the request code given to startUpdateFlowForResult;
     * COLUMN_NUM_LEVEL sets the column count of the lesson grid.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 100, COLUMN_NUM_LEVEL = 3;
    private CoordinatorLayout mLayout_home;
    private RecyclerView mRecycler_lesson;
    private TextView mWords_all, mWords_learned, mPercent, mBadge;
    private ProgressBar mProgress_hrztl;
    private LinearLayout mLayout_continue, mLayout_privacy, mLayout_ad, mLayout_rate, mLayout_language, mLayout_ad_type;
    private FloatingActionButton mFab_like;
    private ImageView mLanguage_image, mAd_image;
    /**
     * Backing list handed to mAdapter_lesson; updateLesson edits its entries in place, so this
     * instance must stay the one the adapter holds.
     */
    private ArrayList<Lesson> mLessons;
    private LessonAdapter mAdapter_lesson;
    private DBAdapter db;
    /**
     * Alias of this, assigned in onCreate, used as Context and listener from lambdas and anonymous
     * classes; it is null before onCreate runs.
     */
    private HomeActivity homeActivity;
    private String isFirst_back = "";
    /**
     * mDoubleBackToExit is 1 when no back press is pending and 2 when the next press exits.
     * rateCount mirrors the RATE_COUNT preference, where -1 means the user has rated and the
     * rating dialog is off for good.
     */
    private int mDoubleBackToExit = 1, rateCount;
    private Utils utils;

    //in app update
    private AppUpdateManager appUpdateManager;
    /**
     * Created in checkInAppUpdateAvailability and registered only for flexible updates; it is
     * unregistered once the download finishes, when starting the flexible flow fails, or in
     * onDestroy.
     */
    private InstallStateUpdatedListener installStateUpdatedListener;

    //check app version
    private int versionCode;

    //admob state
    private boolean isAdMobShowed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        homeActivity = this;
        db = DBAdapter.getInstance(this);
        utils = new Utils();
        initView();
        setupLessonRecycler();
        setupClickListener();
        setupBannerAd();
        checkLanguage();

        // The custom dialog and every version check read remote data or open the store, so both
        // are skipped offline.
        if (Utils.isConnection(this)) {
            checkForCustomDialog();
            checkForNewVersion();
        }

        // With no ad network enabled the ad icon is hidden; INVISIBLE keeps its space, so the
        // surrounding layout does not shift.
        if (!Statistics.IS_GOOGLE_ADMOB && !Statistics.IS_GOOGLE_APPBRAIN) {
            mAd_image.setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        mLessons = new ArrayList<>();
        mRecycler_lesson = findViewById(R.id.mRecycler_lesson);
        mLayout_continue = findViewById(R.id.mLayout_continue);
        mLayout_ad = findViewById(R.id.mLayout_ad);
        mLayout_rate = findViewById(R.id.mLayout_rate);
        mLayout_privacy = findViewById(R.id.mLayout_privacy);
        mPercent = findViewById(R.id.mPercent);
        mWords_learned = findViewById(R.id.mWords_learned);
        mWords_all = findViewById(R.id.mWords_all);
        mBadge = findViewById(R.id.mBadge);
        mProgress_hrztl = findViewById(R.id.mProgress_hrztl);
        mLayout_home = findViewById(R.id.mLayout_home);
        mFab_like = findViewById(R.id.mFab_like);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);
        mAd_image = findViewById(R.id.mAd);
        mLanguage_image = findViewById(R.id.mLanguage);
        mLayout_language = findViewById(R.id.mLayout_language);
    }

    private void setupClickListener() {
        mLayout_continue.setOnClickListener(homeActivity);
        mAdapter_lesson.setOnItemClickListener(homeActivity);
        mLayout_privacy.setOnClickListener(homeActivity);
        mLayout_ad.setOnClickListener(homeActivity);
        mLayout_rate.setOnClickListener(homeActivity);
        mFab_like.setOnClickListener(homeActivity);
        mLayout_language.setOnClickListener(homeActivity);
    }

    private void setupLessonRecycler() {
        // Clearing first keeps a repeated call from listing each lesson twice.
        mLessons.clear();
        // Right-to-left aware grid with COLUMN_NUM_LEVEL (3) columns, so the lesson order follows
        // the layout direction set by changeLanguage.
        RtlGridLayoutManager gridLayout = new RtlGridLayoutManager(homeActivity, COLUMN_NUM_LEVEL);
        mRecycler_lesson.setLayoutManager(gridLayout);

        mLessons.addAll(db.getLessons());
        mAdapter_lesson = new LessonAdapter(homeActivity, mLessons);
        mRecycler_lesson.setAdapter(mAdapter_lesson);
    }

    /**
     * Sets the maximum before the progress because ProgressBar clamps progress to its current max;
     * with the default max of 100, a learned count of 350 would otherwise be stored as 100.
     */
    private void setupProgressBar() {
        int mProgress = db.getLearnedWords().size();
        setHrztlProgressMax();
        mProgress_hrztl.setProgress(mProgress);
    }

    /**
     * When rateCount is not -1, a back press finding the counter equal to Statistics.RATE_STEP
     * shows the rating dialog instead of exiting and resets the counter to 0. The counter only
     * grows on a real exit, so after RATE_STEP exits the first back press of the next session
     * brings the dialog. Otherwise the two-press exit rule applies.
     */
    private void setupBack() {
        rateCount = Utils.loadPreferencesInt(homeActivity, SharedKeys.RATE_COUNT);
        if (rateCount != -1) {
            if (rateCount == Statistics.RATE_STEP) {
                rateCount = 0;
                Utils.savePreferencesInt(homeActivity, SharedKeys.RATE_COUNT, rateCount);
                showExitDialog();
            } else {
                if (mDoubleBackToExit == 2) {
                    ++rateCount;
                    Utils.savePreferencesInt(homeActivity, SharedKeys.RATE_COUNT, rateCount);
                    // Clears the two stored splash ad counters before leaving, so they start from
                    // nothing on the next launch.
                    clearAdCounts();
                    this.finish();
                } else {
                    mDoubleBackToExit++;
                    Utils.showSnackBar(mLayout_home, R.string.exit_app, homeActivity);
                }
                // Every press schedules a reset to 1 after 2000 ms, so the second press must come
                // within two seconds of the first to count.
                new Handler().postDelayed(() -> mDoubleBackToExit = 1, 2000);
            }
        } else {
            if (mDoubleBackToExit == 2) {
                clearAdCounts();
                this.finish();
            } else {
                mDoubleBackToExit++;
                Utils.showSnackBar(mLayout_home, R.string.exit_app, homeActivity);
            }
            new Handler().postDelayed(() -> mDoubleBackToExit = 1, 2000);
        }
    }

    /**
     * AdMob wins when both flags are set; with neither, the banner container stays empty.
     */
    private void setupBannerAd() {
        RelativeLayout adView = findViewById(R.id.adView);
        if (Statistics.IS_GOOGLE_ADMOB) {
            adMobManager.showFirstBanner(adView);
        } else if (Statistics.IS_GOOGLE_APPBRAIN) {
            setAppBrainBanner(this, adView);
        }
    }

    /**
     * Only AdMob fills the rating dialog's ad slot; with AppBrain alone the container stays empty
     * and its progress spinner keeps running.
     */
    private void setupRateBannerAd(RelativeLayout rateAdBanner, ProgressBar progress) {
        if (Statistics.IS_GOOGLE_ADMOB) {
            setAdmobRate(rateAdBanner, progress);
        }
    }

    /**
     * Reuses the banner returned by adMobManager.showRateBanner when there is one; otherwise
     * builds a medium-rectangle AdView for admobRateId and inserts it only once it has loaded.
     */
    private void setAdmobRate(RelativeLayout rateAdBanner, ProgressBar progress) {
        AdView adView = adMobManager.showRateBanner();
        if (adView != null) {
            try {
                // An AdView can have one parent only, so the container is emptied and the banner
                // detached from its old parent; a null parent or one that is not a RelativeLayout
                // throws, and the catch then adds the view directly.
                rateAdBanner.removeAllViews();
                ((RelativeLayout) adView.getParent()).removeAllViews();
                rateAdBanner.addView(adView);
                progress.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                rateAdBanner.addView(adView);
                progress.setVisibility(View.INVISIBLE);
            }
        } else {
            // No preloaded banner, so a new one is built and requested here; it is shown from
            // onAdLoaded below, not immediately.
            adView = new AdView(this);
            adView.setAdUnitId(admobRateId);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // The anonymous listener can only capture effectively final locals, and adView was
            // reassigned above, hence this final copy.
            AdView finalAdView = adView;
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Toast.makeText(HomeActivity.this, "rate load fail: " + adError, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdLoaded() {
                    try {
                        // Same detach-then-add sequence as for the preloaded banner, run only once
                        // the ad has arrived.
                        rateAdBanner.removeAllViews();
                        ((RelativeLayout) finalAdView.getParent()).removeAllViews();
                        rateAdBanner.addView(finalAdView);
                        progress.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        rateAdBanner.addView(finalAdView);
                        progress.setVisibility(View.INVISIBLE);
                    }

                    Toast.makeText(HomeActivity.this, "rate load success", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Resumes the lesson saved as JSON under CURRENT_LESSON, or, when none is saved, the one whose
     * id db.getLatestLessonId returns; db.getLatestLesson then loads its current state from the
     * database.
     */
    private void openWordActivity() {
        Lesson lesson;
        if (getLastLesson() != null)
            lesson = db.getLatestLesson(getLastLesson().getId());
        else
            lesson = db.getLatestLesson(db.getLatestLessonId());
        // BACK_FROM_LEARN is set to FALSE, unlike in openWordActivityForLesson; this screen then
        // finishes, so back from WordActivity does not return to this instance.
        startActivity(new Intent(homeActivity, WordActivity.class)
                .putExtra(Statistics.LESSON, lesson)
                .putExtra(Statistics.BACK_FROM_LEARN, Statistics.FALSE));
        homeActivity.finish();
    }

    private void openLikeActivity() {
        startActivity(new Intent(homeActivity, LikeActivity.class));
    }

    /**
     * Opens the chosen lesson as passed from the adapter, with no BACK_FROM_LEARN extra, and
     * finishes this screen.
     */
    private void openWordActivityForLesson(Lesson lesson) {
        startActivity(new Intent(homeActivity, WordActivity.class)
                .putExtra(Statistics.LESSON, lesson));
        homeActivity.finish();
    }

    /**
     * Learned count comes from the database on each call. Casting before dividing avoids integer
     * division: if ALL_WORDS_COUNT were 600, 150 learned gives 25.0, shown as "25%" because the
     * pattern drops a zero fraction and keeps one decimal (12.34 becomes "12.3"). Badges use
     * integer division, so with a BADGE_STEP of 50, 149 words give 2.
     */
    private void updateTexts() {
        int learned = db.getLearnedWords().size();
        float mPercentage = (float) learned / Statistics.ALL_WORDS_COUNT * 100;
        int mBadgeCount = learned / Statistics.BADGE_STEP;

        mWords_all.setText(String.valueOf(Statistics.ALL_WORDS_COUNT));
        mWords_learned.setText(String.valueOf(learned));
        mPercent.setText(new DecimalFormat("###.#").format(mPercentage) + "%");
        mBadge.setText(String.valueOf(mBadgeCount));
    }

    /**
     * Matches by id and copies only the progress value into the first matching entry; if no entry
     * matches, the list is unchanged but the adapter is still told to redraw every item.
     */
    public void updateLesson(Lesson nLesson) {
        for (Lesson lesson : mLessons) {
            if (lesson.getId() == nLesson.getId()) {
                lesson.setProgress(nLesson.getProgress());
                break;
            }
        }
        mRecycler_lesson.getAdapter().notifyDataSetChanged();
    }

    /**
     * Sets the bar's maximum and also writes the same total into the all-words label.
     */
    public void setHrztlProgressMax() {
        int mMax = Statistics.ALL_WORDS_COUNT;
        mProgress_hrztl.setMax(mMax);
        mWords_all.setText(String.valueOf(mMax));
    }

    /**
     * Gson returns null for a null or empty JSON string, which openWordActivity takes as "no saved
     * lesson".
     */
    private Lesson getLastLesson() {
        Gson gson = new Gson();
        String json = Utils.loadPreferencesStr(homeActivity, SharedKeys.CURRENT_LESSON);
        Lesson lesson = gson.fromJson(json, Lesson.class);
        return lesson;
    }

    /**
     * Builds the rating dialog that setupBack shows in place of an exit, with an ad slot and a
     * star bar.
     */
    private void showExitDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_exit, null);

        AlertDialog exitDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.rate_title))
                .setView(view)
                .setOnKeyListener((dialog, keyCode, event) -> {
                    // Returning true consumes every key, so while the dialog is up only Back does
                    // something, and it only closes the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                    return true;
                })
                .show();

        RatingBar mRating = view.findViewById(R.id.mRating);
        RelativeLayout adView_rate = view.findViewById(R.id.adView_rate);
        ProgressBar mProgress = view.findViewById(R.id.mProgress);
        setupRateBannerAd(adView_rate, mProgress);
        // Any rating, whatever the stars, stores -1 in RATE_COUNT, which turns the periodic dialog
        // off in setupBack for good.
        mRating.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            Utils.savePreferencesInt(homeActivity, SharedKeys.RATE_COUNT, -1);
            exitDialog.dismiss();

            // Only five stars opens the store rating page; any lower rating just shows a snackbar.
            if (mRating.getRating() == 5) {
                Utils.openAppRating(homeActivity);
            } else {
                Utils.showSnackBar(mLayout_home, R.string.rating_bar, homeActivity);
            }
        });

        Typeface face = Typeface.createFromAsset(getAssets(), "font/IRANYekanMobileBold(FaNum).ttf");
        Typeface faceReg = Typeface.createFromAsset(getAssets(), "font/IRANYekanRegularMobile(FaNum).ttf");
        TextView message = view.findViewById(R.id.message);
        if (message != null)
            message.setTypeface(faceReg);

        // The title view of an AlertDialog exists only after show(), which is why this lookup
        // comes after building the dialog.
        TextView mtitle = exitDialog.findViewById(R.id.alertTitle);
        if (mtitle != null)
            mtitle.setTypeface(face);
        if (mtitle != null)
            mtitle.setTextColor(getResources().getColor(R.color.colorText));
    }

    /**
     * Called on each exit path of setupBack just before finish().
     */
    private void clearAdCounts() {
        Utils.clearFromShared(homeActivity, SharedKeys.SPLASH_AD_COUNT_WORD);
        Utils.clearFromShared(homeActivity, SharedKeys.SPLASH_AD_COUNT_LIKE);
    }

    /**
     * Every branch ends in openWordActivity, whether an ad was closed, could not load, or no ad
     * network is enabled; AppBrain is tried only after AdMob reports no ad.
     */
    private void continueLearn() {
        if (Statistics.IS_GOOGLE_ADMOB) {
            adMobManager.showInterstitialAd(this, new AdMobManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    openWordActivity();
                }

                @Override
                public void onAdNotLoaded() {
                    if (Statistics.IS_GOOGLE_APPBRAIN) {
                        appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                            @Override
                            public void onAdClosed() {
                                openWordActivity();
                            }

                            @Override
                            public void onAdNotLoaded() {
                                openWordActivity();
                            }
                        }, homeActivity);
                    } else {
                        openWordActivity();
                    }
                }
            });
        } else if (Statistics.IS_GOOGLE_APPBRAIN) {
            appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    openWordActivity();
                }

                @Override
                public void onAdNotLoaded() {
                    openWordActivity();
                }
            }, homeActivity);
        } else {
            openWordActivity();
        }
    }

    /**
     * Reads the stored language once when the dialog opens; the save button compares against this
     * captured value.
     */
    private void showLanguageDialog() {
        View view = getLayoutInflater().inflate(R.layout.select_language_dialog, null);
        AlertDialog languageDialog = new AlertDialog.Builder(this)
                .setView(view)
                .show();

        String language = Utils.loadPreferencesStr(homeActivity, SharedKeys.CURRENT_LANGUAGE);
        LinearLayout mLayout_en = view.findViewById(R.id.mLayout_en);
        LinearLayout mLayout_fa = view.findViewById(R.id.mLayout_fa);

        Button mSave_button = view.findViewById(R.id.save_button);

        RadioButton mRadio_fa = view.findViewById(R.id.mRadio_fa);
        RadioButton mRadio_en = view.findViewById(R.id.mRadio_en);

        // Preselects the radio for the stored language and sets the save button's font to match
        // it.
        checkRadioButtonState(language, mRadio_fa, mRadio_en);
        changeButtonFont(language, mSave_button);

        // Tapping a whole row is handled by HomeLanguageClickListener, which receives the row's
        // radio, its language, the other radio and the dialog.
        mLayout_en.setOnClickListener(new HomeLanguageClickListener(this, mRadio_en, Statistics.ENGLISH, mRadio_fa, languageDialog));
        mLayout_fa.setOnClickListener(new HomeLanguageClickListener(this, mRadio_fa, Statistics.PERSIAN, mRadio_en, languageDialog));

        // These two listeners keep at most one radio checked: checking either unchecks the other.
        mRadio_en.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked)
                mRadio_fa.setChecked(false);
        });
        mRadio_fa.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked)
                mRadio_en.setChecked(false);
        });

        mSave_button.setOnClickListener(v -> {
            // Applies a language only when the checked one differs from the stored one; choosing
            // the same language just closes the dialog without recreating the screen.
            if (mRadio_fa.isChecked() && !language.equals(Statistics.PERSIAN)) {
                LocaleHelper.setLocale(this, Statistics.PERSIAN);
                languageSelected(Statistics.PERSIAN);
            } else if (mRadio_en.isChecked() && !language.equals(Statistics.ENGLISH)) {
                LocaleHelper.setLocale(this, Statistics.ENGLISH);
                languageSelected(Statistics.ENGLISH);
            }
            languageDialog.dismiss();
        });
    }

    /**
     * A click on a language row of the dialog checks the row's radio and unchecks the other one.
     */
    void handleLanguageClick(RadioButton firstButton, String language, RadioButton secondButton,
                             AlertDialog dialog, View view) {
        // Checking the first radio also fires its change listener, which unchecks the other one;
        // the following line unchecks it in every case.
        if (!firstButton.isChecked()) {
            firstButton.setChecked(true);
        }
        secondButton.setChecked(false);
    }

    /**
     * Saves the language and sets the layout direction first, then recreate() rebuilds the
     * activity so strings and layouts load in the new locale.
     */
    private void languageSelected(String lang) {
        changeLanguage(lang);
        recreate();
    }

    /**
     * Persists the choice under CURRENT_LANGUAGE, then derives the layout direction from a Locale
     * built on the code, so Persian gives right-to-left; setLayoutDirection exists from API 17.
     */
    private void changeLanguage(String currentLang) {
        Utils.savePreferencesStr(this, SharedKeys.CURRENT_LANGUAGE, currentLang);
        Configuration configuration = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(new Locale(currentLang));
        }
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * Any value other than PERSIAN, an empty one included, checks English.
     */
    private void checkRadioButtonState(String language, RadioButton r_fa, RadioButton r_en) {
        if (language.equals(Statistics.PERSIAN)) {
            r_fa.setChecked(true);
            r_en.setChecked(false);
        } else {
            r_fa.setChecked(false);
            r_en.setChecked(true);
        }
    }

    /**
     * A language that is neither ENGLISH nor PERSIAN leaves the button's default typeface.
     */
    private void changeButtonFont(String language, Button button) {
        Typeface typeface_fa = Typeface.createFromAsset(getAssets(), "font/IRANYekanRegularMobile(FaNum).ttf");
        Typeface typeface_en = Typeface.createFromAsset(getAssets(), "font/Raleway-Medium.ttf");
        if (language.equals(Statistics.ENGLISH)) {
            button.setTypeface(typeface_en);
        }
        if (language.equals(Statistics.PERSIAN)) {
            button.setTypeface(typeface_fa);
        }
    }

    /**
     * The equals call needs a non-null stored string; anything other than ENGLISH, including an
     * empty value, shows the Persian flag.
     */
    private void checkLanguage() {
        if (Utils.loadPreferencesStr(homeActivity, SharedKeys.CURRENT_LANGUAGE).equals(Statistics.ENGLISH)) {
            mLanguage_image.setImageResource(R.drawable.flag_en);
        } else {
            mLanguage_image.setImageResource(R.drawable.flag_fa);
        }
    }

    private void forceUpdateDialog(String title, String desc, String doUpdate, String cancel) {
        // setCancelable(false) stops Back and outside taps from closing this dialog, so only its
        // buttons can.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(desc)
                .setPositiveButton(doUpdate, (dialog1, which) -> Utils.openAppRating(homeActivity)
                )
                .setNegativeButton(cancel, (dialog1, which) -> {
                    // Cancel ends the activity only when adObj marks the auto-update as forced;
                    // otherwise it only closes the dialog. On the scraping path adObj is null, so
                    // cancel simply closes it.
                    if (adObj != null) {
                        if (adObj.getAutoUpdate().isForce()) {
                            dialog1.dismiss();
                            finish();
                        }
                    }
                })
                .setCancelable(false)
                .show();

        Typeface faceBold = Typeface.createFromAsset(getAssets(), "font/IRANYekanMobileBold(FaNum).ttf");
        Typeface faceReg = Typeface.createFromAsset(getAssets(), "font/IRANYekanRegularMobile(FaNum).ttf");
        // getButton and the title lookup return views only after show(), so styling happens after
        // the dialog is shown.
        TextView message = dialog.findViewById(android.R.id.message);
        TextView titled = dialog.findViewById(R.id.alertTitle);
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.colorTextFade));
        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));

        if (message != null) {
            message.setTextColor(getResources().getColor(R.color.colorText));
            message.setGravity(Gravity.CENTER_HORIZONTAL);
            message.setTypeface(faceBold);
        }
        if (titled != null) {
            titled.setTextColor(getResources().getColor(R.color.colorText));
            titled.setTypeface(faceBold);
        }

        positiveButton.setTypeface(faceBold);
        negativeButton.setTypeface(faceReg);

        // One shared LayoutParams gives both buttons full width, weight 8 and centred gravity in
        // the button bar.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 8f;
        layoutParams.gravity = Gravity.CENTER;
        negativeButton.setLayoutParams(layoutParams);
        positiveButton.setLayoutParams(layoutParams);
    }

    /**
     * Same styling as forceUpdateDialog; the positive action depends on adObj's dialog type: "1"
     * opens its intent_uri as a URL, "2" sends an SMS with its intent_body, any other value does
     * nothing.
     */
    private void customDialog(String title, String desc, String doUpdate, String cancel) {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(desc)
                .setPositiveButton(doUpdate, (dialog1, which) -> {
                    if (adObj.getDialog().getType().equals("1")) {
                        utils.openSpecificUrl(homeActivity, adObj.getDialog().getIntent_uri());
                    }
                    if (adObj.getDialog().getType().equals("2")) {
                        utils.sendSMS(homeActivity, adObj.getDialog().getIntent_body());
                    }
                })
                .setNegativeButton(cancel, (dialog1, which) -> {
                    // As with the update dialog, cancel finishes the activity only when the remote
                    // dialog is marked as forced.
                    if (adObj != null) {
                        if (adObj.getDialog().isForce()) {
                            dialog1.dismiss();
                            finish();
                        }
                    }
                })
                .setCancelable(false)
                .show();

        Typeface faceBold = Typeface.createFromAsset(getAssets(), "font/IRANYekanMobileBold(FaNum).ttf");
        Typeface faceReg = Typeface.createFromAsset(getAssets(), "font/IRANYekanRegularMobile(FaNum).ttf");
        TextView message = dialog.findViewById(android.R.id.message);
        TextView titled = dialog.findViewById(R.id.alertTitle);
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.colorTextFade));
        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));

        if (message != null) {
            message.setTextColor(getResources().getColor(R.color.colorText));
            message.setGravity(Gravity.CENTER_HORIZONTAL);
            message.setTypeface(faceBold);
        }

        if (titled != null) {
            titled.setTextColor(getResources().getColor(R.color.colorText));
            titled.setTypeface(faceBold);
        }

        positiveButton.setTypeface(faceBold);
        negativeButton.setTypeface(faceReg);

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 8f;
        layoutParams.gravity = Gravity.CENTER;
        negativeButton.setLayoutParams(layoutParams);
        positiveButton.setLayoutParams(layoutParams);
    }

    /**
     * Returns 0 when the package lookup fails, which makes any positive remote version count as
     * newer.
     */
    private int appVersionCode() {
        int version = 0;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    private void checkNewVersion() throws PackageManager.NameNotFoundException {
        PackageManager manager = this.getPackageManager();
        PackageInfo info = manager.getPackageInfo(
                this.getPackageName(), 0);
        // Stores the installed code in the field so onPostExecute, which runs later on the main
        // thread, can compare against the scraped value.
        versionCode = info.versionCode;
        new FetchAppVersionFromGooglePlayStore().execute();
    }

    private void checkForNewVersion() {
        try {
            // With adObj present, its auto-update type decides the check; without it, the store
            // page is scraped in the background.
            if (adObj != null) {
                // Type "1": below API 21 compare version codes and show the dialog; from API 21
                // use the Play in-app update flow instead.
                if (adObj.getAutoUpdate().getType().equals("1")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // Example: installed code 12 and last_playstore_version "13" gives 12 <
                        // 13, so the update dialog appears; "12" or lower shows nothing.
                        if (appVersionCode() < Integer.parseInt(adObj.getAutoUpdate().getLast_playstore_version())) {
                            forceUpdateDialog(adObj.getAutoUpdate().getDialog_title(),
                                    adObj.getAutoUpdate().getDialog_description(),
                                    adObj.getAutoUpdate().getButton_ok_text(),
                                    adObj.getAutoUpdate().getButton_cancel_text());
                        }
                    } else {
                        checkInAppUpdateAvailability();
                    }
                }
                // Type "2" always uses the version-code comparison and dialog, on any API level;
                // any type other than "1" and "2" does no check.
                if (adObj.getAutoUpdate().getType().equals("2")) {
                    if (appVersionCode() < Integer.parseInt(adObj.getAutoUpdate().getLast_playstore_version())) {
                        forceUpdateDialog(adObj.getAutoUpdate().getDialog_title(),
                                adObj.getAutoUpdate().getDialog_description(),
                                adObj.getAutoUpdate().getButton_ok_text(),
                                adObj.getAutoUpdate().getButton_cancel_text());
                    }
                }
            } else {
                try {
                    checkNewVersion();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * Type "0" turns the remote dialog off. It appears only when the stored skip count is strictly
     * greater than skip_count, and the count is then reset to 0; with skip_count 3, a stored 4
     * shows it and a stored 3 does not.
     */
    private void checkForCustomDialog() {
        if (adObj != null && adObj.getDialog() != null) {
            if (!adObj.getDialog().getType().equals("0")) {
                if (Utils.loadPreferencesInt(homeActivity, SharedKeys.CUSTOM_DIALOG_SKIP_COUNT) > adObj.getDialog().getSkip_count()) {
                    Utils.savePreferencesInt(homeActivity, SharedKeys.CUSTOM_DIALOG_SKIP_COUNT, 0);
                    customDialog(adObj.getDialog().getTitle(),
                            adObj.getDialog().getDescription(),
                            adObj.getDialog().getButton_text_ok(),
                            adObj.getDialog().getButton_text_cancel());
                }
            }
        }
    }

    private void checkInAppUpdateAvailability() {
        Task<AppUpdateInfo> appUpdateInfoTask;
        // Assigns the field here, so checkNewAppVersionState and the unregister step work only
        // after this method has run at least once.
        appUpdateManager = AppUpdateManagerFactory.create(homeActivity);

        appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // Watches install progress during a flexible update and, once the download completes,
        // shows the install snackbar and unregisters itself.
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState installState) {
                if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                    HomeActivity.this.popupSnackbarForCompleteUpdateAndUnregister();
                }
            }
        };

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {

                // Flexible is preferred when both types are allowed; the listener is registered
                // before the flow starts so no DOWNLOADED state is missed.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    appUpdateManager.registerListener(installStateUpdatedListener);
                    startAppUpdateFlexible(appUpdateInfo);
                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    startAppUpdateImmediate(appUpdateInfo);
                }

            }
        });
        // Failures are only logged; the user sees nothing and no fallback dialog is shown.
        appUpdateInfoTask.addOnFailureListener(e -> Log.e(TAG, "checkInAppUpdateAvailability: " + e.getMessage()));
    }

    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            // Starts the full-screen update flow with request code REQ_CODE_VERSION_UPDATE; a
            // failure to send the intent is only printed.
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    REQ_CODE_VERSION_UPDATE
            );
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.FLEXIBLE,
                    this,
                    REQ_CODE_VERSION_UPDATE
            );
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            // The flexible flow did not start, so no download will follow and the listener is
            // removed at once.
            unregisterInstallStateUpdListener();
        }
    }

    private void popupSnackbarForCompleteUpdateAndUnregister() {
        Snackbar snackbar =
                Snackbar.make(mLayout_home, getString(R.string.update_done), Snackbar.LENGTH_INDEFINITE);
        // The snackbar is indefinite, so it stays until the user taps install, which asks the
        // update manager to install the downloaded update.
        snackbar.setAction(getString(R.string.install), view -> appUpdateManager.completeUpdate());

        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorAccent));

        snackbar.show();
        // After a completed download no further install states matter, so the listener is released
        // here.
        unregisterInstallStateUpdListener();
    }

    private void checkNewAppVersionState() {
        // Runs on every resume, but only after the in-app flow was set up; it catches a download
        // that finished while the screen was away and resumes an immediate update that is still in
        // progress.
        if (appUpdateManager != null) {
            appUpdateManager
                    .getAppUpdateInfo()
                    .addOnSuccessListener(
                            appUpdateInfo -> {
                                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                    popupSnackbarForCompleteUpdateAndUnregister();
                                }
                                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                    startAppUpdateImmediate(appUpdateInfo);
                                }
                            });
        }
    }

    private void unregisterInstallStateUpdListener() {
        // Both fields stay null when the in-app path never ran, so this guard avoids calling into
        // a missing manager.
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
    }


    @Override
    public void onClick(View v) {
        // All clickable views route here through the single listener set in setupClickListener.
        switch (v.getId()) {
            case R.id.mFab_like:
                openLikeActivity();
                break;

            case R.id.mLayout_ad:
                // The ad button tries AdMob only until an AdMob ad has been closed once; after
                // that, or when AdMob is off, it asks AppBrain.
                if (Statistics.IS_GOOGLE_ADMOB && !isAdMobShowed) {
                    adMobManager.showInterstitialAd(this, new AdMobManager.IInterstitialListener() {
                        @Override
                        public void onAdClosed() {
                            isAdMobShowed = true;
                        }

                        @Override
                        public void onAdNotLoaded() {
                            if (Statistics.IS_GOOGLE_APPBRAIN) {
                                // The null listener means nothing happens after the AppBrain ad,
                                // since this button does not navigate anywhere.
                                appBrainManager.showAppBrainInterstitialAd(null, HomeActivity.this);
                            }
                        }
                    });
                } else {
                    if (Statistics.IS_GOOGLE_APPBRAIN) {
                        appBrainManager.showAppBrainInterstitialAd(null, this);
                    }
                }
                break;

            case R.id.mLayout_continue:
                continueLearn();
                break;

            case R.id.mLayout_language:
                showLanguageDialog();
                break;

            case R.id.mLayout_privacy:
                Utils.openPrivacyURL(homeActivity, getPrivacyUrl());
                break;

            case R.id.mLayout_rate:
                Utils.openAppRating(homeActivity);
                break;
        }
    }

    @Override
    public void onItemClick(Lesson lesson) {
        // Same ad chain as continueLearn, but each branch opens the tapped lesson through
        // openWordActivityForLesson.
        if (Statistics.IS_GOOGLE_ADMOB) {
            adMobManager.showInterstitialAd(this, new AdMobManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    openWordActivityForLesson(lesson);
                }

                @Override
                public void onAdNotLoaded() {
                    if (Statistics.IS_GOOGLE_APPBRAIN) {
                        appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                            @Override
                            public void onAdClosed() {
                                openWordActivityForLesson(lesson);
                            }

                            @Override
                            public void onAdNotLoaded() {
                                openWordActivityForLesson(lesson);
                            }
                        }, homeActivity);
                    } else {
                        openWordActivityForLesson(lesson);
                    }
                }
            });
        } else if (Statistics.IS_GOOGLE_APPBRAIN) {
            appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    openWordActivityForLesson(lesson);
                }

                @Override
                public void onAdNotLoaded() {
                    openWordActivityForLesson(lesson);
                }
            }, homeActivity);
        } else {
            openWordActivityForLesson(lesson);
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the statistics and progress bar from the database on each resume, then checks
        // whether an in-app update is waiting.
        super.onResume();
        updateTexts();
        setupProgressBar();
        checkNewAppVersionState();
    }

    @Override
    public void onBackPressed() {
        setupBack();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the install listener before the activity is torn down, so the update manager
        // does not keep calling into a destroyed screen.
        unregisterInstallStateUpdListener();
        super.onDestroy();
    }

    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAppBrainAdButton() {
        // GONE removes the ad-type row from layout entirely, unlike the INVISIBLE used for the ad
        // icon in onCreate.
        super.hideAppBrainAdButton();
        mLayout_ad_type.setVisibility(View.GONE);
    }

    /**
     * Runs the store page fetch off the main thread in doInBackground; onPostExecute then compares
     * and shows any dialog on the main thread.
     */
    private class FetchAppVersionFromGooglePlayStore extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // "0" is returned when the page gives no match or the request fails, which never
            // exceeds a non-negative installed code.
            String newVersion = "0";
            String urlOfAppPlayStore;
            String package_name = getPackageName();
            try {
                // Requests the English page with a five-second timeout, so the "Current Version"
                // label looked for below is in English.
                urlOfAppPlayStore = "https://play.google.com/store/apps/details?id=" + package_name + "&hl=en";
                Document document = Jsoup
                        .connect(urlOfAppPlayStore)
                        .timeout(5000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();

                if (document != null) {
                    // Takes each element whose own text contains "Current Version" and keeps the
                    // text of its last sibling, since each loop pass overwrites newVersion.
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                newVersion = sibElemet.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage() + "");
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                if (!TextUtils.isEmpty(s)) {
                    // Only a plain integer parses; text such as "2.1.0" throws
                    // NumberFormatException, which the catch logs, so no dialog is shown.
                    int newVersionCode = Integer.parseInt(s);
                    // Compares against the installed version code stored by checkNewVersion; for
                    // example, installed 12 and a scraped "13" open the update dialog built from
                    // local strings.
                    if (versionCode < newVersionCode) {
                        forceUpdateDialog(getString(R.string.update_title), getString(R.string.force_update), getString(R.string.update_now), getString(R.string.later));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage() + "");
            }
        }
    }
}
