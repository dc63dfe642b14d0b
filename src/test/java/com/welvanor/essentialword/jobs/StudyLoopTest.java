/*
 * Runs the study screen for lesson 1 in Persian and steps through its learn cards and timed tests
 * by tapping views and advancing the clock. Tests seed word rows (isSeen, progress, levelId)
 * before startLesson. They then find the screen's fragments by the tags "fragment_learn" and
 * "fragment_test". byText maps every word and meaning of the lesson to its Word, so a question or
 * an option can be matched to the asked word in either direction. Each answer is followed by
 * idle(1600) before the next card or test is read. Progress is checked both in the database and on
 * the horizontal bar.
 */
package com.welvanor.essentialword.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.essentialword.Activities.HomeActivity;
import com.welvanor.essentialword.Activities.LearnActivity;
import com.welvanor.essentialword.Activities.StudyViewActivity;
import com.welvanor.essentialword.AppHost;
import com.welvanor.essentialword.AppTest;
import com.welvanor.essentialword.Entities.Lesson;
import com.welvanor.essentialword.Entities.Word;
import com.welvanor.essentialword.Fragments.LearnFragment;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.welvanor.essentialword.Utils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** The study loop of learn cards and timed tests. */
public class StudyLoopTest extends AppTest {

    /** Enough time for the frames that lay out what a click changed. */
    private static final long FRAMES = 50;

    /**
     * A word's text and its meaning both point to the same Word. If a text repeats within the
     * lesson, the later put wins.
     */
    private final Map<String, Word> byText = new HashMap<>();
    /**
     * Kept so a test can pause, stop, restart or save the study activity.
     */
    private ActivityController<StudyViewActivity> controller;
    private StudyViewActivity study;

    @Before
    public void persian() {
        AppHost.framesFollowTheClock();
        language("fa");
        // Fills byText from lesson 1's words, the lesson every test studies.
        for (Word word : db().getLessonWords(db().getLatestLesson(1))) {
            byText.put(word.getWord(), word);
            byText.put(word.getMeaning(), word);
        }
    }

    private void startLesson() {
        // The lesson goes in the "lesson" extra. idle(100) lets the first card appear before the
        // test reads it.
        controller = Robolectric.buildActivity(StudyViewActivity.class,
                new Intent(app, StudyViewActivity.class).putExtra("lesson", db().getLatestLesson(1))).setup();
        study = controller.get();
        idle(100);
    }

    /**
     * Taps the small or big play/pause button and waits FRAMES so the visibility change is laid
     * out.
     */
    private void pauseOrPlay(int id) {
        study.findViewById(id).performClick();
        idle(FRAMES);
    }

    /**
     * Gives null when no fragment with the tag is attached, which tells whether a test or a card
     * is showing.
     */
    private Fragment fragment(String tag) {
        return study.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String shown(int id) {
        return text(fragment("fragment_learn").getView(), id);
    }

    /** Goes from the learn card to a test. With every word of the level seen, the next is a test. */
    private RecyclerView nextTest() {
        // If a card follows instead of a test, the assertNotNull below fails with its message.
        fragment("fragment_learn").getView().findViewById(R.id.mLayout_next_word).performClick();
        idle(100);
        assertNotNull("a test follows the card", fragment("fragment_test"));
        return fragment("fragment_test").getView().findViewById(R.id.mRecycler_test);
    }

    /**
     * Gives null if the question text is neither a word nor a meaning of lesson 1.
     */
    private Word asked() {
        return byText.get(text(fragment("fragment_test").getView(), R.id.mQuestion));
    }

    /**
     * With right true, returns the first option whose word is the asked one; with false, the first
     * that is not. An option whose text byText does not know counts as wrong. Throws
     * AssertionError when no option fits.
     */
    private CardView option(RecyclerView options, boolean right) {
        int id = asked().getId();
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            View row = options.findViewHolderForAdapterPosition(i).itemView;
            Word word = byText.get(text(row, R.id.mOption));
            if ((word != null && word.getId() == id) == right) {
                return (CardView) row;
            }
        }
        throw new AssertionError("no such option");
    }

