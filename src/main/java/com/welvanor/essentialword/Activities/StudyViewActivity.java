/*
 * Runs one study session for a lesson. The lesson comes from the intent, or from the database's
 * default lesson when the intent has none. A learn fragment and a test fragment take turns in one
 * container: a learn callback hides the learn fragment and adds a test fragment for a word, and a
 * test callback removes that test and hands the word back to the learn fragment through reLearn.
 * MODE is shared with the play and pause controls, the back key and the lifecycle methods, and it
 * decides whether the container is shown and whether the test timer runs. Progress reported by
 * either fragment moves a horizontal bar and is written to the database as the lesson's learned
 * count. Every exit path saves the latest lesson as JSON in preferences before it opens the home
 * screen and finishes this activity.
 */
package com.welvanor.essentialword.Activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welvanor.essentialword.AdManager.AdMobManager;
import com.welvanor.essentialword.AdManager.AppBrainManager;
import com.welvanor.essentialword.Cache.DBAdapter;
import com.welvanor.essentialword.Entities.Lesson;
import com.welvanor.essentialword.Entities.Word;
import com.welvanor.essentialword.Fragments.LearnFragment;
import com.welvanor.essentialword.Fragments.TestFragment;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.welvanor.essentialword.Statistics;
import com.welvanor.essentialword.Utils;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.gson.Gson;

