package unnamed;

import android.util.Log;

/** Stand-in for the attribution SDK's logger factory: one logger that writes errors to the Android log. */
public final class SdkLoggerFactory {
    private static final SdkLogger LOGGER = new SdkLogger() {
        @Override
        public void error(String message, Object... parameters) {
            Log.e("EventTracker", StringFormatter.format(message, parameters));
        }
    };

    private SdkLoggerFactory() {
    }

    public static SdkLogger getLogger() {
        return LOGGER;
    }
}