    private int color(int id) {
        return app.getResources().getColor(id);
    }

    /**
     * Reads the word fresh from the database, so progress and deadline show what the study screen
     * saved.
     */
    private Word stored(int wordId) {
        for (Word word : db().getLessonWords(db().getLatestLesson(1))) {
            if (word.getId() == wordId) {
                return word;
            }
        }
        throw new AssertionError();
    }

    private int progressOf(int wordId) {
        return stored(wordId).getProgress();
    }

    @Test
    public void rightAnswerRaisesTheProgressAndTheNextTestAsksTheOtherWay() {
        // All level-1 words are seen, so the first card is followed by a test.
        update("tbl_Word", "levelId=?", new String[]{"1"}, "isSeen", 1);
        startLesson();
        assertTrue(byText.get(shown(R.id.mWord)).getLevelId() == 1);
        ProgressBar bar = study.findViewById(R.id.mProgress_hrztl);
        assertEquals(4 * 3 + 4 * 3 + 4, bar.getMax());

        RecyclerView options = nextTest();
        // The first test offers 4 options; the next one below offers 6.
        assertEquals(4, options.getAdapter().getItemCount());
        Word asked = asked();
        assertEquals("the first test asks the meaning", asked.getMeaning(),
                text(fragment("fragment_test").getView(), R.id.mQuestion));
        int before = bar.getProgress();
        CardView right = option(options, true);
        right.performClick();
        // The right answer is coloured at once, before the 1600 ms pause that leads to the next
        // test.
        assertEquals(color(R.color.colorCorrectAnswer), right.getCardBackgroundColor().getDefaultColor());
        assertEquals(asked.getProgress() + 1, progressOf(asked.getId()));
        assertEquals(before + 1, bar.getProgress());

        idle(1600);
        // The list is fetched again after the wait, since the old RecyclerView belonged to the
        // previous test.
        options = fragment("fragment_test").getView().findViewById(R.id.mRecycler_test);
        idle(100);
        assertEquals(6, options.getAdapter().getItemCount());
        assertNotNull("the next test asks the word", byText.get(text(fragment("fragment_test").getView(), R.id.mQuestion)));
        assertEquals(asked().getWord(), text(fragment("fragment_test").getView(), R.id.mQuestion));
    }

    @Test
    public void wrongAnswerShowsTheRightOptionAndTheCardAgainAndCountsTheDeadline() {
        // update takes column and value pairs after the selection arguments: here isSeen 1 and
        // progress 3.
        update("tbl_Word", "levelId=?", new String[]{"1"}, "isSeen", 1, "progress", 3);
        startLesson();
        RecyclerView options = nextTest();
        Word asked = asked();
        ProgressBar bar = study.findViewById(R.id.mProgress_hrztl);
        int before = bar.getProgress();
        CardView right = option(options, true);
        CardView wrong = option(options, false);
        wrong.performClick();
        assertEquals(color(R.color.colorWrongAnswer), wrong.getCardBackgroundColor().getDefaultColor());
        assertEquals(color(R.color.colorCorrectAnswer), right.getCardBackgroundColor().getDefaultColor());
        // A wrong answer leaves the stored progress at 3.
        assertEquals(3, progressOf(asked.getId()));

        idle(1600);
        assertNull(fragment("fragment_test"));
        assertEquals(asked.getWord(), shown(R.id.mWord));
        // A word of progress 3 or more counts a missed test towards its deadline.
        assertEquals(1, stored(asked.getId()).getTestDeadline());
        // The bar still moves by one on a wrong answer.
        assertEquals(before + 1, bar.getProgress());
    }

