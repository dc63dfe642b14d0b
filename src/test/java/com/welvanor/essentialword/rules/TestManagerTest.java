/*
 * Checks TestManager's multiple-choice options and its answer check. Over 200 calls to
 * getOptionalTest, the option count alternates 4, 6, 4, 6, so the manager keeps state between
 * calls. Options are distinct, come from lessons up to the word's own and hold the word once.
 * Across the four-option rounds the word must appear at each of places 0 to 3.
 */
package com.welvanor.essentialword.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvanor.essentialword.AppTest;
import com.welvanor.essentialword.Entities.Word;
import com.welvanor.essentialword.TestManager;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** TestManager: the options of a test and the answer check. */
public class TestManagerTest extends AppTest {

    @Test
    public void optionsAlternateBetweenFourAndSixWithTheWordOnceAtAnyPlace() {
        // The first word of lesson 2, id 13, allows options from lessons 1 and 2, which is ids up
        // to 24.
        Word word = db().getLessonWords(db().getLatestLesson(2)).get(0);
        TestManager manager = new TestManager(word, app);
        Set<Integer> places = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            List<Word> options = manager.getOptionalTest();
            // Even rounds (i = 0, 2, …) give 4 options and odd rounds give 6, so the count depends
            // on how many calls came before.
            assertEquals(i % 2 == 0 ? 4 : 6, options.size());
            Set<Integer> ids = new HashSet<>();
            for (Word option : options) {
                assertTrue("options of lessons up to the word's", option.getId() <= 24);
                ids.add(option.getId());
            }
            assertEquals("no option twice", options.size(), ids.size());
            int place = -1;
            for (int j = 0; j < options.size(); j++) {
                if (options.get(j).getId() == word.getId()) {
                    place = j;
                }
            }
            // Places are collected only from four-option rounds, and the set must end as exactly
            // {0, 1, 2, 3}.
            if (options.size() == 4) {
                places.add(place);
            }
            assertTrue(place >= 0);
        }
        assertEquals("the word lands at every place, the last one too", Set.of(0, 1, 2, 3), places);
    }

    @Test
    public void onlyTheWordsIdIsTheRightAnswer() {
        List<Word> words = db().getLessonWords(db().getLatestLesson(1));
        // Only the id of the word the manager was built with passes the check; the next word's id,
        // from the same lesson, fails.
        TestManager manager = new TestManager(words.get(4), app);
        assertTrue(manager.isCorrectAnswer(words.get(4).getId()));
        assertFalse(manager.isCorrectAnswer(words.get(5).getId()));
    }
}
