/*
 * Tests the liked-words list. Before each test, words 2 and 17 are marked liked. One path removes
 * them with the list's dislike dialog until the empty state shows. The other opens a row's card,
 * unlikes the word there and hands the card's result back to the list, optionally after the list
 * activity is recreated. row() reads an item view from the list's RecyclerView by adapter
 * position.
 */
package com.welvanor.essentialword.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.essentialword.Activities.LearnActivity;
import com.welvanor.essentialword.Activities.LikeActivity;
import com.welvanor.essentialword.AppTest;
import com.welvanor.essentialword.Entities.Word;
import com.welvanor.essentialword.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The liked words. */
public class LikedWordsTest extends AppTest {

    @Before
    public void likeTwoWords() {
        language("en");
        update("tbl_Word", "id=? OR id=?", new String[]{"2", "17"}, "isLiked", 1);
    }

    /**
     * The holder must already be laid out, since findViewHolderForAdapterPosition gives null for a
     * position without a bound view.
     */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.mRecycler_like);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void dislikeDialogRemovesTheWordsUntilTheListIsEmpty() {
        LikeActivity liked = start(LikeActivity.class);
        RecyclerView list = liked.findViewById(R.id.mRecycler_like);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is word 2, shown as "calm". Word 17 follows it.
        assertEquals("calm", text(row(liked, 0), R.id.mWord));

        View removed = row(liked, 0);
        removed.findViewById(R.id.mLike).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.dislike_dialog), dialogMessage(dialog));
        // Confirming deletes the like of word 2, leaving only word 17.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(17, db().getLikedWords().get(0).getId());
        // A tap on the row while it is taken out opens nothing.
        removed.performClick();
        assertNull(nextStarted(liked));

        row(liked, 0).findViewById(R.id.mLike).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(db().getLikedWords().isEmpty());
        // With no liked words left, the empty-state layout replaces the list.
        assertEquals(View.VISIBLE, liked.findViewById(R.id.mLayout_noData).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aWordOpensItsCardAndADislikeThereRemovesIt() throws Exception {
        aDislikeOnTheCardRemovesItsWord(false);
    }

    @Test
    public void aDislikeOnTheCardRemovesItsWordAfterTheListIsRecreated() throws Exception {
        aDislikeOnTheCardRemovesItsWord(true);
    }

    /**
     * Opens the second row, word 17, as a LearnActivity card, turns its like off and presses back.
     * receiveResult then delivers the card's result to the list by hand. With recreate true, the
     * list is rebuilt while the card is open, so the result must reach the new instance.
     */
    private void aDislikeOnTheCardRemovesItsWord(boolean recreate) throws Exception {
        ActivityController<LikeActivity> controller = Robolectric.buildActivity(LikeActivity.class).setup();
        LikeActivity liked = controller.get();
        row(liked, 1).performClick();
        // The request is peeked before follow() so the same intent can be matched when the result
        // is delivered.
        Intent request = shadowOf(liked).peekNextStartedActivityForResult().intent;
        LearnActivity card = (LearnActivity) follow(liked);
        if (recreate) {
            // as on a rotation while the card is open
            liked = controller.recreate().get();
        }
        // The card instance is unchanged by the recreate; only the list activity is replaced.
        assertEquals("famous", text(card.getWindow().getDecorView(), R.id.mWord));

        click(card, R.id.mLike_icon);
        // Back puts the word in the "word" result extra, now with isLiked 0.
        card.onBackPressed();
        assertEquals(0, ((Word) shadowOf(card).getResultIntent().getSerializableExtra("word")).getIsLiked());
        // The result goes to the current list instance, which after a recreate is the new one.
        shadowOf(liked).receiveResult(request, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        idle();
        RecyclerView list = liked.findViewById(R.id.mRecycler_like);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("calm", text(row(liked, 0), R.id.mWord));
    }
}
