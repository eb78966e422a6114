/*
 * One MyAudio cycle on the shadow media player: playAudio starts a player in the static
 * MyAudio.mediaPlayer, and the position follows the looper clock. stopAudio releases that player
 * and clears the field.
 */
package com.zendalor.blood.pressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyAudioTest {

    @Test
    public void playReportsPositionAndStopReleases() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new MediaInfo(300, 0));
        MyAudio.playAudio(RuntimeEnvironment.getApplication(), R.raw.end_sound);
        MediaPlayer player = MyAudio.mediaPlayer;
        assertTrue(MyAudio.IsAudioPlaying());
        assertTrue(player.isPlaying());

        // Advancing the shadow clock by 120 ms moves the playback position by the same amount,
        // still inside the 300 ms length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
        assertEquals(120, MyAudio.CurrentPosition());

        MyAudio.stopAudio();
        assertFalse(MyAudio.IsAudioPlaying());
        assertNull(MyAudio.mediaPlayer);
        // The local reference outlives the cleared field, so the released player's END state can
        // still be checked.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
