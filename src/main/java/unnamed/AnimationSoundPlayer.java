/*
 * Turns sound ids into timed sequences. Each id becomes a ValueAnimator that lasts as long as the
 * sound's recorded duration and plays the sound through the shared SoundPlayer when it starts. The
 * animators are chained in an AnimatorSet, so each sound begins when the previous one's time runs
 * out. The set built last is kept, and cancel, pause and resume act on it. The disabled flag stops
 * building and starting. Mute and unmute pass through to the SoundPlayer, which then stays silent
 * while the timing still runs.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class AnimationSoundPlayer {
    private final SoundPlayer soundPlayer;

    protected UniqueRandom random;
    /**
     * Replaced by every buildAnimation call, disabled ones included, so a set started earlier can
     * no longer be reached by cancel, pause or resume.
     */
    private AnimatorSet animatorSet;
    private boolean disabled;
    long delay;

    public AnimationSoundPlayer(SoundPlayer soundPlayer) {
        this.soundPlayer = soundPlayer;
        random = new UniqueRandom();
        delay = 0;
    }

    protected void playAnimations(int... sounds) {
        if (!disabled) {
            buildAnimation(sounds).start();
        }
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    protected void playAnimation(int sound) {
        if (!disabled) {
            buildAnimation(sound).start();
        }
    }

    /**
     * Example: ids (65586, 65552) give two animators. The first plays its sound at once and lasts
     * getDuration(65586) milliseconds, then the second starts and plays 65552. An id with no
     * recorded duration gets 0 ms, so the next sound starts right away. The set is returned
     * unstarted; the play methods call start.
     */
    public Animator buildAnimation(final int... sounds) {
        animatorSet = new AnimatorSet();
        if (!disabled) {
            List<Animator> animatorList = new ArrayList<>();
            for (int i = 0; i < sounds.length; i++) {
                // The changing loop index can't be captured by the listener, so the id is copied
                // into a final local.
                final int SOUND = sounds[i];
                // The animated value is never read; the animator only serves as a timer for the
                // sound's length.
                ValueAnimator anim = ValueAnimator.ofInt(0);
                anim.setDuration(soundPlayer.getDuration(sounds[i]));
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        soundPlayer.play(SOUND);
                    }
                });
                animatorList.add(anim);
                // Called on the growing list on every pass; the call after the last element sets
                // the full chain.
                animatorSet.playSequentially(animatorList);
            }
        }

        return animatorSet;
    }

    public void playSound(int soundResourceId) {
        playAnimation(soundResourceId);
    }

    /**
     * Stops the sound sequence still running. The SoundPlayer stays loaded: its pool belongs to
     * the loader and is reused by the next game screen.
     */
    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * Holds the running sound sequence where it is; resume plays the rest.
     */
    public void pause() {
        if (animatorSet != null) {
            animatorSet.pause();
        }
    }

    public void resume() {
        if (animatorSet != null) {
            animatorSet.resume();
        }
    }

    public long getDuration(int resourceId) {
        return soundPlayer.getDuration(resourceId);
    }

    public void mute() {
        soundPlayer.mute();
    }

    public void unmute() {
        soundPlayer.unmute();
    }
}
