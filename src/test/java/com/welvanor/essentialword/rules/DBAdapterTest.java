/*
 * Checks DBAdapter's level queries and update calls against the bundled word table. The tests
 * first set some rows directly with update() and then compare what DBAdapter reads or writes. The
 * word helper reloads a word from its lesson on each call, so each assertion sees the stored
 * values, not a cached object.
 */
package com.welvanor.essentialword.rules;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDebug;

import com.welvanor.essentialword.AppTest;
import com.welvanor.essentialword.Cache.DBAdapter;
import com.welvanor.essentialword.Entities.Lesson;
import com.welvanor.essentialword.Entities.Word;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** DBAdapter: the words of a level and the progress that the study loop stores. */
public class DBAdapterTest extends AppTest {

    private static List<Integer> ids(List<Word> words) {
        List<Integer> ids = new ArrayList<>();
        for (Word word : words) {
            ids.add(word.getId());
        }
        return ids;
    }

    /**
     * The lesson comes from the id at 12 words per lesson, for example id 14 gives (13)/12+1 = 2.
     * If the word is absent, the helper throws AssertionError.
     */
    private Word word(int id) {
        for (Word word : db().getLessonWords(db().getLatestLesson((id - 1) / 12 + 1))) {
            if (word.getId() == id) {
                return word;
            }
        }
        throw new AssertionError();
    }

    @Test
    public void levelWordsAreItsUnlearnedWordsAndHalfLearnedWordsOfEarlierLevels() {
        // Word 13, at progress 5, drops out of lesson 2's level; word 5, at progress 5, is the one
        // lesson 1 counts as learned.
        update("tbl_Word", "id=? OR id=?", new String[]{"13", "5"}, "progress", 5);
        update("tbl_Word", "id=?", new String[]{"2"}, "progress", 2);
        update("tbl_Word", "id=?", new String[]{"7"}, "progress", 4);
        update("tbl_Word", "id=?", new String[]{"3"}, "progress", 1);
        // Lesson 2's words 14, 15 and 16 come first, then lesson 1's words 2 and 7. Those two sit
        // at progress 2 and 4, and words 3 and 5, at progress 1 and 5, are left out.
        assertEquals(List.of(14, 15, 16, 2, 7), ids(db().getLevelWords(db().getLatestLesson(2))));
        // Word 7, at progress 4, does not count as learned; only progress 5 does here.
        assertEquals(List.of(5), ids(db().getLessonLearnedWords(db().getLatestLesson(1))));
    }

    /**
     * Counts the databases that SQLiteDebug reports as open, to check that an update does not
     * leave a connection behind.
     */
    private static int openConnections() {
        return SQLiteDebug.getDatabaseInfo().dbStats.size();
    }

    @Test
    public void progressDeadlinesAndLevelsAreStored() {
        DBAdapter db = db();
        assertEquals("before any word is seen", 1, db.getLatestLessonId());
        int open = openConnections();
        db.updateWordLike(word(1));
        assertEquals("an update leaves no connection open", open, openConnections());
        // After one call each, word 1 reads progress 1 and test deadline 1.
        db.updateWordProgress(word(1));
        db.updateTestDeadline(word(1));
        db.updateWordSeen(word(2));
        // Seeing word 14, which belongs to lesson 2, moves the latest lesson id from 1 to 2.
        db.updateWordSeen(word(14));
        assertEquals(1, word(1).getProgress());
        assertEquals(1, word(1).getTestDeadline());
        assertEquals(2, db.getLatestLessonId());

        update("tbl_Word", "id=?", new String[]{"3"}, "progress", 5, "isSeen", 1, "testDeadline", 2);
        update("tbl_Word", "id=?", new String[]{"5"}, "isSeen", 1, "testDeadline", 2);
        Lesson lesson = db.getLatestLesson(1);
        // Resetting the lesson clears word 2's seen flag and word 1's deadline. It keeps the
        // set-up state of word 3 at progress 5 and of word 5 in another level.
        db.updateWordDeadline(lesson);
        assertEquals(0, word(2).getIsSeen());
        assertEquals(0, word(1).getTestDeadline());
        assertEquals("a learned word keeps its state", 2, word(3).getTestDeadline());
        assertEquals("a word of another level keeps its state", 1, word(5).getIsSeen());

        db.setLearnedLevel(lesson);
        db.updateLessonProgress(db.getLatestLesson(1));
        // The 9 passed here is read back as the lesson's learned count, next to the level that
        // setLearnedLevel moved to 2.
        db.updateLessonLearned(lesson, 9);
        assertEquals(2, db.getLatestLesson(1).getCurrentLevelId());
        assertEquals(1, db.getLatestLesson(1).getProgress());
        assertEquals(9, db.getLatestLesson(1).getLearned());
    }
}
