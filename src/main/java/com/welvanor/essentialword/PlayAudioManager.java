/*
 * Plays one audio source at a time through a single static MediaPlayer shared by every caller.
 * Each playAudio call first releases whatever player exists, then builds, points and synchronously
 * prepares a new one. The completion and error callbacks both go through killMediaPlayer, so a
 * finished or failed player is released and the shared field cleared.
 */
package com.welvanor.essentialword;

import android.media.MediaPlayer;
import android.util.Log;

public class PlayAudioManager {

    public static final String TAG = PlayAudioManager.class.getSimpleName();
    private static MediaPlayer mediaPlayer;

    /**
     * prepare() blocks the calling thread until the source is ready and throws on a bad source;
     * the player is then released and that exception reaches the caller through the throws clause.
     */
    public static void playAudio(String aUrl) throws Exception {
        killMediaPlayer();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(aUrl);
            mediaPlayer.prepare();
        } catch (Exception e) {
            killMediaPlayer();
            throw e;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer player) {
                killMediaPlayer();
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener afterwards.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int arg1, int arg2) {
                killMediaPlayer();
                return true;
            }
        });
    }

    /**
     * If release() throws, the field is not cleared and only the message is logged.
     */
    public static void killMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
        }
    }
}
