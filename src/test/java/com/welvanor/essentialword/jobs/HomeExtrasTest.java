/*
 * Tests of HomeActivity's links, ad button, back presses and rate dialog. The rate dialog is
 * driven by RATE_COUNT in preferences. For example, a leave at 1 raises it to 2; a back press at 3
 * shows the dialog and sets it to 0; any rating sets -1, after which leaving never asks again.
 * Leaving also clears SPLASH_AD_COUNT_WORD.
 */
package com.welvanor.essentialword.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.welvanor.essentialword.Activities.HomeActivity;
import com.welvanor.essentialword.AppTest;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.welvanor.essentialword.Statistics;
import com.welvanor.essentialword.Utils;

import org.junit.Before;
import org.junit.Test;

/** Links, the ad button, leaving the app and the rate dialog. */
public class HomeExtrasTest extends AppTest {

    @Before
    public void english() {
        // Saves English as the current language before each test.
        language("en");
    }

    @Test
    public void privacyAndRatingLinksAndTheAdButton() {
        HomeActivity home = start(HomeActivity.class);
        // The ad button is invisible with the ad flags as they stand at the start of the test.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.mAd).getVisibility());
        click(home, R.id.mLayout_privacy);
        Intent privacy = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(app.getString(R.string.ppg), privacy.getDataString());
        click(home, R.id.mLayout_rate);
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted(home).getDataString());

        // A new HomeActivity is started after setting the flag, so the flag is in place when that
        // screen is built; with it the ad button is visible, and tapping it starts no activity.
        Statistics.IS_GOOGLE_APPBRAIN = true;
        home = start(HomeActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.mAd).getVisibility());
        click(home, R.id.mLayout_ad);
        assertNull(nextStarted(home));
    }

    @Test
    public void backTwiceLeavesAndCountsTheLeave() {
        Utils.savePreferencesInt(app, SharedKeys.RATE_COUNT, 1);
        Utils.savePreferencesInt(app, SharedKeys.SPLASH_AD_COUNT_WORD, 2);
        HomeActivity home = start(HomeActivity.class);
        home.onBackPressed();
        idle();
        // The first press only shows the exit_app snackbar; idle lets it appear.
        assertEquals(app.getString(R.string.exit_app), snackbar(home));
        idle(2000);
        home.onBackPressed();
        // After 2000 ms the earlier press no longer counts, so leaving takes two more presses.
        assertFalse("the first press is forgotten after two seconds", home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals(2, Utils.loadPreferencesInt(app, SharedKeys.RATE_COUNT));
        assertEquals(0, Utils.loadPreferencesInt(app, SharedKeys.SPLASH_AD_COUNT_WORD));
    }

    @Test
    public void everyThirdLeaveAsksForARatingAndFiveStarsOpenTheStore() {
        Utils.savePreferencesInt(app, SharedKeys.RATE_COUNT, 3);
        HomeActivity home = start(HomeActivity.class);
        home.onBackPressed();
        idle();
        AlertDialog dialog = latestDialog();
        assertFalse(home.isFinishing());
        // At 3, the back press shows the dialog instead of leaving, and the count is reset to 0.
        assertEquals(0, Utils.loadPreferencesInt(app, SharedKeys.RATE_COUNT));
        ((RatingBar) dialog.findViewById(R.id.mRating)).setRating(5);
        // Five stars close the dialog and open the store page, and the count is set to -1.
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted(home).getDataString());
        assertEquals(-1, Utils.loadPreferencesInt(app, SharedKeys.RATE_COUNT));

        // Once rated, leaving asks no more.
        home.onBackPressed();
        // With the count at -1, two presses leave with no dialog, and -1 is kept.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals(-1, Utils.loadPreferencesInt(app, SharedKeys.RATE_COUNT));
    }

    @Test
    public void fewerStarsThanFiveThankWithASnackbar() {
        Utils.savePreferencesInt(app, SharedKeys.RATE_COUNT, 3);
        HomeActivity home = start(HomeActivity.class);
        home.onBackPressed();
        idle();
        ((RatingBar) latestDialog().findViewById(R.id.mRating)).setRating(3);
        idle();
        // Fewer than five stars only show the rating_bar snackbar; no store page opens, but the
        // count still becomes -1.
        assertEquals(app.getString(R.string.rating_bar), snackbar(home));
        assertNull(nextStarted(home));
        assertEquals(-1, Utils.loadPreferencesInt(app, SharedKeys.RATE_COUNT));
    }
}
