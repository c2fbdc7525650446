/*
 * Loads a set of sounds into one SoundPool and maps each caller id to a pool sample id and a
 * recorded duration. Sounds play at the device's music-stream volume scaled by this player's own
 * volume. Each finished load is reported to the SoundLoadListener. On Froyo and later that goes
 * through SoundPool's load-complete callback; on older versions a SoundQueue polls until samples
 * can play. Muting blocks play without unloading anything, and release frees the pool.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.sounds.SoundResource;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class SoundPlayer {
    private SoundPool soundPool;
    private Map<Integer, Integer> loadedIds;
    private Map<Integer, Integer> streamIds;
    private SoundLoadListener listener;
    private float volume = 1.0f;
    private boolean muted = false;
    private Map<Integer, Long> durations;

    private int soundCount;

    @SuppressLint({"NewApi", "UseSparseArrays"})
    public SoundPlayer(Map<Integer, SoundResource> resources, SoundLoadListener listener) {
        this.listener = listener;

        // Up to 10 simultaneous streams on the music stream; the last argument is the sample-rate
        // quality value.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundCount = resources.keySet().size();

        SoundQueue soundQueue = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool sp, int sampleId, int status) {
                    // Fires once per completed load whatever the status value, so the listener
                    // counts every sample.
                    if (listener != null) {
                        listener.onSoundLoaded();
                    }
                }
            });
        } else {
            // The anonymous queue needs a final reference to the listener parameter.
            final SoundLoadListener callback = listener;
            soundQueue = new SoundQueue(soundPool) {
                @Override
                public void onPlayed(SoundPool soundPool, int soundId, int status) {
                    if (callback != null) {
                        callback.onSoundLoaded();
                    }
                }
            };
        }


        loadedIds = new HashMap<>();

        streamIds = new HashMap<>();

        durations = new HashMap<>();

        for (Integer id : resources.keySet()) {
            SoundResource resource = resources.get(id);
            // A type other than ID or STRING loads nothing and leaves no sample id, but its
            // duration is still recorded below.
            switch (resource.getType()) {
                case ID:
                    loadedIds.put(id, soundPool.load(App.getInstance(), resource.getResourceId(), 1));
                    break;

                case STRING:
                    // STRING resources are loaded from the path that getValue returns.
                    loadedIds.put(id, soundPool.load(resource.getValue(), 1));
                    break;
            }

            durations.put(id, resource.getDuration());
        }

        // The queue exists only on this branch; every load is started before any sample is queued
        // for polling.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            for (Integer sampleId : loadedIds.values()) {
                soundQueue.enqueue(sampleId);
            }
        }
    }

    /**
     * volume is set after the delegated constructor has started loading, which is enough because
     * only play reads it.
     */
    public SoundPlayer(Map<Integer, SoundResource> resources, float volume, SoundLoadListener listener) {
        this(resources, listener);
        this.volume = volume;
    }

    public synchronized void mute() {
        muted = true;
    }

    public synchronized void unmute() {
        muted = false;
    }

    /**
     * Returns the SoundPool stream id, or -1 when muted or when id was never loaded. Volume
     * example: a stream at 9 of 15 gives 0.6; times a volume of 0.8 that gives 0.48 on both
     * channels. The stream is stored under id in streamIds, replacing any earlier one.
     */
    public synchronized int play(int id, int priority, int loop) {
        if (!muted) {
            AudioManager audioManager = App.getInstance().getAudioManager();
            float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float deviceVolume = actualVolume / maxVolume;
            Integer soundId = loadedIds.get(id);
            if (soundId != null) {
                int streamId = soundPool.play(soundId, deviceVolume * volume, deviceVolume * volume, priority, loop, 1.0f);
                streamIds.put(id, streamId);
                return streamId;
            }
        }
        return -1;
    }

    /**
     * Priority 1 and loop 0, so the sound plays once.
     */
    public synchronized int play(int id) {
        return play(id, 1, 0);
    }

    public synchronized void release() {
        soundPool.release();
    }

    /**
     * Unknown ids return 0, which AnimationSoundPlayer turns into a zero-length step.
     */
    public synchronized long getDuration(int id) {
        Long duration = durations.get(id);
        if (duration != null) {
            return duration;
        }
        return 0;
    }
}
