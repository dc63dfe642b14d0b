/*
 * Shows the words of one lesson as a list. A collapsing header shows the lesson name, word count,
 * a progress icon and a learned-words bar. The lesson comes from the launching intent, or from the
 * database default when the extra is absent. Tapping a word opens LearnActivity for a result, with
 * an interstitial ad first on some taps, and the returned like flag is merged back into the list.
 * Tapping the continue area or the app bar opens the study screen and closes this one. Back saves
 * the lesson as JSON and opens the home screen.
 */
package com.welvanor.essentialword.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.essentialword.AdManager.AdMobManager;
import com.welvanor.essentialword.AdManager.AppBrainManager;
import com.welvanor.essentialword.Adapters.WordAdapter;
import com.welvanor.essentialword.Cache.DBAdapter;
import com.welvanor.essentialword.Entities.Lesson;
import com.welvanor.essentialword.Entities.Word;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.welvanor.essentialword.Statistics;
import com.welvanor.essentialword.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import java.util.ArrayList;

public class WordActivity extends MyActivity implements View.OnClickListener, WordAdapter.OnItemClickListener {


    /**
     * Tags the LearnActivity launch so onActivityResult handles only that result.
     */
    private static final int REQUEST_CODE_WORD_ACT = 1;
    private static final String TAG = WordActivity.class.getSimpleName();

    /** Toolbar */
    private Toolbar mToolbar;
    private AppBarLayout mAppBarLayout;
    private LinearLayout mLayout_menu;

