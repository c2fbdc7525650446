/*
 * Serves where SoundPool has no load-complete callback. Queued sample ids are polled on a Timer
 * every period milliseconds by trying to play each one at zero volume. A positive stream id means
 * the sample has loaded, so the stream is stopped at once, onPlayed reports the sample with status
 * 0, and the sample leaves the queue. The timer is cancelled once the queue is empty.
 */
package unnamed;

import android.media.SoundPool;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

abstract class SoundQueue {
    private SoundPool soundPool;
    private ArrayList<Integer> pending = new ArrayList<>();
    final int period = 100;
    private Timer timer;

    public SoundQueue(SoundPool soundPool) {
        this.soundPool = soundPool;
    }

    public void enqueue(int sampleId) {
        boolean startTimer;
        synchronized (this) {
            pending.add(sampleId);
            // Only the entry that makes the list non-empty starts a timer; later entries join the
            // running poll.
            startTimer = (pending.size() == 1);
        }
        if (startTimer) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    playPending();
                }
            }, 0, period);
        }
    }

    private synchronized void playPending() {
        ArrayList<Integer> removals = new ArrayList<>();
        // Runs on the timer thread and holds the queue's lock, so enqueue can't change the list
        // during the scan.
        for (int sampleId : pending) {
            int streamId = soundPool.play(sampleId, 0, 0, 0, 0, 1);
            if (streamId > 0) {
                soundPool.stop(streamId);
                onPlayed(soundPool, sampleId, 0);
                removals.add(sampleId);
            }
        }
        // Removals are collected and applied after the loop, because removing during iteration
        // would throw ConcurrentModificationException.
        pending.removeAll(removals);
        if (pending.size() == 0) {
            timer.cancel();
            timer.purge();
        }
    }

    public abstract void onPlayed(SoundPool soundPool, int sampleId, int status);
}
