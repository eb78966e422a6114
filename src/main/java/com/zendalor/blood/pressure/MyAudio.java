/*
 * Plays sound clips one at a time through one static MediaPlayer, with a static flag that callers
 * check before stopping it.
 */
package com.zendalor.blood.pressure;

import android.content.Context;
import android.media.MediaPlayer;

public class MyAudio {
    public static MediaPlayer mediaPlayer;
    public static boolean isAudioPlaying = false;

    static int max_media, media_position;

    public static void playAudio(Context c, int id) {
        // Each call creates a new player and replaces the static reference, so callers stop the
        // previous player through stopAudio first.
        mediaPlayer = MediaPlayer.create(c, id);

        if (!mediaPlayer.isPlaying()) {

            isAudioPlaying = true;
            mediaPlayer.start();
        }
    }

    public static Boolean IsAudioPlaying() {
        return isAudioPlaying;
    }

    public static void stopAudio() {

        isAudioPlaying = false;
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    public static int CurrentPosition() {

        if (mediaPlayer.isPlaying()) {
            media_position = mediaPlayer.getCurrentPosition();
            max_media = mediaPlayer.getDuration();
        }
        return media_position;
    }

}
