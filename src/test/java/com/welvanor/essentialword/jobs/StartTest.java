/*
 * Covers three ways the splash screen can go. A first start with no stored language shows the
 * language dialog and then the intro. A later start skips the dialog and goes home after the
 * timeout. A first start on a Persian device stores Persian without asking. Each test polls with
 * AppHost.idleUntil until the splash's background work has shown its result. It then advances the
 * clock to just before and just at the launch time.
 */
package com.welvanor.essentialword.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.welvanor.essentialword.Activities.HomeActivity;
import com.welvanor.essentialword.Activities.IntroActivity;
import com.welvanor.essentialword.Activities.SplashActivity;
import com.welvanor.essentialword.AppHost;
import com.welvanor.essentialword.AppTest;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.welvanor.essentialword.Statistics;
import com.welvanor.essentialword.Utils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The first start and a later start. */
public class StartTest extends AppTest {

    @Test
    public void firstStartAsksTheLanguageThenShowsTheIntro() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        assertTrue(AppHost.idleUntil(() -> latestDialog() != null, 10_000));
        // The first start sets the rate counter to RATE_STEP, as the intro does.
        assertEquals(Statistics.RATE_STEP, Utils.loadPreferencesInt(app, SharedKeys.RATE_COUNT));
        AlertDialog dialog = latestDialog();
        View root = dialog.getWindow().getDecorView();
        RadioButton english = root.findViewById(R.id.mRadio_en);
        RadioButton persian = root.findViewById(R.id.mRadio_fa);

        // Saving with nothing chosen shows an error toast and keeps the dialog open.
        root.findViewById(R.id.save_button).performClick();
        assertEquals(app.getString(R.string.error_choose_language), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        root.findViewById(R.id.mLayout_fa).performClick();
        assertTrue(persian.isChecked());
        assertFalse(english.isChecked());
        root.findViewById(R.id.mLayout_en).performClick();
        assertTrue(english.isChecked());
        assertFalse(persian.isChecked());

        // A valid save closes the dialog and stores version code 23 and the chosen language.
        root.findViewById(R.id.save_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(23, Utils.loadPreferencesInt(app, SharedKeys.VERSION_CODE));
        assertEquals("en", Utils.loadPreferencesStr(app, SharedKeys.CURRENT_LANGUAGE));
        // The intro follows 2000 ms after the save: nothing has started at 1900 ms, and the intro
        // has at 2000 ms.
        idle(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(100);
        assertEquals(IntroActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void laterStartGoesHomeAfterTheTimeout() throws Exception {
        Utils.savePreferencesInt(app, SharedKeys.VERSION_CODE, 23);
        Utils.savePreferencesBool(app, SharedKeys.IS_SECOND_OPENING, true);
        language("fa");

        SplashActivity splash = start(SplashActivity.class);
        // The test waits for IS_GOOGLE_ADMOB to turn on before reading what the configuration step
        // left.
        assertTrue(AppHost.idleUntil(() -> Statistics.IS_GOOGLE_ADMOB, 10_000));
        // No server: no configuration is stored and the defaults apply.
        assertNull(Utils.getAdObj(app));
        assertFalse(Statistics.IS_GOOGLE_APPBRAIN);
        ImageView image = splash.findViewById(R.id.splash_image);
        // The stored Persian language picks the Persian splash image.
        assertEquals(R.drawable.fa_splash, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertNull(latestDialog());
        // Without a fetched timeout the wait is 3000 ms; RemoteConfigTest shows a fetched
        // configuration cutting it to 1500 ms.
        idle(2900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(100);
        Intent home = nextStarted(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    /**
     * The fa qualifier runs the test on a Persian device locale, so the splash stores Persian on
     * its own.
     */
    @Test
    @Config(qualifiers = "fa")
    public void persianDeviceSkipsTheLanguageDialog() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        assertTrue(AppHost.idleUntil(() -> Statistics.IS_GOOGLE_ADMOB, 10_000));
        assertNull(latestDialog());
        assertEquals("fa", Utils.loadPreferencesStr(app, SharedKeys.CURRENT_LANGUAGE));
        assertEquals(23, Utils.loadPreferencesInt(app, SharedKeys.VERSION_CODE));
        // The same 2000 ms delay as after a dialog save leads to the intro.
        idle(2000);
        assertEquals(IntroActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
