/*
 * Plays a raw audio resource through one MediaPlayer held per instance, using the given activity
 * as context; play can be called again and again, and stop releases the current player.
 */
package app.support;

import android.content.Context;
import android.media.MediaPlayer;

import com.talrinor.app.CommonActivity;

public class AudioPlayer {
    MediaPlayer mediaPlayer;
    Context context;

    public AudioPlayer(CommonActivity context) {
        this.context = context;
    }


    /**
     * Each call releases any earlier player, then creates a new player and replaces the field.
     */
    public void play(int resource, boolean isLooping) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(context, resource);
        // Looping is set before start, so a looping sound repeats from its very first playback.
        mediaPlayer.setLooping(isLooping);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(mp -> onCompletion(mp));
    }

    private static void onCompletion(MediaPlayer mp) {
    }

    public void stop() {
        mediaPlayer.release();
    }
}
