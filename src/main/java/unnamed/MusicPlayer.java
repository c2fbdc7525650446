/*
 * Plays a looping background track with one MediaPlayer kept between calls, and inherits sound
 * sequencing from AnimationSoundPlayer. playMusic either resumes the existing player or builds a
 * new one from the descriptor that App.gameThread.imageLoader.openBackgroundMusic returns.
 * pauseMusic keeps the player for resuming, while stopMusic releases it so the next playMusic
 * builds another.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.activitities.GameActivity;

import java.io.IOException;

public class MusicPlayer extends AnimationSoundPlayer {
    private final GameActivity activity;
    private MediaPlayer mediaPlayer;

    public MusicPlayer(GameActivity gameActivity, SoundPlayer soundPlayer) {
        super(soundPlayer);
        this.activity = gameActivity;
    }

    public void startMusicIfEnabled() {
        SharedPreferences preferences = activity.app.getPreferences();
        // The music setting is stored under the key held in R.string.music and counts as on when
        // it has never been saved.
        if (preferences.getBoolean(activity.getResources().getString(R.string.music), true)) {
            playMusic();
        }
    }

    public void playMusic() {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
            return;
        }
        AssetFileDescriptor afd = App.gameThread.imageLoader.openBackgroundMusic();
        // With no music asset no player is made, so a later call tries again.
        if (afd == null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.setVolume(0.45f, 0.45f);
            mediaPlayer.setLooping(true);
            // prepare runs synchronously on the calling thread before playback starts.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            // no background music; the failed player is released
            mediaPlayer.release();
            // Clearing the field lets the next playMusic try to build a fresh player.
            mediaPlayer = null;
        } finally {
            try {
                // The descriptor is closed whether setup succeeded or failed.
                afd.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void pauseMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * These overrides widen the inherited protected methods to public without changing what they
     * do.
     */
    @Override
    public void playAnimation(int sound) {
        super.playAnimation(sound);
    }

    @Override
    public void playAnimations(int... sounds) {
        super.playAnimations(sounds);
    }
}
