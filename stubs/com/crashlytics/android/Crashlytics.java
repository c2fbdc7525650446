package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Crashlytics crash reporter: log lines, keys and caught exceptions go to the
 * Android log (tag Crashlytics), each exception with the keys set so far. Nothing is sent. Once a
 * kit is started (CrashReporting.with) with a disabled core, reports are dropped.
 */
public class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static final Map<String, Long> keys = new LinkedHashMap<>();
    private static Crashlytics started;
    private final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    /** Builds a kit from its core settings. */
    public static class Builder {
        private CrashlyticsCore core = new CrashlyticsCore.Builder().build();

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }

    /** Makes this kit the one the static calls report through. */
    public void start(Context context) {
        started = this;
        Log.i(TAG, "started for " + context.getPackageName() + (core.isDisabled() ? ", disabled" : ""));
    }

    private static boolean reporting() {
        return started == null || !started.core.isDisabled();
    }

    public static void log(String message) {
        if (reporting()) Log.i(TAG, message);
    }

    public static synchronized void setLong(String key, long value) {
        keys.put(key, value);
    }

    /**
     * Here the exception only goes to the Android log with the current keys, while Crashlytics
     * records it as a non-fatal report for upload.
     */
    public static synchronized void logException(Throwable throwable) {
        if (reporting()) Log.e(TAG, "caught, keys " + keys, throwable);
    }
}
