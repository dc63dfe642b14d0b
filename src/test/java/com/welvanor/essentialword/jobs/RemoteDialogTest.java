/*
 * Stores configuration JSON from AD_CONFIG with storeAd, varied by text replacement, and checks
 * the dialogs the home screen shows from it. The custom dialog does not show at a skip count of 2.
 * At 3 it shows and resets the count to 0. Its positive button opens a view intent, or for type 2
 * an SMS with the configured body. A higher store version with force on shows an update dialog
 * that opens the store page, and its negative button finishes home.
 */
package com.welvanor.essentialword.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welvanor.essentialword.Activities.HomeActivity;
import com.welvanor.essentialword.AppTest;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.welvanor.essentialword.Statistics;
import com.welvanor.essentialword.Utils;

import org.junit.Before;
import org.junit.Test;

import java.nio.file.Files;

/** The configuration's dialogs on the home screen. */
public class RemoteDialogTest extends AppTest {

    /**
     * Raw configuration text, read again before each test so one test's replacements do not carry
     * over.
     */
    private String config;

    @Before
    public void readConfig() throws Exception {
        language("en");
        // The stored configuration holds decoded ids; the dialogs do not read them.
        config = Files.readString(AD_CONFIG);
    }

    @Test
    public void customDialogOpensItsAddressOnceTheSkipCountIsPassed() {
        storeAd(config);
        Utils.savePreferencesInt(app, SharedKeys.CUSTOM_DIALOG_SKIP_COUNT, 2);
        start(HomeActivity.class);
        assertNull(latestDialog());

        Utils.savePreferencesInt(app, SharedKeys.CUSTOM_DIALOG_SKIP_COUNT, 3);
        HomeActivity home = start(HomeActivity.class);
        AlertDialog dialog = latestDialog();
        assertEquals("New lessons", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // Showing the custom dialog resets the skip count to 0.
        assertEquals(0, Utils.loadPreferencesInt(app, SharedKeys.CUSTOM_DIALOG_SKIP_COUNT));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent open = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/news", open.getDataString());
    }

    @Test
    public void customDialogOfTypeTwoWritesAnSms() {
        // Type 2 with a non-empty intent_body makes the positive button compose an SMS carrying
        // that body.
        storeAd(config.replace("\"type\": \"1\"", "\"type\": \"2\"")
                .replace("\"intent_body\": \"\"", "\"intent_body\": \"Learn with me\""));
        Utils.savePreferencesInt(app, SharedKeys.CUSTOM_DIALOG_SKIP_COUNT, 3);
        HomeActivity home = start(HomeActivity.class);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent sms = nextStarted(home);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Statistics.SMSTO, sms.getDataString());
        assertEquals("Learn with me", sms.getStringExtra(Statistics.SMS_body));
    }

    @Test
    public void forcedUpdateDialogClosesTheAppOnLater() {
        // Raises last_playstore_version from 23 to 30 and sets force to true. The second replace
        // matches the closing braces after force, so it depends on the file's layout.
        storeAd(config.replace("\"last_playstore_version\": \"23\"", "\"last_playstore_version\": \"30\"")
                .replace("\"force\": false\n  }\n}", "\"force\": true\n  }\n}"));
        HomeActivity home = start(HomeActivity.class);
        AlertDialog dialog = latestDialog();
        assertEquals("Update", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted(home).getDataString());
        // The negative button, tapped after the store intent was read, finishes home because the
        // update is forced.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }
}