    @Test
    public void pausedTimerWaitsAndOnPlayRunsOutAndShowsTheAnswer() {
        update("tbl_Word", "levelId=?", new String[]{"1"}, "isSeen", 1);
        startLesson();
        RecyclerView options = nextTest();
        Word asked = asked();
        CardView right = option(options, true);

        // 10 s of the 30 s test run before the pause.
        idle(10_000);
        pauseOrPlay(R.id.mPlay_small);
        assertEquals(View.VISIBLE, study.findViewById(R.id.mLayout_play).getVisibility());
        assertEquals(View.GONE, study.findViewById(R.id.mContainer).getVisibility());
        // Leaving the app and coming back keeps the test paused.
        controller.pause().stop().restart().resume();
        // 31 s paused is longer than the whole test, yet the right option stays white, so paused
        // time is not counted.
        idle(31_000);
        assertEquals(color(R.color.colorWhite), right.getCardBackgroundColor().getDefaultColor());

        pauseOrPlay(R.id.mPlay_big);
        assertEquals(View.VISIBLE, study.findViewById(R.id.mContainer).getVisibility());
        // Another 10 s, then pause and play with no time between: 20 s of play so far, still
        // unanswered.
        idle(10_000);
        pauseOrPlay(R.id.mPlay_small);
        pauseOrPlay(R.id.mPlay_big);
        assertEquals(color(R.color.colorWhite), right.getCardBackgroundColor().getDefaultColor());
        // The test lasts 30 s of play in all, however often it is paused.
        idle(10_000);
        // The last 10 s bring the total to 30 s, so time runs out and the right option takes the
        // correct-answer colour.
        assertEquals(color(R.color.colorCorrectAnswer), right.getCardBackgroundColor().getDefaultColor());
        idle(1600);
        assertNull(fragment("fragment_test"));
        assertEquals(asked.getWord(), shown(R.id.mWord));
        // Running out of time leaves the progress where it was.
        assertEquals(asked.getProgress(), progressOf(asked.getId()));
    }

    @Test
    public void aTestAnsweredAfterTheScreenIsRecreatedGoesBackToTheOneCard() {
        update("tbl_Word", "levelId=?", new String[]{"1"}, "isSeen", 1);
        startLesson();
        nextTest();
        // as on a rotation
        Bundle state = new Bundle();
        // Saves state and destroys the activity, then builds a new one from the same intent and
        // saved state.
        controller.saveInstanceState(state).pause().stop().destroy();
        study = Robolectric.buildActivity(StudyViewActivity.class, study.getIntent()).setup(state).get();
        idle(100);
        RecyclerView options = fragment("fragment_test").getView().findViewById(R.id.mRecycler_test);
        option(options, false).performClick();
        idle(1600);
        assertNull(fragment("fragment_test"));
        int cards = 0;
        // The restored screen must hold exactly one LearnFragment, and it must be visible.
        for (Fragment fragment : study.getSupportFragmentManager().getFragments()) {
            cards += fragment instanceof LearnFragment ? 1 : 0;
        }
        assertEquals(1, cards);
        assertFalse(fragment("fragment_learn").isHidden());
    }

    @Test
    public void theLastUnseenWordIsLearnedAfterTheOnlySeenWordIsLearned() throws Exception {
        // No word is marked seen. With words 3 and 4 at progress 5 and words 1 and 2 at 4, the
        // first card shown is "brave".
        update("tbl_Word", "id=? OR id=?", new String[]{"3", "4"}, "progress", 5);
        update("tbl_Word", "id=? OR id=?", new String[]{"1", "2"}, "progress", 4);
        startLesson();
        assertEquals("brave", shown(R.id.mWord));
        // The next step is a test of the seen word, not the card of the unseen one.
        long seed = 0;
        // Finds the smallest seed whose first nextInt(2) gives 1, then reseeds Utils' private
        // RANDOM with it by reflection. The first such draw made after this therefore gives 1,
        // fixing which step follows the answer.
        while (new Random(seed).nextInt(2) != 1) {
            seed++;
        }
        Field random = Utils.class.getDeclaredField("RANDOM");
        random.setAccessible(true);
        ((Random) random.get(null)).setSeed(seed);
        option(nextTest(), true).performClick();
        idle(1600);
        assertNull(fragment("fragment_test"));
        assertEquals("calm", shown(R.id.mWord));
    }

