/*
 * Starts the splash screen against the server started with startServer and checks the fetched
 * configuration. It checks the decoded ids and flags, the skip count it stores and the splash
 * timeout it sets. It also checks the request headers. pc1 carries the colon-separated, uppercase
 * SHA-1 of the app certificate. tn carries the package name, an underscore and that fingerprint,
 * AES/CBC-encrypted with the app's key and IV string resources and Base64-encoded. The second test
 * sets the custom dialog's type to 0 and expects the skip count to stay 0.
 */
package com.welvanor.essentialword.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import com.welvanor.essentialword.Activities.HomeActivity;
import com.welvanor.essentialword.Activities.SplashActivity;
import com.welvanor.essentialword.AppHost;
import com.welvanor.essentialword.AppTest;
import com.welvanor.essentialword.Entities.Ad;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.welvanor.essentialword.Statistics;
import com.welvanor.essentialword.Utils;
import com.sun.net.httpserver.Headers;

import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.StandInServer;

/** The remote configuration, fetched from the server stand-in. */
public class RemoteConfigTest extends AppTest {

    @Before
    public void laterStart() {
        // Version code 23 and the second-opening flag mark a later start, as in StartTest, so no
        // language dialog is expected.
        Utils.savePreferencesInt(app, SharedKeys.VERSION_CODE, 23);
        Utils.savePreferencesBool(app, SharedKeys.IS_SECOND_OPENING, true);
        language("en");
    }

    @Test
    public void fetchedConfigurationIsDecodedStoredAndApplied() throws Exception {
        StandInServer server = startServer(AD_CONFIG);
        SplashActivity splash = start(SplashActivity.class);
        // Waits up to 10 s for the fetch to store the Ad object.
        assertTrue(AppHost.idleUntil(() -> Utils.getAdObj(app) != null, 10_000));

        Ad ad = Utils.getAdObj(app);
        assertEquals("ca-app-pub-1111111111111111/2000000001", ad.getBanner_id());
        assertEquals("ca-app-pub-1111111111111111/2000000002", ad.getInter_id());
        assertEquals("https://example.com/privacy-policy", ad.getPrivacy_google());
        assertEquals("PG", ad.getContent_rating());
        assertTrue(Statistics.IS_GOOGLE_ADMOB);
        assertTrue(Statistics.IS_GOOGLE_APPBRAIN);
        // A dialog of type 1 sets the skip count to 1. Type 0, in the next test, leaves it at 0.
        assertEquals(1, Utils.loadPreferencesInt(app, SharedKeys.CUSTOM_DIALOG_SKIP_COUNT));

        // The request carries the certificate's fingerprint and the token made of it.
        Headers headers = server.lastConfigHeaders();
        StringBuilder fingerprint = new StringBuilder();
        // Each digest byte becomes two uppercase hex digits, joined by colons; bytes 0x0A and 0xFF
        // give 0A:FF.
        for (byte b : MessageDigest.getInstance("SHA1").digest(AppHost.certificate())) {
            fingerprint.append(fingerprint.length() > 0 ? ":" : "").append(String.format("%02X", b));
        }
        assertEquals(fingerprint.toString(), headers.getFirst("pc1"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(app.getString(R.string.encrypt_key).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(app.getString(R.string.encrypt_iv).getBytes(StandardCharsets.UTF_8)));
        // The header is Base64 without line wraps. Decrypting it with the key and IV resources
        // must give package name, underscore and fingerprint.
        String token = new String(cipher.doFinal(Base64.decode(headers.getFirst("tn"), Base64.NO_WRAP)), StandardCharsets.UTF_8);
        assertEquals(app.getPackageName() + "_" + fingerprint, token);

        // The remote timeout (1500 ms) replaces the resource's.
        idle(1400);
        // Nothing has started by 1400 ms, and HomeActivity has by 1500 ms.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(100);
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void dialogOfTypeZeroIsNotCounted() throws Exception {
        Path config = Files.createTempFile("ad", ".json");
        // A temporary copy gets its dialog type changed from 1 to 0 by text replacement, which
        // matches only the file's exact spacing.
        Files.writeString(config, Files.readString(AD_CONFIG).replace("\"type\": \"1\"", "\"type\": \"0\""));
        startServer(config);
        start(SplashActivity.class);
        assertTrue(AppHost.idleUntil(() -> Utils.getAdObj(app) != null, 10_000));
        assertEquals("0", Utils.getAdObj(app).getDialog().getType());
        assertEquals(0, Utils.loadPreferencesInt(app, SharedKeys.CUSTOM_DIALOG_SKIP_COUNT));
    }
}
