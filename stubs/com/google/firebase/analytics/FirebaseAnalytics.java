package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics: while collection is enabled each event is written to the log
 * with its parameters; while it is disabled events are dropped. Nothing is sent.
 */
public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private boolean enabled = true;

    /** Parameter names. */
    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String CONTENT_TYPE = "content_type";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
        public static final String VALUE = "value";
        public static final String LEVEL = "level";
    }

    /** Event names. */
    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";
        public static final String LEVEL_UP = "level_up";
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        // The setting lasts only for this process here, while Firebase persists it across app
        // launches.
        this.enabled = enabled;
        Log.i(TAG, "collection " + (enabled ? "enabled" : "disabled"));
    }

    public void logEvent(String name, Bundle params) {
        // Names and parameters are not checked here, and nothing is uploaded.
        if (enabled) Log.i(TAG, name + " " + params);
    }
}
