/*
 * Checks the word card screen, LearnActivity, in two ways. Opened straight from an intent carrying
 * a Word, it must show that word's fields and its example pager, and its meaning row depends on
 * the chosen language. Opened from a lesson list, a like set on the card must be written to the
 * database and returned as the activity result. It must also show on the list row once that result
 * is handed back. Both tests build activities and read views by id through helpers of the shared
 * AppTest base.
 */
package com.welvanor.essentialword.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welvanor.essentialword.Activities.LearnActivity;
import com.welvanor.essentialword.Activities.WordActivity;
import com.welvanor.essentialword.AppTest;
import com.welvanor.essentialword.Entities.Word;
import com.welvanor.essentialword.R;

import org.junit.Test;

/** A word's card. */
public class WordCardTest extends AppTest {

    @Test
    public void cardShowsTheWordAndItsExamples() {
        language("fa");
        // Index 4 of lesson 1's words is the word the assertions below expect to read "early".
        LearnActivity card = start(LearnActivity.class,
                new Intent(app, LearnActivity.class).putExtra("word", db().getLessonWords(db().getLatestLesson(1)).get(4)));
        View root = card.getWindow().getDecorView();
        assertEquals("early", text(root, R.id.mWord));
        assertEquals("زود", text(root, R.id.mMeaning));
        assertEquals("/ˈɜːli/", text(root, R.id.mPronunciation));
        assertEquals("adjective,adverb", text(root, R.id.mType));
        assertEquals("soon, prompt", text(root, R.id.mSynonym));
        // Under "fa" the meaning row is visible; the same word under "en" hides it, so this row
        // depends on the language, not on the word.
        assertEquals(View.VISIBLE, card.findViewById(R.id.mLayout_meaning).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.mLayout_audio2).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.mLayout_audio3).getVisibility());
        ViewPager examples = card.findViewById(R.id.mView_pager);
        // The word has two examples, and the pager opens on position 1, the last of the two pages,
        // not on the first.
        assertEquals(2, examples.getAdapter().getCount());
        assertEquals(1, examples.getCurrentItem());

        // A new card is started after the switch because the one above was built under "fa".
        language("en");
        card = start(LearnActivity.class,
                new Intent(app, LearnActivity.class).putExtra("word", db().getLessonWords(db().getLatestLesson(1)).get(4)));
        assertEquals(View.GONE, card.findViewById(R.id.mLayout_meaning).getVisibility());
    }

    @Test
    public void likeOnTheCardIsReturnedToTheList() throws Exception {
        WordActivity words = start(WordActivity.class,
                new Intent(app, WordActivity.class).putExtra("lesson", db().getLatestLesson(1)));
        RecyclerView list = words.findViewById(R.id.mRecycler_word);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The request is only peeked, so it stays queued for follow() to open, and it is kept to
        // pair with the result later.
        Intent request = shadowOf(words).peekNextStartedActivityForResult().intent;
        LearnActivity card = (LearnActivity) follow(words);

        ImageView like = card.findViewById(R.id.mLike_icon);
        assertEquals(R.drawable.btn_fave2, shadowOf(like.getDrawable()).getCreatedFromResId());
        like.performClick();
        assertEquals(R.drawable.btn_faved2, shadowOf(like.getDrawable()).getCreatedFromResId());
        // The first row of lesson 1 is word id 1, so it becomes the only liked word.
        assertEquals(1, db().getLikedWords().get(0).getId());
        // Back ends the card with RESULT_OK and puts the changed Word, now liked, in the "word"
        // extra.
        card.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        assertEquals(1, ((Word) shadowOf(card).getResultIntent().getSerializableExtra("word")).getIsLiked());

        // The result is handed to the list with the original request intent so that it matches the
        // pending request; idle() then lets queued work run before the row is read again.
        shadowOf(words).receiveResult(request, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        idle();
        ImageView rowLike = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mLike);
        // The list row shows the like with its own drawable, like_ac, not the card's btn_faved2.
        assertEquals(R.drawable.like_ac, shadowOf(rowLike.getDrawable()).getCreatedFromResId());
    }
}
