/*
 * Switches the language from the home screen's dialog and checks that the screen comes back in the
 * new language. An ActivityController is kept so that controller.get() can be read again after the
 * save. That fresh read yields the instance now shown, whose layout direction, flag and lesson
 * names must all follow the stored language.
 */
package com.welvanor.essentialword.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.essentialword.Activities.HomeActivity;
import com.welvanor.essentialword.AppTest;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.welvanor.essentialword.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Switching the language from home. */
public class LanguageSwitchTest extends AppTest {

    @Test
    public void dialogSavesTheOtherLanguageAndTheScreenComesBackInIt() {
        language("en");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ImageView flag = home.findViewById(R.id.mLanguage);
        assertEquals(R.drawable.flag_en, shadowOf(flag.getDrawable()).getCreatedFromResId());

        click(home, R.id.mLayout_language);
        AlertDialog dialog = latestDialog();
        View root = dialog.getWindow().getDecorView();
        RadioButton english = root.findViewById(R.id.mRadio_en);
        RadioButton persian = root.findViewById(R.id.mRadio_fa);
        // The dialog opens with the stored language, English, already checked.
        assertTrue(english.isChecked());
        // Tapping the Persian row, not its radio button, checks Persian and unchecks English, so
        // the two buttons act as one group.
        root.findViewById(R.id.mLayout_fa).performClick();
        assertTrue(persian.isChecked());
        assertFalse(english.isChecked());
        root.findViewById(R.id.save_button).performClick();
        // idle() lets the work queued by the save run before the preference and the screen are
        // read.
        idle();

        assertEquals("fa", Utils.loadPreferencesStr(app, SharedKeys.CURRENT_LANGUAGE));
        home = controller.get();
        // Persian turns the layout right to left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.getResources().getConfiguration().getLayoutDirection());
        flag = home.findViewById(R.id.mLanguage);
        assertEquals(R.drawable.flag_fa, shadowOf(flag.getDrawable()).getCreatedFromResId());
        RecyclerView grid = home.findViewById(R.id.mRecycler_lesson);
        assertEquals("درس 1", text(grid.findViewHolderForAdapterPosition(0).itemView, R.id.mName));
    }
}
