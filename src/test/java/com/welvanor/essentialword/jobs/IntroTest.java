/*
 * Checks the introduction pager and what opening the intro stores. With Persian stored, the pager
 * shows four pages whose titles are in that language. Skip jumps to the last page, and start
 * launches the study screen and finishes the intro. With the IS_GOOGLE_ADMOB flag on, several taps
 * during the wait still start the study screen only once.
 */
package com.welvanor.essentialword.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.welvanor.essentialword.Activities.IntroActivity;
import com.welvanor.essentialword.Activities.StudyViewActivity;
import com.welvanor.essentialword.AppTest;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.welvanor.essentialword.Statistics;
import com.welvanor.essentialword.Utils;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/** The introduction. */
public class IntroTest extends AppTest {

    @Test
    public void fourPagesInTheStoredLanguageSkipAndStart() {
        language("fa");
        IntroActivity intro = start(IntroActivity.class);
        // Opening the intro sets the rate counter to Statistics.RATE_STEP and marks later starts
        // as second openings.
        assertEquals(Statistics.RATE_STEP, Utils.loadPreferencesInt(app, SharedKeys.RATE_COUNT));
        assertTrue(Utils.loadPreferencesBool(app, SharedKeys.IS_SECOND_OPENING));

        ViewPager pager = intro.findViewById(R.id.mIntro_pager);
        assertEquals(4, pager.getAdapter().getCount());
        Set<String> titles = new HashSet<>();
        View firstPage = null;
        // Only pages the pager has created as children are read. Four distinct titles among them
        // show that all four pages are laid out.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            titles.add(text(page, R.id.mTitle));
            if (text(page, R.id.mTitle).equals("واژه‌های تازه بیاموزید")) {
                firstPage = page;
            }
        }
        assertTrue(titles.contains("واژه‌های دلخواه را نگه دارید"));
        assertEquals(4, titles.size());

        firstPage.findViewById(R.id.mSkip).performClick();
        // Skip on the first page jumps to the last of four pages, index 3.
        assertEquals(3, pager.getCurrentItem());

        ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.mStart).performClick();
        // The start tap just above, on the pager's first child, opens StudyViewActivity with
        // OPEN_STUDY_ACT set to false.
        Intent study = nextStarted(intro);
        assertEquals(StudyViewActivity.class.getName(), study.getComponent().getClassName());
        assertFalse(study.getBooleanExtra(Statistics.OPEN_STUDY_ACT, true));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void withAdsTapsDuringTheWaitStartTheStudyOnce() {
        Statistics.IS_GOOGLE_ADMOB = true;
        IntroActivity intro = start(IntroActivity.class);
        ViewPager pager = intro.findViewById(R.id.mIntro_pager);
        View start = ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.mStart);
        // Three taps one second apart, then a 5 s wait. nextStarted returning null afterwards
        // proves only one study intent was sent.
        for (int i = 0; i < 3; i++) {
            start.performClick();
            idle(1000);
        }
        idle(5000);
        assertEquals(StudyViewActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
        assertNull(nextStarted(intro));
    }
}
