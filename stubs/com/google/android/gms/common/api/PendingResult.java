package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for a pending Play services call: hands its result to the callback on the main thread. */
public class PendingResult {
    private final Result result;

    public PendingResult(Result result) {
        this.result = result;
    }

    /**
     * Each call posts the result again; Play services allows one callback per result and throws
     * IllegalStateException on a second.
     */
    public void setResultCallback(final ResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
