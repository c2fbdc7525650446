/*
 * Base for a loader thread whose run calls loadAll, which runs the subclass's loadAssets, then
 * sets the static loaded flag and wakes every thread waiting in awaitLoaded. Flag and lock are
 * static, so all instances share them. postProgress sends values to the handler set by setHandler
 * as message code 1, and drops them while none is set.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

abstract public class LoadingThread extends Thread {
    abstract public void loadAssets();

    public static volatile boolean loaded;
    public static final Object lock = new Object();
    public static volatile float progress;

    public static void awaitLoaded() {
        try {
            synchronized (lock) {
                // The flag is rechecked after each wake-up; an interrupt ends the wait early, with
                // loaded possibly still false.
                while (loaded == false) {
                    lock.wait();
                }
            }
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void loadAll() {
        progress = 0;
        loadAssets();
        loaded = true;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        loadAll();
    }

    private Handler handler;

    public void setHandler(Handler handler) {
        synchronized (lock) {
            this.handler = handler;
        }
    }

    protected void postProgress(float progress) {
        synchronized (lock) {
            if (handler != null) {
                Message m = Message.obtain(handler, 1, progress);
                m.sendToTarget();
            }
        }
    }
}
