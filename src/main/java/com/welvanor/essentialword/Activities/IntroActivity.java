/*
 * Shows the first-run introduction pages and then moves the user on to StudyViewActivity. onCreate
 * sets the window to full screen, records the rate counter and the second-opening flag, and fills
 * a ViewPager with intro rows from DBAdapter, rendered in the stored language. Clicking an item in
 * the adapter either opens the study screen directly or, when the AdMob flag is set, waits five
 * seconds and shows an interstitial. Both ad outcomes then open the study screen. The activity is
 * its own page-change and item-click listener.
 */
package com.welvanor.essentialword.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.welvanor.essentialword.AdManager.AdMobManager;
import com.welvanor.essentialword.Adapters.IntroPagerAdapter;
import com.welvanor.essentialword.Cache.DBAdapter;
import com.welvanor.essentialword.Entities.Ad;
import com.welvanor.essentialword.Entities.Intro;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.welvanor.essentialword.Statistics;
import com.welvanor.essentialword.Utils;

import java.util.ArrayList;

public class IntroActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
        IntroPagerAdapter.OnItemClickListener {

    public final static String TAG = IntroActivity.class.getSimpleName();
    /**
     * 5 × 1000 = 5000 ms of delay before the interstitial is requested.
     */
    private static final int AD_WAITING_DURATION = 5 * 1000;
    private ViewPager mIntro_pager;
    private IntroActivity introActivity;
    private DBAdapter db;
    private ArrayList<Intro> mIntros;
    private IntroPagerAdapter mAdapter_intro;
    private AdMobManager adMobManager;
    private final Handler mAdHandler = new Handler();

    /**
     * hideStatusBar must run before setContentView, because window features must be requested
     * before content is added. initView must run before setupIntroPager, which needs the list and
     * the pager. setupClickListener comes last because it registers on the adapter that
     * setupIntroPager creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        setContentView(R.layout.activity_intro);

        introActivity = this;
        db = DBAdapter.getInstance(introActivity);

        // These values are written again every time this activity is created, not only on first
        // launch.
        Utils.savePreferencesInt(introActivity, SharedKeys.RATE_COUNT, Statistics.RATE_STEP);
        Utils.savePreferencesBool(introActivity, SharedKeys.IS_SECOND_OPENING, true);

        initView();
        setupIntroPager();
        setupClickListener();
    }

    private void initView() {
        mIntros = new ArrayList<>();
        mIntro_pager = findViewById(R.id.mIntro_pager);
    }

    private void hideStatusBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void setupIntroPager() {
        mIntros.addAll(db.getIntros());

        // The language flag is read once here, so changing the language later does not affect an
        // adapter that already exists.
        mAdapter_intro = new IntroPagerAdapter(this, mIntros, introActivity, isCurrentLanguageEnglish());
        mIntro_pager.setAdapter(mAdapter_intro);
        // Keeps up to three pages on each side of the current page alive, so swiping nearby pages
        // does not rebuild them.
        mIntro_pager.setOffscreenPageLimit(3);
        mIntro_pager.setCurrentItem(0);
    }

    private void setupClickListener() {
        mIntro_pager.setOnPageChangeListener(introActivity);
        mAdapter_intro.setOnItemClickListener(introActivity);
    }

    /**
     * The intro is finished after the study screen starts, so pressing back does not return to it.
     */
    private void openStudyActivity() {
        startActivity(new Intent(introActivity, StudyViewActivity.class).putExtra(
                Statistics.OPEN_STUDY_ACT, false));
        introActivity.finish();
    }

    public void changePage(int position) {
        mIntro_pager.setCurrentItem(position);
    }

    /**
     * The result is true only when the stored string equals "en"; every other code falls back to
     * the non-English layout.
     */
    private boolean isCurrentLanguageEnglish() {
        return Utils.loadPreferencesStr(introActivity, SharedKeys.CURRENT_LANGUAGE).equals(Statistics.ENGLISH);
    }

    /**
     * The interstitial id comes from the ad object held by Utils when there is one, otherwise from
     * the R.string.ain resource. Closing the ad and failing to load it both lead to
     * openStudyActivity, so the user always moves on.
     */
    private void showSplashAd() {
        String interstitialId;

        Ad ad = Utils.getAdObj(introActivity);
        if (ad != null) {
            interstitialId = ad.getInter_id();
        } else {
            interstitialId = getString(R.string.ain);
        }

        adMobManager = AdMobManager.getInstance(introActivity, interstitialId);
        adMobManager.showInterstitialAd(this, new AdMobManager.IInterstitialListener() {
            @Override
            public void onAdClosed() {
                openStudyActivity();
            }

            @Override
            public void onAdNotLoaded() {
                openStudyActivity();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * The adapter refreshes its item state only once a swipe has fully settled on a page, not
     * during the scroll.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mAdapter_intro.updateItemViewState(mIntro_pager.getCurrentItem());
            mAdapter_intro.notifyDataSetChanged();
        }
    }

    /**
     * Handler() with no arguments binds to the current thread's looper. Here that is the UI
     * thread, so showSplashAd runs there after the 5000 ms delay. A further tap starts the wait
     * again instead of queuing a second ad.
     */
    @Override
    public void onItemClick() {
        if (Statistics.IS_GOOGLE_ADMOB) {
            mAdHandler.removeCallbacksAndMessages(null);
            mAdHandler.postDelayed(() -> showSplashAd(), AD_WAITING_DURATION);
        } else {
            openStudyActivity();
        }
    }

    @Override
    protected void onDestroy() {
        mAdHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
