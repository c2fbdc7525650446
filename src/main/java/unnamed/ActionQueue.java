/*
 * Hands out queued animators oldest first, one per poll. Before returning an animator, poll
 * attaches the owner listener to it. The owner therefore hears each animator end and can poll the
 * next one, which chains the queue without any timer.
 */
package unnamed;

import android.animation.Animator;

import java.util.ArrayDeque;

/**
 * First-in, first-out queue of post-round animators for ResetToBetState. Each animator that poll
 * hands out gets the owner as a listener, so the owner hears when it ends and can poll the next.
 */
public class ActionQueue {
    private final ArrayDeque<Animator> actions = new ArrayDeque<>();
    private final Animator.AnimatorListener owner;

    public ActionQueue(Animator.AnimatorListener owner) {
        this.owner = owner;
    }

    /**
     * Queues an animator to be played after the round, behind those already queued.
     */
    public void add(Animator action) {
        actions.add(action);
    }

    /**
     * Removes and returns the oldest queued animator with the owner attached, or null when the
     * queue is empty.
     */
    public Animator poll() {
        Animator next = actions.poll();
        if (next != null) {
            // The listener is attached only when an animator is handed out, so an animator still
            // waiting in the queue never notifies the owner.
            next.addListener(owner);
        }
        return next;
    }
}
