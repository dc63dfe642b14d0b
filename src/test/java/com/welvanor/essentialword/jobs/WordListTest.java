/*
 * Checks the lesson word list, WordActivity, opened with a lesson loaded from the database. It
 * covers what the rows and counters show, liking a row and storing that like, and which screen a
 * row click, the continue button and back each start. openLesson builds the screen and row reads a
 * bound row's view. Rows the list has not bound return no view holder, so the tests only touch the
 * first few positions.
 */
package com.welvanor.essentialword.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.essentialword.Activities.HomeActivity;
import com.welvanor.essentialword.Activities.LearnActivity;
import com.welvanor.essentialword.Activities.StudyViewActivity;
import com.welvanor.essentialword.Activities.WordActivity;
import com.welvanor.essentialword.AppTest;
import com.welvanor.essentialword.Entities.Lesson;
import com.welvanor.essentialword.Entities.Word;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.welvanor.essentialword.Utils;
import com.google.gson.Gson;

import org.junit.Test;

/** A lesson's word list. */
public class WordListTest extends AppTest {

    /**
     * The lesson is read fresh from the database by its id, so rows edited before the call show up
     * on the screen.
     */
    private WordActivity openLesson(int id) {
        return start(WordActivity.class, new Intent(app, WordActivity.class).putExtra("lesson", db().getLatestLesson(id)));
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.mRecycler_word);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void wordsWithMeaningsOrSynonymsAndProgress() {
        // Word 1 is raised to progress 5 before the list opens, so its row shows flow_word_5 and
        // the learned counter reads 1 of 12.
        update("tbl_Word", "id=?", new String[]{"1"}, "progress", 5);
        language("fa");
        WordActivity words = openLesson(1);
        // Lesson 1 holds 12 words, the same number that mMax_progress shows.
        assertEquals(12, ((RecyclerView) words.findViewById(R.id.mRecycler_word)).getAdapter().getItemCount());
        assertEquals("درس 1", text(words.getWindow().getDecorView(), R.id.mLesson));
        assertEquals("brave", text(row(words, 0), R.id.mWord));
        assertEquals("شجاع", text(row(words, 0), R.id.mMeaning));
        ImageView progress = row(words, 0).findViewById(R.id.mProgress);
        assertEquals(R.drawable.flow_word_5, shadowOf(progress.getDrawable()).getCreatedFromResId());
        assertEquals("1", text(words.getWindow().getDecorView(), R.id.mLearned_words));
        assertEquals("12", text(words.getWindow().getDecorView(), R.id.mMax_progress));

        language("en");
        words = openLesson(1);
        // Under "en" the meaning slot of row 1 holds the synonyms "peaceful, still" instead of a
        // translation.
        assertEquals("peaceful, still", text(row(words, 1), R.id.mMeaning));
    }

    @Test
    public void likeTogglesAndIsStored() {
        // The first word of lesson 2 has id 13, because lesson 1 holds ids 1 to 12.
        WordActivity words = openLesson(2);
        ImageView like = row(words, 0).findViewById(R.id.mLike);
        like.performClick();
        assertEquals(R.drawable.like_ac, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals(13, db().getLikedWords().get(0).getId());
        // A second click undoes the like: the icon goes back to like_de and the word leaves the
        // liked list.
        like.performClick();
        assertEquals(R.drawable.like_de, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertTrue(db().getLikedWords().isEmpty());
    }

    @Test
    public void wordContinueAndBackOpenTheirScreens() {
        WordActivity words = openLesson(1);
        // Row 2 is word id 3; its click starts LearnActivity with that Word in the "word" extra.
        row(words, 2).performClick();
        Intent card = nextStarted(words);
        assertEquals(LearnActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(3, ((Word) card.getSerializableExtra("word")).getId());

        // Continue starts StudyViewActivity with the lesson and finishes the list.
        click(words, R.id.mLayout_continue);
        Intent study = nextStarted(words);
        assertEquals(StudyViewActivity.class.getName(), study.getComponent().getClassName());
        assertEquals(1, ((Lesson) study.getSerializableExtra("lesson")).getId());
        assertTrue(words.isFinishing());

        words = openLesson(2);
        // Back stores the open lesson as Gson JSON under SharedKeys.CURRENT_LESSON and then starts
        // HomeActivity.
        words.onBackPressed();
        Lesson stored = new Gson().fromJson(Utils.loadPreferencesStr(app, SharedKeys.CURRENT_LESSON), Lesson.class);
        assertEquals(2, stored.getId());
        assertEquals(HomeActivity.class.getName(), nextStarted(words).getComponent().getClassName());
    }
}