    /**
     * Answers the given number of tests correctly in a row. After each test but the last, it
     * fetches the option list the next test brings.
     */
    private void answerAllRight(int tests) {
        RecyclerView options = nextTest();
        for (int i = 0; i < tests; i++) {
            option(options, true).performClick();
            idle(1600);
            if (i < tests - 1) {
                options = fragment("fragment_test").getView().findViewById(R.id.mRecycler_test);
                idle(100);
            }
        }
    }

    @Test
    public void levelCompleteLeadsToTheNextLevel() throws Exception {
        // Level-1 words are seen at progress 4, and four right answers here complete level 1.
        update("tbl_Word", "levelId=?", new String[]{"1"}, "isSeen", 1, "progress", 4);
        startLesson();
        answerAllRight(4);

        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.level_comp_desc), dialogMessage(dialog));
        Lesson lesson = db().getLatestLesson(1);
        assertEquals(2, lesson.getCurrentLevelId());
        assertEquals(2, lesson.getProgress());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(FRAMES);
        assertTrue(study.isFinishing());
        StudyViewActivity stale = study;
        // Confirming finished this activity; follow(stale) gives the study activity it launched,
        // whose first card must be from level 2.
        study = (StudyViewActivity) follow(stale);
        idle(100);
        assertEquals(2, byText.get(shown(R.id.mWord)).getLevelId());
    }

    @Test
    public void lessonCompleteAtProgressFourGoesHome() {
        // Lesson 1 sits on level 3 with progress 3. Lower-level words are at 5 and level-3 words
        // wait at 4, so four right answers finish the lesson.
        update("tbl_Lesson", "id=?", new String[]{"1"}, "currentLevelId", 3, "progress", 3);
        update("tbl_Word", "levelId<?", new String[]{"3"}, "isSeen", 1, "progress", 5);
        update("tbl_Word", "levelId=?", new String[]{"3"}, "isSeen", 1, "progress", 4);
        startLesson();
        answerAllRight(4);

        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.lesson_complete), dialogMessage(dialog));
        assertEquals(4, db().getLatestLesson(1).getProgress());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(FRAMES);
        Intent home = nextStarted(study);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The current lesson stored as JSON is lesson 1.
        assertEquals(1, new Gson().fromJson(Utils.loadPreferencesStr(app, SharedKeys.CURRENT_LESSON), Lesson.class).getId());
    }

    @Test
    public void reviewOfALearnedLessonKeepsTheProgress() {
        // Every word of lesson 1 is already at progress 5, so a right answer neither raises the
        // word nor moves the bar.
        update("tbl_Word", "lessonId=?", new String[]{"1"}, "isSeen", 1, "progress", 5);
        startLesson();
        ProgressBar bar = study.findViewById(R.id.mProgress_hrztl);
        int before = bar.getProgress();
        RecyclerView options = nextTest();
        Word asked = asked();
        option(options, true).performClick();
        assertEquals(5, progressOf(asked.getId()));
        assertEquals(before, bar.getProgress());
        idle(1600);
        assertNotNull("the review goes on with another test", fragment("fragment_test"));
    }

    @Test
    public void theQuestionOpensTheCardAndExitGoesHome() {
        update("tbl_Word", "levelId=?", new String[]{"1"}, "isSeen", 1);
        startLesson();
        nextTest();
        Word asked = asked();
        // Tapping the question opens the asked word's card in LearnActivity.
        fragment("fragment_test").getView().findViewById(R.id.mLayout_question).performClick();
        Intent card = nextStarted(study);
        assertEquals(LearnActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(asked.getId(), ((Word) card.getSerializableExtra("word")).getId());

        // Exit asks first. Confirming goes home and leaves a non-empty current lesson stored.
        study.findViewById(R.id.mLayout_exit).performClick();
        idle(FRAMES);
        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.back), dialogMessage(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(FRAMES);
        assertEquals(HomeActivity.class.getName(), nextStarted(study).getComponent().getClassName());
        assertFalse(Utils.loadPreferencesStr(app, SharedKeys.CURRENT_LESSON).isEmpty());
    }
}

