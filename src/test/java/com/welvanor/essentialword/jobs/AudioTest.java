/*
 * Tests of the sound buttons on a LearnActivity card. Recordings come from a server started on the
 * audio host's port and are saved in the files folder as word_n.wav. They are then played through
 * the static mediaPlayer of PlayAudioManager. Every test opens a card for a word of lesson 1 by
 * its position. The assertions compare the player's data source with the expected file.
 */
package com.welvanor.essentialword.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;

import com.welvanor.essentialword.Activities.LearnActivity;
import com.welvanor.essentialword.Activities.StudyViewActivity;
import com.welvanor.essentialword.AppHost;
import com.welvanor.essentialword.AppTest;
import com.welvanor.essentialword.PlayAudioManager;
import com.welvanor.essentialword.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** A word's recordings, downloaded from the audio host and played. */
public class AudioTest extends AppTest {

    /**
     * Gives every data source a 700 ms duration and no preparation delay, so the player can
     * prepare any file without failing.
     */
    @Before
    public void deviceAudio() {
        // A device plays whatever audio file it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(700, 0));
    }

    /**
     * position indexes the words of lesson 1 in getLessonWords order; here 0 is brave and 1 is
     * calm.
     */
    private LearnActivity openCard(int position) {
        return start(LearnActivity.class, new Intent(app, LearnActivity.class)
                .putExtra("word", db().getLessonWords(db().getLatestLesson(1)).get(position)));
    }

    private static MediaPlayer player() throws Exception {
        // The field is private and static, so it is read by reflection with a null instance;
        // renaming it breaks these tests.
        Field field = PlayAudioManager.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(null);
    }

    private void assertPlays(File file) throws Exception {
        // The shadow records the last data source set. Comparing it with one built from the file's
        // path shows which file is playing.
        assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(player()).getDataSource());
    }

    @Test
    public void soundButtonsDownloadTheRecordingsAndPlayThem() throws Exception {
        startServer(AD_CONFIG);
        LearnActivity card = openCard(1);
        File first = new File(app.getFilesDir(), "calm_1.wav");
        File second = new File(app.getFilesDir(), "calm_2.wav");
        // Opening the card downloads and plays the first recording with no tap, so the test waits
        // within the 10_000 limit. It waits until the file exists and the first sound button has
        // replaced its progress view.
        assertTrue(AppHost.idleUntil(() -> first.exists()
                && card.findViewById(R.id.mSound1).getVisibility() == View.VISIBLE, 10_000));
        // Matching the served file's size shows the download was written in full, not only
        // created.
        assertEquals(Files.size(AUDIO.resolve("calm_1.wav")), first.length());
        assertPlays(first);

        card.findViewById(R.id.mSound2).performClick();
        // The second button's progress bar shows while its download runs, and turns INVISIBLE once
        // it has finished.
        assertEquals(View.VISIBLE, card.findViewById(R.id.mProgress_bar2).getVisibility());
        assertTrue(AppHost.idleUntil(() -> second.exists()
                && card.findViewById(R.id.mProgress_bar2).getVisibility() == View.INVISIBLE, 10_000));
        assertPlays(second);
    }

    @Test
    public void aDownloadedRecordingPlaysWithoutTheHost() throws Exception {
        File file = new File(app.getFilesDir(), "brave_1.wav");
        // No server is started here, so a three-byte file already in place is enough to show a
        // local recording is played without any download.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        openCard(0);
        assertPlays(file);
    }

    @Test
    public void withoutAConnectionASnackbarSaysSo() {
        // With no active network the card reports error_connection in a snackbar; idle lets it
        // show.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LearnActivity card = openCard(0);
        idle();
        assertEquals(app.getString(R.string.error_connection), snackbar(card));
    }

    @Test
    public void aWordWithoutRecordingsShowsNoSoundButtons() {
        // Setting wordId to 0 on word 1's audio rows detaches them. Both the card and
        // StudyViewActivity's learn fragment must then hide all three audio layouts.
        update("tbl_Audio", "wordId=?", new String[]{"1"}, "wordId", 0);
        View card = openCard(0).getWindow().getDecorView();
        StudyViewActivity study = start(StudyViewActivity.class,
                new Intent(app, StudyViewActivity.class).putExtra("lesson", db().getLatestLesson(1)));
        idle();
        View learn = study.getSupportFragmentManager().findFragmentByTag("fragment_learn").getView();
        assertEquals("brave", text(learn, R.id.mWord));
        for (View root : new View[]{card, learn}) {
            for (int id : new int[]{R.id.mLayout_audio1, R.id.mLayout_audio2, R.id.mLayout_audio3}) {
                assertEquals(View.GONE, root.findViewById(id).getVisibility());
            }
        }
    }
}
