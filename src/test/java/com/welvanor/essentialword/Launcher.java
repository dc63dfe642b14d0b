/*
 * Starts the app as Android would, in Robolectric: it does the host's part (AppHost), starts the
 * launcher activity SplashActivity, lets its timers and background work run, follows each activity
 * that the app starts, and for each screen reached prints the texts on it and saves a PNG under
 * target/launcher/. Where the app asks for a language, it picks -Dlauncher.language (en or fa) as a
 * user would. Where a screen waits for the user, it taps the views named in -Dlauncher.tap (ids,
 * comma-separated, in order), as a touch on the view would. The app's data (preferences, database,
 * files) is kept in -Dlauncher.data between runs, so a second run is a later start. Not one of the
 * tests: the README says how to run it.
 */
package com.welvanor.essentialword;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvanor.essentialword.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Launcher {

    private static final String[] KEPT = {"shared_prefs", "databases", "files"};
    /** How long, in the app's time, a screen may stay before the run ends on it. */
    private static final Duration SETTLE = Duration.ofSeconds(15);

    private final Path output = Paths.get("target", "launcher");
    private int screens;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Path data = Paths.get(System.getProperty("launcher.data", "target/launcher-data"));
        String language = System.getProperty("launcher.language", "en");
        List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("launcher.tap", "").split(",")));
        taps.removeIf(String::isEmpty);
        Files.createDirectories(output);

        AppHost.install(app);
        AppHost.framesFollowTheClock();
        copy(data, app.getDataDir().toPath());
        // A device plays whatever audio file it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(700, 0));

        ActivityController<? extends Activity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Activity activity = controller.get();
        List<Dialog> answered = new ArrayList<>();
        while (true) {
            Intent next = null;
            Dialog languageDialog = null;
            long end = System.currentTimeMillis() + 30_000;
            for (long waited = 0; waited < SETTLE.toMillis() && System.currentTimeMillis() < end; ) {
                AppHost.advance(100);
                waited += 100;
                Thread.sleep(5);
                next = shadowOf(activity).getNextStartedActivity();
                languageDialog = findLanguageDialog(answered);
                if (next != null || languageDialog != null) {
                    break;
                }
            }
            if (languageDialog != null) {
                show(activity);
                answered.add(languageDialog);
                View rows = languageDialog.getWindow().getDecorView();
                rows.findViewById("fa".equals(language) ? R.id.mLayout_fa : R.id.mLayout_en).performClick();
                rows.findViewById(R.id.save_button).performClick();
                System.out.println("launcher: chose the language " + language + " and saved");
                continue;
            }
            if (next == null) {
                show(activity);
                if (taps.isEmpty() || !tap(activity, taps.remove(0))) {
                    break;
                }
                continue;
            }
            show(activity);
            controller.pause().stop();
            if (activity.isFinishing()) {
                controller.destroy();
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("launcher: the app starts " + type.getSimpleName());
            controller = Robolectric.buildActivity(type, next).setup();
            activity = controller.get();
        }
        copy(app.getDataDir().toPath(), data);
        System.out.println("launcher: the app's data is kept in " + data.toAbsolutePath());
    }

    private static Dialog findLanguageDialog(List<Dialog> answered) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !answered.contains(dialog)
                    && dialog.getWindow().getDecorView().findViewById(R.id.save_button) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Taps the first shown view with the given id in the open dialogs or the activity, or, where
     * that view takes no clicks, its nearest parent that does, as a touch would.
     */
    private static boolean tap(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            View view = id == 0 ? null : findShown(root, id);
            if (view != null) {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                System.out.println("launcher: tapped " + name);
                return true;
            }
        }
        System.out.println("launcher: no view " + name + " is shown here");
        return false;
    }

    private static View findShown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the texts of the activity and of its open dialogs, and saves a PNG of each window. */
    private void show(Activity activity) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + (++screens) + ": " + name);
        save(activity.getWindow().getDecorView(), screens + "-" + name);
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("-- dialog");
                save(dialog.getWindow().getDecorView(), screens + "-" + name + "-dialog" + (++count));
            }
        }
    }

    private void save(View root, String fileName) throws IOException {
        printTexts(root);
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = output.resolve(fileName + ".png").toFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (picture: " + file + ")");
    }

    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /** Copies the app's kept folders from one data directory to another. */
    private static void copy(Path from, Path to) throws IOException {
        for (String folder : KEPT) {
            Path source = from.resolve(folder);
            if (!Files.isDirectory(source)) {
                continue;
            }
            try (Stream<Path> files = Files.walk(source)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Path target = to.resolve(from.relativize(file).toString());
                    if (Files.isDirectory(file)) {
                        Files.createDirectories(target);
                    } else {
                        Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}
