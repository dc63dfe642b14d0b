/*
 * Collects shared constants: intent extra and argument keys, the language codes, mode and step
 * numbers, and zero-based progress indices. It also holds two mutable flags that choose the ad
 * provider.
 */
package com.welvanor.essentialword;

public class Statistics {

    public static final String EXIT_FROM_LEARN = "exit_from_learn";

    public static final String BACK_FROM_LEARN = "back_from_learn";

    public static final String FIRST_BACK = "first_back";

    public static final String FRAGMENT_TEST = "fragment_test";

    public static final String FRAGMENT_LEARN = "fragment_learn";

    /**
     * Language codes stored under SharedKeys.CURRENT_LANGUAGE; IntroActivity treats only "en" as
     * English.
     */
    public static final String PERSIAN = "fa";

    public static final String ENGLISH = "en";

    public static final String IS_LESSON_LEARNED = "is_lesson_learned";

    public static final String WORD = "word";

    public static final String LESSON = "lesson";

    public static final String SMSTO = "smsto:";

    public static final String SMS_body = "sms_body";

    public static final String TRUE = "true";

    public static final String FALSE = "false";

    /**
     * IntroActivity passes false under this extra key when it starts StudyViewActivity.
     */
    public static final String OPEN_STUDY_ACT = "open_study_act";

    public static final int LEARN = 1;

    public static final int TEST = 2;

    public static final int TEST_COUNT = 3;

    public static final int PLAY_MODE = -1;

    public static final int STOP_MODE = -2;

    public static final int SPLASH_AD_STEP = 14;

    public static final int BADGE_STEP = 12;

    /**
     * IntroActivity stores this value under SharedKeys.RATE_COUNT each time it is created.
     */
    public static final int RATE_STEP = 3;

    public static final int LESSON_WORDS = 12;

    /**
     * These indices start at 0, so PROGRESS_WORD_6 is 5 and PROGRESS_LESSON_5 is 4.
     */
    public static final int PROGRESS_WORD_1 = 0;

    public static final int PROGRESS_WORD_2 = 1;

    public static final int PROGRESS_WORD_3 = 2;

    public static final int PROGRESS_WORD_4 = 3;

    public static final int PROGRESS_WORD_5 = 4;

    public static final int PROGRESS_WORD_6 = 5;

    public static final int PROGRESS_LESSON_1 = 0;

    public static final int PROGRESS_LESSON_2 = 1;

    public static final int PROGRESS_LESSON_3 = 2;

    public static final int PROGRESS_LESSON_4 = 3;

    public static final int PROGRESS_LESSON_5 = 4;

    public static final int LIMIT_AUDIO = 3;

    /**
     * 504 is a whole multiple of LESSON_WORDS: 42 × 12.
     */
    public static final int ALL_WORDS_COUNT = 504;

    public static final int LEARNED_LESSON_PROGRESS = 4;

    public static final int SPLASH_AD_COUNT = 3;

    public static final int SYN_SIZE = 2;

    public static final String KEY_PACKAGE_NAME = "tn";
    public static final String KEY_SHA1 = "pc1";
    public static final String CONTENT_RATING_KEY = "max_ad_content_rating";
    public static final String BASE_URL = "http://www.google.com";
    /**
     * This is not final and defaults to false. When true, IntroActivity waits and shows an
     * interstitial before opening the study screen; otherwise it opens the study screen at once.
     */
    public static boolean IS_GOOGLE_ADMOB;
    public static boolean IS_GOOGLE_APPBRAIN;
}
