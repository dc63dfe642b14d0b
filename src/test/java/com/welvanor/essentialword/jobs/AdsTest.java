/*
 * Tests of which banner WordActivity shows under the ad flags in Statistics, and of how opening
 * words counts toward an interstitial. Each test sets the static flags before it starts an
 * activity, then inspects the child of the adView container, the ad type button, or the counters
 * kept in preferences. The counters are read back through Utils after each click, because the
 * started LearnActivity intent alone does not show whether an interstitial was asked for.
 */
package com.welvanor.essentialword.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welvanor.essentialword.Activities.IntroActivity;
import com.welvanor.essentialword.Activities.LearnActivity;
import com.welvanor.essentialword.Activities.LikeActivity;
import com.welvanor.essentialword.Activities.StudyViewActivity;
import com.welvanor.essentialword.Activities.WordActivity;
import com.welvanor.essentialword.AppTest;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.welvanor.essentialword.Statistics;
import com.welvanor.essentialword.Utils;
import com.appbrain.AppBrainBanner;

import org.junit.Test;

/** Banners and interstitials through the stand-ins fall back as the code says. */
public class AdsTest extends AppTest {

    /**
     * Opens the word list of the lesson that db().getLatestLesson(1) returns, handed over in the
     * "lesson" extra.
     */
    private WordActivity lessonOne() {
        return start(WordActivity.class, new Intent(app, WordActivity.class).putExtra("lesson", db().getLatestLesson(1)));
    }

    /**
     * The banner is taken as the first child of the adView container.
     */
    private static View banner(Activity activity) {
        return ((ViewGroup) activity.findViewById(R.id.adView)).getChildAt(0);
    }

    @Test
    public void appBrainBannerAndTheAdTypeButtonWhenOnlyAppBrainIsOn() {
        // With only AppBrain on, no idle is needed: the AppBrain banner is already there once
        // setup() returns.
        Statistics.IS_GOOGLE_APPBRAIN = true;
        WordActivity words = lessonOne();
        assertTrue(banner(words) instanceof AppBrainBanner);
        assertEquals(View.VISIBLE, words.findViewById(R.id.layout_ad_type).getVisibility());
    }

    @Test
    public void anAdMobBannerThatFailsGivesWayToAppBrain() {
        Statistics.IS_GOOGLE_ADMOB = true;
        Statistics.IS_GOOGLE_APPBRAIN = true;
        WordActivity words = lessonOne();
        // Idling lets the AdMob failure run on the main looper. Only then does AppBrain take its
        // place, and the child count of one shows the failed view was not kept beside it.
        idle();
        assertTrue(banner(words) instanceof AppBrainBanner);
        assertEquals(1, ((ViewGroup) words.findViewById(R.id.adView)).getChildCount());
        assertEquals(View.VISIBLE, words.findViewById(R.id.layout_ad_type).getVisibility());
    }

    @Test
    public void everyFourthWordOrLikedWordOpenedAsksForAnInterstitial() {
        Statistics.IS_GOOGLE_ADMOB = true;
        WordActivity words = lessonOne();
        RecyclerView list = words.findViewById(R.id.mRecycler_word);
        // The counter steps 1, 2, 3 and wraps to 0 on the fourth opening. For example, the clicks
        // go 0→1, 1→2, 2→3, 3→0.
        int[] counts = {1, 2, 3, 0};
        for (int count : counts) {
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            // nextStarted takes each intent off the queue, so every click is checked against its
            // own LearnActivity start.
            assertEquals(LearnActivity.class.getName(), nextStarted(words).getComponent().getClassName());
            assertEquals(count, Utils.loadPreferencesInt(app, SharedKeys.SPLASH_AD_COUNT_WORD));
        }

        // Marks word 1 as liked so the liked list has a row at position 0. It also shows that
        // liked words use their own counter, SPLASH_AD_COUNT_LIKE.
        update("tbl_Word", "id=?", new String[]{"1"}, "isLiked", 1);
        LikeActivity liked = start(LikeActivity.class);
        list = liked.findViewById(R.id.mRecycler_like);
        for (int count : counts) {
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(LearnActivity.class.getName(), nextStarted(liked).getComponent().getClassName());
            assertEquals(count, Utils.loadPreferencesInt(app, SharedKeys.SPLASH_AD_COUNT_LIKE));
        }
    }

    @Test
    public void introStartWaitsForTheInterstitialThenOpensTheStudyScreen() {
        Statistics.IS_GOOGLE_ADMOB = true;
        IntroActivity intro = start(IntroActivity.class);
        ViewPager pager = intro.findViewById(R.id.mIntro_pager);
        pager.getChildAt(0).findViewById(R.id.mStart).performClick();
        // After 4900 ms nothing has started. peekNextStartedActivity leaves the queue as it is, so
        // the 100 ms more checks that StudyViewActivity starts by 5000 ms after the tap.
        idle(4900);
        assertNull(shadowOf(intro).peekNextStartedActivity());
        idle(100);
        assertEquals(StudyViewActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
    }
}
