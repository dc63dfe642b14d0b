/*
 * Builds a multiple-choice question for one word. It asks DBAdapter for a number of other words as
 * wrong options and places the correct word among them at a random position. Answers are checked
 * by comparing word ids. Each request flips a stored preference, so successive questions alternate
 * between 3 and 5 wrong options.
 */
package com.welvanor.essentialword;

import android.content.Context;

import com.welvanor.essentialword.Cache.DBAdapter;
import com.welvanor.essentialword.Entities.Word;

import java.util.ArrayList;

public class TestManager {

    private static final String TAG = TestManager.class.getSimpleName();
    private static final int OPTIONS_LIMIT1 = 3;
    private static final int OPTIONS_LIMIT2 = 5;
    private Word mWord;
    private DBAdapter db;
    private Context mContext;

    public TestManager(Word mWord, Context mContext) {
        this.mWord = mWord;
        this.mContext = mContext;
        db = DBAdapter.getInstance(mContext);
    }

    /**
     * With a limit of 3 and three rows returned, the list has size 3. ArrayList.add accepts
     * indices 0 to 3, so the correct word can land at any of the four positions.
     */
    public ArrayList<Word> getOptionalTest() {
        int limit = getOptionsLimit();
        ArrayList<Word> mOptions = new ArrayList<>(db.getOptionsTest(mWord, limit));
        mOptions.add(Utils.getRandom(0, limit), mWord);

        return mOptions;
    }

    /**
     * Only the id is compared, so any Word that shares the question word's id counts as correct.
     */
    public boolean isCorrectAnswer(int id) {
        return mWord.getId() == id;
    }

    /**
     * The limit is persisted and toggled on every call. A stored false gives 3 and saves true; the
     * next call gives 5 and saves false. Calling getOptionalTest twice for the same word therefore
     * yields different option counts.
     */
    private int getOptionsLimit() {
        int limit;
        boolean isLimitChanged = Utils.loadPreferencesBool(mContext, SharedKeys.IS_LIMITED_CHANGED);

        if (!isLimitChanged) {
            limit = OPTIONS_LIMIT1;
        } else {
            limit = OPTIONS_LIMIT2;
        }

        Utils.savePreferencesBool(mContext, SharedKeys.IS_LIMITED_CHANGED, !isLimitChanged);

        return limit;
    }
}
