/*
 * Shared helpers: the stored preferences (string loads default to "", numbers to 0, flags to
 * false), the stored ad configuration as JSON, the connection check, snackbars, the intents that
 * leave the app (store page, browser, SMS), random numbers, text trimming, screen facts, the
 * downloaded-audio check, the signing certificate's fingerprint and Base64 decoding.
 */
package com.welvanor.essentialword;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.welvanor.essentialword.Entities.Ad;
import com.welvanor.essentialword.Entities.Audio;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();
    /**
     * Every helper reads and writes this one private preferences file, so all callers' keys share
     * a single namespace. Any other use of the ad_obj key would overwrite the stored
     * configuration.
     */
    private static final String PREFERENCES_NAME = "essential_word";
    private static final String AD_OBJ = "ad_obj";
    /**
     * One shared generator, so repeated getRandom calls draw from a single sequence instead of
     * seeding a new one each time.
     */
    private static final Random RANDOM = new Random();

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String loadPreferencesStr(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static int loadPreferencesInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static boolean loadPreferencesBool(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    /**
     * apply commits in memory at once and writes to disk in the background, so a load straight
     * after a save already sees the new value.
     */
    public static void savePreferencesStr(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void savePreferencesInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void savePreferencesBool(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Once a key is removed, loads return their defaults again ("", 0 or false).
     */
    public static void clearFromShared(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }

    /**
     * Returns null while no configuration is stored.
     */
    public static Ad getAdObj(Context context) {
        // A missing key loads as "", and Gson parses empty text to null; that is where the null
        // comes from.
        return new Gson().fromJson(loadPreferencesStr(context, AD_OBJ), Ad.class);
    }

    public static void setAdObj(Context context, Ad ad) {
        // Gson writes the fields under their Java names, which match the server's JSON, so
        // getAdObj reads back what is stored here. A null ad is written as the text null, which
        // also reads back as null.
        savePreferencesStr(context, AD_OBJ, new Gson().toJson(ad));
    }

    public static boolean isConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline. Being connected only means a link
        // exists, not that a server answers.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showSnackBar(View view, int resId, Context context) {
        Snackbar.make(view, context.getString(resId), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Opens the app's page in the store app, or in the browser where no store app is installed.
     */
    public static void openAppRating(Context context) {
        try {
            // The market: scheme throws ActivityNotFoundException when no installed app handles
            // it, which is what sends control to the web address below.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static void openPrivacyURL(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * A random whole number from min to max, both ends included.
     */
    public static int getRandom(int min, int max) {
        // With min 1 and max 3, nextInt(3) gives 0 to 2, and adding min gives 1 to 3. If max is
        // below min, the bound is zero or negative and nextInt throws IllegalArgumentException.
        return RANDOM.nextInt(max - min + 1) + min;
    }

    public static String removeLastChar(String text, char c) {
        // The isEmpty check keeps charAt from running out of range on "". Only one character is
        // removed: "ab,," with ',' becomes "ab,".
        if (!text.isEmpty() && text.charAt(text.length() - 1) == c) {
            return text.substring(0, text.length() - 1);
        }
        return text;
    }

    public static String removeFirstChar(String text, char c) {
        // Same rule at the front: "" comes back as is, and "//x" with '/' becomes "/x".
        if (!text.isEmpty() && text.charAt(0) == c) {
            return text.substring(1);
        }
        return text;
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean hasNavigationBar(Resources resources) {
        // Looks up a framework boolean resource by name. An id of 0 means it was not found, and
        // the method then answers false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    public static boolean isFileExist(Context context, Audio audio) {
        // Checks presence only, not size or content. The path is resolved under the app's files
        // folder.
        return new File(context.getFilesDir(), audio.getPath()).exists();
    }

    /**
     * The SHA-1 fingerprint of the app's signing certificate as colon-separated hex pairs, or null
     * when it cannot be read.
     */
    public String getCertificateSHA1Fingerprint(Context context) {
        try {
            // Only the first signature is read. A missing package or an empty array ends in the
            // catch below.
            byte[] certificate = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
                    .signatures[0].toByteArray();
            StringBuilder fingerprint = new StringBuilder();
            // A colon goes before every byte except the first, so bytes 0x0A and 0xFF give
            // "0A:FF". The 20 SHA-1 bytes give 59 characters.
            for (byte b : MessageDigest.getInstance("SHA1").digest(certificate)) {
                if (fingerprint.length() > 0) {
                    fingerprint.append(':');
                }
                fingerprint.append(String.format("%02X", b));
            }
            return fingerprint.toString();
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            return null;
        }
    }

    public String decodeBase64(String text) {
        // Text that is not valid Base64 makes decode throw IllegalArgumentException. The decoded
        // bytes are read as UTF-8.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public void openSpecificUrl(Context context, String url) {
        // Like the three methods around it, this is an instance method, so callers need a Utils
        // object even though it uses no fields.
        openPrivacyURL(context, url);
    }

    public void sendSMS(Context context, String body) {
        // Unlike openAppRating, nothing catches ActivityNotFoundException here, so a device with
        // no app for the SMS intent throws to the caller.
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(Statistics.SMSTO))
                .putExtra(Statistics.SMS_body, body));
    }
}
