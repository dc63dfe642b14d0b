/*
 * The host's part of a start: what Android gives every installed app and Robolectric does not.
 * The tests' base and the Launcher use it, and nothing more.
 */
package com.welvanor.essentialword;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import com.welvanor.essentialword.Activities.MyActivity;
import com.welvanor.essentialword.AdManager.AdMobManager;
import com.welvanor.essentialword.AdManager.AppBrainManager;
import com.welvanor.essentialword.Cache.DBAdapter;

import org.robolectric.shadows.ShadowChoreographer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

public final class AppHost {

    public static final String PACKAGE = "com.welvanor.essentialword";
    /** The data directory that the app names; on a device it is the app's own. */
    private static final long FRAME_MILLIS = 16;
    public static final Path DEVICE_DATA_DIR = Paths.get("/data/data/" + PACKAGE);

    private AppHost() {
    }

    /**
     * Links the app's data directory to the Robolectric application's, and gives the installed
     * package a signing certificate.
     */
    public static void install(Application app) throws Exception {
        Path dataDir = app.getDataDir().toPath();
        Files.createDirectories(dataDir);
        Files.createDirectories(DEVICE_DATA_DIR.getParent());
        Files.deleteIfExists(DEVICE_DATA_DIR);
        Files.createSymbolicLink(DEVICE_DATA_DIR, dataDir);

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PACKAGE).signatures =
                new Signature[]{new Signature(certificate())};
    }

    /**
     * Frames, and the animations they drive, follow the clock as on a device (Robolectric runs
     * them at once by default); views are then laid out only as the clock advances.
     */
    public static void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME_MILLIS));
    }

    /** The DER bytes of the test signing certificate. */
    public static byte[] certificate() throws Exception {
        try (InputStream in = AppHost.class.getResourceAsStream("/signing-cert.pem")) {
            String pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
            return Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
        }
    }

    /** A new process starts without the static state that a previous start left. */
    public static void resetProcess() throws Exception {
        setStatic(DBAdapter.class, "mInstance", null);
        setStatic(AdMobManager.class, "mInstance", null);
        setStatic(AppBrainManager.class, "mInstance", null);
        setStatic(AppBrainManager.class, "isLoaded", false);
        MyActivity.adMobManager = null;
        MyActivity.appBrainManager = null;
        MyActivity.adObj = null;
        Statistics.IS_GOOGLE_ADMOB = false;
        Statistics.IS_GOOGLE_APPBRAIN = false;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Lets the given time pass on the main looper, a frame at a time, so that each frame lays
     * out and draws what the one before changed.
     */
    public static void advance(long millis) {
        for (long left = millis; left > 0; left -= FRAME_MILLIS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(FRAME_MILLIS, left)));
        }
    }

    /** Runs the main looper, letting background work post to it, until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }
}
