package unnamed;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/** Stand-in for the crash-reporting start-up: starts the given crash kit for the app. */
public final class CrashReporting {

    private CrashReporting() {
    }

    public static void with(Context context, Crashlytics kit) {
        kit.start(context);
    }
}
