/*
 * Base of the tests: each test starts as a new process of a freshly installed app (AppHost), and
 * drives the app's own activities as Android would.
 */
package com.welvanor.essentialword;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welvanor.essentialword.Cache.DBAdapter;
import com.welvanor.essentialword.Entities.Ad;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final Path AD_CONFIG = Paths.get("stubs/server/ad-config.json");
    protected static final Path AUDIO = Paths.get("stubs/server/audio");
    /** Snackbar.LENGTH_LONG's 2750 ms, its 250 ms hide animation and a margin. */
    private static final long SNACKBAR_RUN_OUT_MILLIS = 3500;

    protected Application app;
    private StandInServer server;

    @Before
    public void installApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.install(app);
        AppHost.resetProcess();
    }

    /**
     * Lets a shown snackbar run out before the server stops: the material library's SnackbarManager
     * outlives the test, and a snackbar left current holds up the next test's.
     */
    @After
    public void letSnackbarsRunOutAndStopServer() {
        idle(SNACKBAR_RUN_OUT_MILLIS);
        if (server != null) {
            server.stop();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /**
     * Starts the stand-in server on the audio host's port and points the configuration request
     * at it through the proxy setting.
     */
    protected StandInServer startServer(Path adJson) throws Exception {
        int port = URI.create(app.getString(R.string.url_audio)).getPort();
        server = new StandInServer(port, adJson, AUDIO);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return server;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    /** The activity that the given one started last, started in turn. */
    protected static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return start(type, next);
    }

    protected static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected static void idle(long millis) {
        AppHost.advance(millis);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    protected static String dialogMessage(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The text of the snackbar shown in the activity, or null. */
    protected static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    protected DBAdapter db() {
        return DBAdapter.getInstance(app);
    }

    protected void language(String language) {
        Utils.savePreferencesStr(app, SharedKeys.CURRENT_LANGUAGE, language);
    }

    protected void storeAd(String json) {
        Utils.setAdObj(app, new Gson().fromJson(json, Ad.class));
    }

    /** Sets columns of the app's database rows: values as alternating column names and values. */
    protected void update(String table, String where, String[] whereArgs, Object... values) {
        db();
        SQLiteDatabase database = SQLiteDatabase.openDatabase(
                AppHost.DEVICE_DATA_DIR + "/databases/" + DBAdapter.DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < values.length; i += 2) {
            contentValues.put((String) values[i], (Integer) values[i + 1]);
        }
        database.update(table, contentValues, where, whereArgs);
        database.close();
    }
}
