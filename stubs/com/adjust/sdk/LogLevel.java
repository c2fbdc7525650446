/*
 * Only INFO exists here; the Adjust SDK defines more levels.
 */
package com.adjust.sdk;

import android.util.Log;

/** Stand-in for the attribution SDK's log level, with its Android log priority. */
public enum LogLevel {
    INFO(Log.INFO);

    public final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