public class StudyViewActivity extends MyActivity implements LearnFragment.FragmentLearnListener,
        TestFragment.FragmentTestListener, View.OnClickListener {

    private static final String TAG = StudyViewActivity.class.getSimpleName();
    private FrameLayout mContainer;
    private ImageView mPlay_small, mPlay_big, mBg_timer_start;
    private CircleProgressBar mProgress_circle;
    private ProgressBar mProgress_hrztl;
    /**
     * Holds Statistics.PLAY_MODE or STOP_MODE once onCreate has run. switchToPlay and switchToStop
     * change it, and onBackPressed and onResume read it.
     */
    private int MODE = 0;
    private LinearLayout mLayout_play, mLayout_exit, mLayout_ad_type;
    private DBAdapter db;
    private LearnFragment mLearnFragment;
    private TestFragment mTestFragment;
    /**
     * Holds this activity, which serves as the context and as the click listener for the play and
     * exit views.
     */
    private StudyViewActivity studyViewActivity;
    /**
     * Used as a multiplier in setHrztlProgressMax, so changing it changes the bar's maximum.
     */
    public static final int TEST_DEADLINE = 3;
    private Lesson mCurrent_lesson;
    private boolean isOpenAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because Android requires requestWindowFeature to be called
        // before any content is added.
        hideStatusBar();
        setContentView(R.layout.activity_study_view);


        studyViewActivity = this;
        db = DBAdapter.getInstance(this);
        // If the intent has no lesson, the database's default lesson is used, so mCurrent_lesson
        // is not left null by this step.
        mCurrent_lesson = (Lesson) getIntent().getSerializableExtra(Statistics.LESSON);
        if (mCurrent_lesson == null) {
            mCurrent_lesson = db.getDefaultLesson();
        }
        initView();
        setupBannerAd();
        MODE = Statistics.PLAY_MODE;
        isOpenAgain = getIntent().getBooleanExtra(Statistics.OPEN_STUDY_ACT, false);
        // After a restore the fragment manager has already re-added the fragments. They are
        // fetched by tag here, because adding new ones would stack a second copy in the container.
        if (savedInstanceState != null) {
            // the fragment manager has restored the fragments
            mLearnFragment = (LearnFragment) getSupportFragmentManager().findFragmentByTag(Statistics.FRAGMENT_LEARN);
            mTestFragment = (TestFragment) getSupportFragmentManager().findFragmentByTag(Statistics.FRAGMENT_TEST);
        } else if (Statistics.TRUE.equals(getIntent().getSerializableExtra(Statistics.OPEN_STUDY_ACT))) {
            showSplashAdBeforeInitLearnFragment();
        } else {
            initLearnFragment();
        }
    }

    private void initView() {
        mContainer = findViewById(R.id.mContainer);
        mProgress_circle = findViewById(R.id.mProgress_circle);
        mProgress_hrztl = findViewById(R.id.mProgress_hrztl);
        mPlay_small = findViewById(R.id.mPlay_small);
        mPlay_big = findViewById(R.id.mPlay_big);
        mBg_timer_start = findViewById(R.id.mBg_timer_start);
        mLayout_play = findViewById(R.id.mLayout_play);
        mLayout_exit = findViewById(R.id.mLayout_exit);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);

        setupClickListener();
    }

    private void hideStatusBar() {
        // Hide the status bar
        if (Utils.hasNavigationBar(getResources())) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // sets up the banner ad
    private void setupBannerAd() {
        RelativeLayout layout = findViewById(R.id.adView);
        // set state for layout if has admob || appbrain
        showBannerAd(layout);
    }

    private void setupClickListener() {
        mPlay_small.setOnClickListener(studyViewActivity);
        mPlay_big.setOnClickListener(studyViewActivity);
        mLayout_exit.setOnClickListener(studyViewActivity);
    }

    // working with HorizontalProgress
    public void setHrztlProgressMax() {
        // The maximum is wordsSize × (3 + TEST_DEADLINE + 1). For example, 10 words give 30 + 30 +
        // 10 = 70. The bar then starts at the lesson's stored learned count, and a stored size of
        // 0 gives a maximum of 0.
        int wordsSize = Utils.loadPreferencesInt(studyViewActivity, SharedKeys.WORDS_SIZE);
        int max = (wordsSize * 3) + (wordsSize * TEST_DEADLINE) + wordsSize;
        mProgress_hrztl.setMax(max);
        mProgress_hrztl.setProgress(mCurrent_lesson.getLearned());
    }

    private void updateHrztlProgress(int progress) {
        // Adds the fragment's delta to the bar and writes the summed value to the database. For
        // example, old 12 plus 3 gives 15 on the bar and 15 stored. ProgressBar clamps setProgress
        // to its maximum, but the database receives the unclamped sum.
        int oldProgress = mProgress_hrztl.getProgress();
        mProgress_hrztl.setProgress(oldProgress + progress);

        db.updateLessonLearned(mCurrent_lesson, oldProgress + progress);
    }

    private void initLearnFragment() {
        mLearnFragment = LearnFragment.newInstance(mCurrent_lesson);
        // The tag lets onCreate find this fragment after a restore. commitAllowingStateLoss lets
        // this run from ad callbacks that may arrive after the state has been saved, without
        // throwing.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.mContainer, mLearnFragment, Statistics.FRAGMENT_LEARN)
                .commitAllowingStateLoss();
    }

    private void initTestFragment(Word input_word, boolean isLessonLearned) {
        // Added to the same container as the learn fragment. setupTest has already hidden the
        // learn fragment, so only the test is visible.
        mTestFragment = TestFragment.newInstance(input_word, isLessonLearned);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.mContainer, mTestFragment, Statistics.FRAGMENT_TEST)
                .commitAllowingStateLoss();
    }

    private void setupPlay() {
        // Toggles between the two modes, so both play views act as one play/pause switch.
        if (MODE == Statistics.PLAY_MODE) switchToStop();
        else switchToPlay();
    }

    private void switchToStop() {
        mPlay_small.setImageResource(R.drawable.play_small);
        // Hides the study container behind the play overlay and pauses the test's timer, if a test
        // fragment is attached under its tag.
        mContainer.setVisibility(View.GONE);
        mLayout_play.setVisibility(View.VISIBLE);
        MODE = Statistics.STOP_MODE;
        Fragment testFragment = getSupportFragmentManager().findFragmentByTag(Statistics.FRAGMENT_TEST);
        if (testFragment instanceof TestFragment) {
            ((TestFragment) testFragment).switchToStopTimer();
        }
    }

    private void switchToPlay() {
        // Reverses switchToStop: it shows the container, hides the overlay and resumes the test
        // timer.
        mPlay_small.setImageResource(R.drawable.pause);
        mContainer.setVisibility(View.VISIBLE);
        mLayout_play.setVisibility(View.GONE);
        MODE = Statistics.PLAY_MODE;
        Fragment testFragment = getSupportFragmentManager().findFragmentByTag(Statistics.FRAGMENT_TEST);
        if (testFragment instanceof TestFragment) {
            ((TestFragment) testFragment).switchToPlayTimer();
        }
    }

    // hides the learn fragment while a test is shown
    private void setupTest() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The transaction is committed only when the learn fragment is attached; otherwise the
        // transaction is dropped uncommitted. Either way, the circular timer and its background
        // become visible.
        if (mLearnFragment.isAdded()) {
            ft.hide(mLearnFragment);
            ft.commitAllowingStateLoss();
        }

        mProgress_circle.setVisibility(View.VISIBLE);
        mBg_timer_start.setVisibility(View.VISIBLE);
    }

    private void setupLearn() {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The test fragment is removed, and the learn fragment is shown again if it is
            // attached. If it is not attached, a new learn fragment is added instead.
            ft.remove(mTestFragment);
            if (mLearnFragment.isAdded()) {
                ft.show(mLearnFragment);
                ft.commitAllowingStateLoss();
            } else {
                initLearnFragment();
            }

            // Any exception in this block is printed and swallowed. If one is thrown before this
            // point, the timer views stay visible.
            mProgress_circle.setVisibility(View.GONE);
            mBg_timer_start.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openHomeActivity() {
        // Home is told, through EXIT_FROM_LEARN, that the user came from a lesson. This activity
        // is then finished, so back does not return to it.
        startActivity(new Intent(
                studyViewActivity,
                HomeActivity.class).putExtra(Statistics.EXIT_FROM_LEARN, Statistics.TRUE)
        );

        studyViewActivity.finish();
    }

    // asks before leaving the lesson
    private void showExitDialog() {
        // Yes saves the lesson and leaves; No has a null listener, so it only dismisses the
        // dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.back))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        storeLesson();
                        openHomeActivity();
                    }
                }).setNegativeButton(getString(R.string.no), null)
                .show();

        // styling
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/IRANYekanMobileBold(FaNum).ttf");
        // the dialog's message and buttons
        TextView messageText = dialog.findViewById(android.R.id.message);
        // Styling happens after show(), because an AlertDialog's buttons and message view exist
        // only once it is shown.
        Button btnPositive = dialog.getButton(Dialog.BUTTON_POSITIVE);
        Button btnNegative = dialog.getButton(Dialog.BUTTON_NEGATIVE);

        if (messageText != null) {
            messageText.setTypeface(typeface);
        }

        btnPositive.setTypeface(typeface);
        btnNegative.setTypeface(typeface);

        btnNegative.setTextColor(getResources().getColor(R.color.colorTextFade));
        btnPositive.setTextColor(getResources().getColor(R.color.colorPrimary));

        if (messageText != null) {
            messageText.setTextColor(getResources().getColor(R.color.colorText));
        }

        // weight left & right
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // One LayoutParams instance with weight 6 is set on both buttons, so they get the same
        // sizing and start alignment.
        layoutParams.weight = 6f;
        layoutParams.gravity = Gravity.START;
        btnNegative.setLayoutParams(layoutParams);
        btnPositive.setLayoutParams(layoutParams);
    }

    private void storeLesson() {
        Gson gson = new Gson();
        // Convert the lesson object to a JSON string
        String json = gson.toJson(db.getLatestLesson(mCurrent_lesson.getId()));
        Utils.savePreferencesStr(studyViewActivity, SharedKeys.CURRENT_LESSON, json);
    }

    private void showSplashAdBeforeInitLearnFragment() {
        // AdMob is tried first. AppBrain is tried only when AdMob reports no ad loaded, and the
        // learn fragment is added directly when neither flag is set. Each callback ends in
        // initLearnFragment, so the lesson starts whether or not an ad appears.
        if (Statistics.IS_GOOGLE_ADMOB) {
            adMobManager.showInterstitialAd(this, new AdMobManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    initLearnFragment();
                }

                @Override
                public void onAdNotLoaded() {
                    if (Statistics.IS_GOOGLE_APPBRAIN) {
                        appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                            @Override
                            public void onAdClosed() {
                                initLearnFragment();
                            }

                            @Override
                            public void onAdNotLoaded() {
                                initLearnFragment();
                            }
                        }, studyViewActivity);
                    } else { initLearnFragment(); }
                }
            });
        } else if (Statistics.IS_GOOGLE_APPBRAIN) {
            appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    initLearnFragment();
                }

                @Override
                public void onAdNotLoaded() {
                    initLearnFragment();
                }
            }, studyViewActivity);
        } else { initLearnFragment(); }
    }

    private void showSplashAdBeforeExitLearnFragment() {
        // Uses the same AdMob, then AppBrain, then direct cascade as the start of the lesson. Each
        // end point saves the lesson before openHomeActivity, because that call finishes the
        // activity.
        if (Statistics.IS_GOOGLE_ADMOB) {
            adMobManager.showInterstitialAd(this, new AdMobManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    storeLesson();
                    openHomeActivity();
                }

                @Override
                public void onAdNotLoaded() {
                    if (Statistics.IS_GOOGLE_APPBRAIN) {
                        appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                            @Override
                            public void onAdClosed() {
                                storeLesson();
                                openHomeActivity();
                            }

                            @Override
                            public void onAdNotLoaded() {
                                storeLesson();
                                openHomeActivity();
                            }
                        }, studyViewActivity);
                    } else {
                        storeLesson();
                        openHomeActivity();
                    }
                }
            });
        } else if (Statistics.IS_GOOGLE_APPBRAIN) {
            appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    storeLesson();
                    openHomeActivity();
                }

                @Override
                public void onAdNotLoaded() {
                    storeLesson();
                    openHomeActivity();
                }
            }, studyViewActivity);
        } else {
            storeLesson();
            openHomeActivity();
        }
    }

    @Override
    public void onClick(View v) {
        // Both play views toggle the mode; the exit layout asks for confirmation first.
        switch (v.getId()) {
            case R.id.mPlay_small:
                setupPlay();
                break;
            case R.id.mPlay_big:
                setupPlay();
                break;
            case R.id.mLayout_exit:
                showExitDialog();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In stop mode, back resumes the session instead of leaving. Otherwise it opens the exit
        // confirmation.
        if (MODE == Statistics.STOP_MODE) {
            switchToPlay();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void exitFromLearn() {
        // Called by the learn fragment. It leaves through the interstitial cascade without asking
        // for confirmation.
        showSplashAdBeforeExitLearnFragment();
    }

    @Override
    public void onInputLearnSent(Word input_word, boolean isLessonLearned) {
        // each word's test is timed
        setupTest();
        initTestFragment(input_word, isLessonLearned);
    }

    @Override
    public void onInputTestSent(Word input_word, boolean isCorrectAnswer) {
        // setupLearn runs before reLearn, so the learn fragment is visible, or newly added, when
        // it receives the word and whether the answer was correct.
        setupLearn();

        // reLearn puts the word back where it belongs
        mLearnFragment.reLearn(input_word, isCorrectAnswer);
    }

    @Override
    public void onInputTimerListener(int seconds) {
        // The test fragment reports its countdown in seconds, and that value becomes the circle's
        // progress.
        mProgress_circle.setProgress(seconds);
    }

    @Override
    public void onInputProgressTestListener(int input_progress) {
        // Test progress and seen progress both go through updateHrztlProgress, so both raise the
        // same bar and the same stored count.
        updateHrztlProgress(input_progress);
    }

    @Override
    public void onOpenLearnAct(Word word) {
        // Opens LearnActivity with the chosen word as an extra; this activity stays in the back
        // stack.
        startActivity(new Intent(studyViewActivity, LearnActivity.class).putExtra(Statistics.WORD, word));
    }

    @Override
    public void onInputProgressSeenListener(int progress) {
        updateHrztlProgress(progress);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the test timer while the activity is not in front.
        Fragment testFragment = getSupportFragmentManager().findFragmentByTag(Statistics.FRAGMENT_TEST);
        if (testFragment instanceof TestFragment) {
            ((TestFragment) testFragment).switchToStopTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Fragment testFragment = getSupportFragmentManager().findFragmentByTag(Statistics.FRAGMENT_TEST);
        // Restarts the timer only in play mode, so returning to the app does not override the
        // user's own pause.
        if (testFragment instanceof TestFragment && MODE != Statistics.STOP_MODE) {
            ((TestFragment) testFragment).switchToPlayTimer();
        }
    }

    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();
        // Along with the base class's behaviour, shows the layout that holds the AppBrain ad
        // button.
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAppBrainAdButton() {
        // Along with the base class's behaviour, hides that same layout again.
        super.hideAppBrainAdButton();
        mLayout_ad_type.setVisibility(View.GONE);
    }
}
