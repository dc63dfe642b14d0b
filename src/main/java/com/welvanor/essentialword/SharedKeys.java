/*
 * Holds the key names used to read and write values in the app's stored preferences through the
 * Utils load and save helpers. These fields are public, static and not final, so any code can
 * reassign them.
 */
package com.welvanor.essentialword;

public class SharedKeys {

    public static String DB_VERSION = "db_version";

    public static String IS_ENGLISH_TEST = "is_english_test";//true false

    public static String WORDS_SIZE = "words_size";

    /**
     * TestManager flips this flag on every options request to alternate between 3 and 5 choices.
     */
    public static String IS_LIMITED_CHANGED = "is_limited_changed";

    public static String IS_SECOND_OPENING = "is_second_opening";

    public static String CURRENT_LESSON = "current_lesson";

    public static String SHOW_RATE = "show_rate";

    /**
     * IntroActivity resets this to Statistics.RATE_STEP each time it is created.
     */
    public static String RATE_COUNT = "rate_count";

    public static String SPLASH_AD_COUNT = "splash_ad_count";

    public static String SPLASH_AD_COUNT_WORD = "splash_ad_count_word";

    public static String SPLASH_AD_COUNT_LIKE = "splash_ad_count_like";

    public static String CUSTOM_DIALOG_SKIP_COUNT = "custom_dialog_skip_count";

    public static String DECRYPT_KEY = "decrypt_key";

    public static String ENCRYPT_KEY = "encrypt_key";

    public static String VERSION_CODE = "version_code";

    /**
     * IntroActivity compares the stored value with Statistics.ENGLISH.
     */
    public static String CURRENT_LANGUAGE = "current_language";

}
