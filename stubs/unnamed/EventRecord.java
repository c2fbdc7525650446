package unnamed;

import android.content.Context;

import com.adjust.sdk.LogLevel;

/**
 * Stand-in for the attribution SDK's start-up settings: app token, environment ("production" or
 * "sandbox") and the log level.
 */
public class EventRecord {
    final Context context;
    final String appToken;
    final String environment;
    LogLevel logLevel = LogLevel.INFO;

    public EventRecord(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Any non-empty token passes here, but the attribution SDK also rejects an app token that is
     * not 12 characters long.
     */
    boolean isValid() {
        return context != null && appToken != null && !appToken.isEmpty()
                && ("production".equals(environment) || "sandbox".equals(environment));
    }
}
