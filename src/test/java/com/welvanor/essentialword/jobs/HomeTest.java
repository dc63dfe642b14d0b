/*
 * Drives the home screen under Robolectric through the AppTest helpers. Each test seeds lesson and
 * word rows, starts HomeActivity, and checks either the learned-word figures and lesson grid or
 * where a tap leads. The @Before method sets English before every test. nextStarted reads the
 * intents the screen launched, one per call, and gives null once none are left.
 */
package com.welvanor.essentialword.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.essentialword.Activities.HomeActivity;
import com.welvanor.essentialword.Activities.LikeActivity;
import com.welvanor.essentialword.Activities.WordActivity;
import com.welvanor.essentialword.AppTest;
import com.welvanor.essentialword.Entities.Lesson;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.google.gson.Gson;
import com.welvanor.essentialword.Utils;

import org.junit.Before;
import org.junit.Test;

/** The home screen. */
public class HomeTest extends AppTest {

    @Before
    public void english() {
        language("en");
    }

    @Test
    public void lessonGridAndLearnedWordFigures() {
        // Lesson 1 gets progress 3, which the grid is expected to draw as the flow_lesson_2 image
        // checked below.
        update("tbl_Lesson", "id=?", new String[]{"1"}, "progress", 3);
        // Words 1 to 6 reach progress 5, so six words count as learned.
        update("tbl_Word", "id<=?", new String[]{"6"}, "progress", 5);
        HomeActivity home = start(HomeActivity.class);

        assertEquals("6", text(home.getWindow().getDecorView(), R.id.mWords_learned));
        assertEquals("504", text(home.getWindow().getDecorView(), R.id.mWords_all));
        // 6 of 504 is 1.19%, shown rounded to one decimal as 1.2%. The horizontal bar below holds
        // the raw count, 6.
        assertEquals("1.2%", text(home.getWindow().getDecorView(), R.id.mPercent));
        assertEquals("0", text(home.getWindow().getDecorView(), R.id.mBadge));
        assertEquals(6, ((ProgressBar) home.findViewById(R.id.mProgress_hrztl)).getProgress());

        RecyclerView grid = home.findViewById(R.id.mRecycler_lesson);
        // Lesson 1's cell shows 12 as its word count.
        assertEquals(3, grid.getAdapter().getItemCount());
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lesson 1", text(first, R.id.mName));
        assertEquals("12", text(first, R.id.mCount));
        ImageView progress = first.findViewById(R.id.mProgress);
        assertEquals(R.drawable.flow_lesson_2, shadowOf(progress.getDrawable()).getCreatedFromResId());
        // Right to left: lesson 1 stands rightmost.
        assertTrue(first.getLeft() > grid.findViewHolderForAdapterPosition(1).itemView.getLeft());
    }

    @Test
    public void lessonContinueAndLikedWordsOpenTheirScreens() {
        HomeActivity home = start(HomeActivity.class);
        RecyclerView grid = home.findViewById(R.id.mRecycler_lesson);
        // The second cell is lesson id 2. Opening it finishes home, while the liked-words button
        // below leaves home running.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent words = nextStarted(home);
        assertEquals(WordActivity.class.getName(), words.getComponent().getClassName());
        assertEquals(2, ((Lesson) words.getSerializableExtra("lesson")).getId());
        assertTrue(home.isFinishing());

        // Lesson 3 is stored as JSON under CURRENT_LESSON, so the continue button resumes it
        // rather than looking a lesson up.
        Utils.savePreferencesStr(app, SharedKeys.CURRENT_LESSON, new Gson().toJson(db().getLatestLesson(3)));
        home = start(HomeActivity.class);
        click(home, R.id.mLayout_continue);
        words = nextStarted(home);
        assertEquals(3, ((Lesson) words.getSerializableExtra("lesson")).getId());
        // The back_from_learn extra is a string, so it is compared with "false", not with a
        // boolean.
        assertEquals("false", words.getStringExtra("back_from_learn"));

        home = start(HomeActivity.class);
        click(home, R.id.mFab_like);
        assertEquals(LikeActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertFalse(home.isFinishing());
    }

    @Test
    public void continueWithoutAStoredLessonOpensTheLatestSeenLesson() {
        // No current lesson is stored here, so continue has to pick one. Marking only word 14 as
        // seen leads it to lesson 2.
        update("tbl_Word", "id=?", new String[]{"14"}, "isSeen", 1);
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.mLayout_continue);
        assertEquals(2, ((Lesson) nextStarted(home).getSerializableExtra("lesson")).getId());
        // A second null read shows the tap launched exactly one screen.
        assertNull(nextStarted(home));
    }
}