    /**
     * Reference to this activity, used both as Context and as the click and item listener.
     */
    private WordActivity wordActivity;
    /**
     * The same list instance is handed to the adapter, so updates change it in place and then
     * notify the adapter.
     */
    private ArrayList<Word> mWords;
    private LinearLayout mLayout_ad_type;
    private WordAdapter mAdapter_word;
    private TextView mTitle;
    private TextView mLesson;
    private TextView mCount;
    private DBAdapter db;
    private Lesson mCurrent_lesson;
    private RelativeLayout mLayout_continue;
    private RecyclerView mRecycler_word;
    private ProgressBar mProgress_hrztl;
    private TextView mMax_progress;
    private TextView mLearned_words;
    private TextView mNext_word;
    private CoordinatorLayout mLayout_word_act;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);

        wordActivity = WordActivity.this;
        db = DBAdapter.getInstance(wordActivity);
        mCurrent_lesson = (Lesson) getIntent().getSerializableExtra(Statistics.LESSON);

        if (mCurrent_lesson == null)
            mCurrent_lesson = db.getDefaultLesson();


        // Order matters: the lesson must be resolved before initView reads its name. initView also
        // creates mWords and finds the RecyclerView that setupWordRecycler fills.
        initView();
        setupWordRecycler();
        changeToolbarState();
        setupBannerAd();
    }

    private void initView() {
        mWords = new ArrayList<>();
        mLayout_word_act = findViewById(R.id.mLayout_word_act);
        mRecycler_word = findViewById(R.id.mRecycler_word);
        mProgress_hrztl = findViewById(R.id.mProgress_hrztl);
        mMax_progress = findViewById(R.id.mMax_progress);
        mLearned_words = findViewById(R.id.mLearned_words);
        mTitle = findViewById(R.id.mTitle);
        mLesson = findViewById(R.id.mLesson);
        mCount = findViewById(R.id.mCount);
        mNext_word = findViewById(R.id.mNext_word);
        ImageView mIcon_lesson = findViewById(R.id.mIcon_lesson);

        mLayout_continue = findViewById(R.id.mLayout_continue);
        mLayout_menu = findViewById(R.id.mLayout_menu);
        mToolbar = findViewById(R.id.mToolbar);
        mAppBarLayout = findViewById(R.id.mAppBarLayout);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);

        // The expanded header and the collapsed toolbar title show the same text: the lesson
        // string followed by the lesson name.
        mLesson.setText(getString(R.string.lesson) + mCurrent_lesson.getName());
        mTitle.setText(getString(R.string.lesson) + mCurrent_lesson.getName());
        mCount.setText(mCurrent_lesson.getCount());

        showProgress(mIcon_lesson);

        // set on click listener
        setupClickListener();
    }



    private void setupBannerAd() {
        RelativeLayout layout = findViewById(R.id.adView);
        showBannerAd(layout);
    }

    private void setupClickListener() {
        // Both views route to onClick, which ignores the view, so either one opens the study
        // screen.
        mLayout_continue.setOnClickListener(wordActivity);
        mAppBarLayout.setOnClickListener(wordActivity);
    }


    private void setupWordRecycler() {
        // Clearing and refilling keeps the list object the adapter will hold, instead of replacing
        // it.
        mWords.clear();
        mWords.addAll(db.getLessonWords(mCurrent_lesson));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(wordActivity);
        mRecycler_word.setLayoutManager(linearLayoutManager);
        mAdapter_word = new WordAdapter(wordActivity, mWords, false, isCurrentLanguageEnglish());
        mRecycler_word.setAdapter(mAdapter_word);
        mAdapter_word.setOnItemClickListener(wordActivity);
    }

    /**
     * A word counts as learned only when its progress equals 5. For example, with 12 words of
     * which 3 are at 5, the bar shows 3 of 12 and the texts read "3" and "12".
     */
    private void setupProgressBar() {
        int learned_count = 0;
        for (Word word : mWords) {
            if (word.getProgress() == 5)
                learned_count++;
        }

        setHrztlProgressMax();
        mProgress_hrztl.setProgress(learned_count);
        mLearned_words.setText(learned_count + "");
    }

    /**
     * The maximum is the number of loaded words, so an empty lesson gives a maximum of 0.
     */
    public void setHrztlProgressMax() {
        int max = mWords.size();
        mProgress_hrztl.setMax(max);
        mMax_progress.setText(max + "");
    }

    /**
     * Saves the current lesson as JSON in preferences under CURRENT_LESSON, so it can be read back
     * after this screen is gone.
     */
    private void storeLesson() {
        // cache lesson data
        Gson gson = new Gson();
        String strLesson = gson.toJson(mCurrent_lesson);
        Utils.savePreferencesStr(wordActivity, SharedKeys.CURRENT_LESSON, strLesson);
    }

    /**
     * Passes the lesson and OPEN_STUDY_ACT set to FALSE, then finishes this activity so it does
     * not stay on the back stack.
     */
    private void openStudyView() {
        startActivity(new Intent(wordActivity, StudyViewActivity.class)
        .putExtra(Statistics.LESSON, mCurrent_lesson)
        .putExtra(Statistics.OPEN_STUDY_ACT, Statistics.FALSE));
        wordActivity.finish();
    }

    private void openHomeActivity() {
        startActivity(new Intent(wordActivity, HomeActivity.class));
    }

    /**
     * Started for a result so the word returned by LearnActivity can update its like flag here.
     */
    private void openLearnActivity(Word word) {
        startActivityForResult(new Intent(wordActivity, LearnActivity.class).putExtra(Statistics.WORD, word), REQUEST_CODE_WORD_ACT);
    }

    /**
     * Fully collapsed state: the title replaces the menu row.
     */
    private void visibleToolbar() {
        mLayout_menu.setVisibility(View.INVISIBLE);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorBackground));
        mTitle.setVisibility(View.VISIBLE);
    }

    private void invisibleToolbar() {
        mLayout_menu.setVisibility(View.VISIBLE);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorBackground));
        mTitle.setVisibility(View.GONE);
    }

    private void changeToolbarState() {
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // The offset is 0 when the bar is fully expanded and grows negative as it
                // collapses. With a scroll range of 300, an offset of -300 shows the title, while
                // -150 or 0 shows the menu.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    visibleToolbar();
                }

                else if(verticalOffset == 0) {
                    invisibleToolbar();
                }

                else {
                    invisibleToolbar();
                }
            }
        });
    }

    /**
     * Finds the first list word with the same id, copies only its progress, and refreshes the
     * whole list.
     */
    public void updateWord(Word word) {
        for (Word w : mWords) {
            if (w.getId() == word.getId()) {
                w.setProgress(word.getProgress());
                break;
            }
        }
        mRecycler_word.getAdapter().notifyDataSetChanged();
    }

    /**
     * Same matching as updateWord, but copies only the like flag. Used for the LearnActivity
     * result.
     */
    private void updateLikeWord(Word word) {
        for (Word w : mWords) {
            if (w.getId() == word.getId()) {
                w.setIsLiked(word.getIsLiked());
                break;
            }
        }
        mRecycler_word.getAdapter().notifyDataSetChanged();
    }



    /**
     * Maps lesson progress 0 to 4 to an icon, with 1 and 2 sharing the same image. Any other value
     * leaves the icon as the layout set it.
     */
    private void showProgress(ImageView icon_lesson) {
         int progress = mCurrent_lesson.getProgress();
        switch (progress) {
            case 0:
                icon_lesson.setImageResource(R.drawable.flow_lesson_0);
                break;
            case 1:
                icon_lesson.setImageResource(R.drawable.flow_lesson_1);
                break;
            case 2:
                icon_lesson.setImageResource(R.drawable.flow_lesson_1);
                break;
            case 3:
                icon_lesson.setImageResource(R.drawable.flow_lesson_2);
                break;
            case 4:
                icon_lesson.setImageResource(R.drawable.flow_lesson_3);
                break;
        }
    }

    /**
     * Tries AdMob first when enabled, falling back to AppBrain when the AdMob ad is not loaded.
     * Every path ends in openLearnActivity, either after the ad closes or immediately when no ad
     * is available. adMobManager and appBrainManager come from MyActivity.
     */
    private void showSplashAdBeforeLearnActivity(final Word word) {
        if (Statistics.IS_GOOGLE_ADMOB) {
            adMobManager.showInterstitialAd(this, new AdMobManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    openLearnActivity(word);
                }

                @Override
                public void onAdNotLoaded() {
                    if (Statistics.IS_GOOGLE_APPBRAIN) {
                        appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                            @Override
                            public void onAdClosed() {
                                openLearnActivity(word);
                            }

                            @Override
                            public void onAdNotLoaded() {
                                openLearnActivity(word);
                            }
                        }, wordActivity);
                    }
                    else {
                        openLearnActivity(word);
                    }
                }
            });
        }
        else if (Statistics.IS_GOOGLE_APPBRAIN){
            appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    openLearnActivity(word);
                }

                @Override
                public void onAdNotLoaded() {
                    openLearnActivity(word);
                }
            }, wordActivity);
        }
        else {
            openLearnActivity(word);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the LearnActivity launch is read; the returned extra is
        // expected to be the updated Word.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_WORD_ACT) {
            Word word = (Word) data.getSerializableExtra(Statistics.WORD);
            updateLikeWord(word);
        }
    }

    @Override
    public void onClick(View v) {
        openStudyView();
    }

    /**
     * A tap counter is kept in preferences. When it equals SPLASH_AD_COUNT, the ad path runs and
     * the counter resets to 0; otherwise it increments and the word opens directly. With
     * SPLASH_AD_COUNT of 3, taps seeing 0, 1 and 2 open directly, and the fourth tap sees 3, shows
     * the ad and stores 0.
     */
    @Override
    public void onItemClick(Word word, int position) {

        int splash_count = Utils.loadPreferencesInt(wordActivity, SharedKeys.SPLASH_AD_COUNT_WORD);
        if (splash_count == Statistics.SPLASH_AD_COUNT) {
            splash_count = 0;
            showSplashAdBeforeLearnActivity(word);
        }
        else {
            splash_count++;
            openLearnActivity(word);
        }

        // The new count is saved in both branches, so it persists across screens and restarts.
        Utils.savePreferencesInt(wordActivity, SharedKeys.SPLASH_AD_COUNT_WORD, splash_count);
    }

    @Override
    public void onLikeClick(Word word, int position) {
        // The like change is written to the database as soon as it is tapped.
        db.updateWordLike(word);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume, including right after onCreate and on return from
        // LearnActivity.
        setupProgressBar();
    }

    @Override
    public void onBackPressed() {
        // The base call runs first, then the lesson is cached and the home screen is started.
        super.onBackPressed();
        storeLesson();
        openHomeActivity();
    }

    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();
        // Besides the base behaviour, this screen also shows its own ad-type layout.
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAppBrainAdButton() {
        super.hideAppBrainAdButton();
        // Hides the same ad-type layout that showAppBrainAdButton reveals.
        mLayout_ad_type.setVisibility(View.GONE);
    }
}
