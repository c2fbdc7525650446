package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the attribution SDK's tracker behind EventLogger. It is started once with valid
 * settings; valid events are then queued, and flush() hands the queue on. There is no server: a
 * flushed event is written to the log at the settings' level.
 */
public class EventDispatcher {
    private static final SdkLogger logger = SdkLoggerFactory.getLogger();
    private final List<Event> queue = new ArrayList<>();
    private EventRecord config;

    public synchronized void trackEvent(EventRecord config) {
        if (this.config != null) {
            logger.error("Already started");
        } else if (config == null || !config.isValid()) {
            logger.error("Invalid settings, not started");
        } else {
            this.config = config;
            Log.println(config.logLevel.priority, "EventTracker", "Started for " + config.appToken + " in " + config.environment);
        }
    }

    public synchronized void trackEvent(Event event) {
        if (config == null) {
            logger.error("Not started, event dropped");
        } else if (event != null && event.isValid()) {
            // Queued events wait here until flush() is called, while the attribution SDK sends
            // tracked events on its own.
            queue.add(event);
        }
    }

    public synchronized void flush() {
        if (config == null) return;
        for (Event event : queue) {
            Log.println(config.logLevel.priority, "EventTracker", StringFormatter.format("Sent event %s (%s)", event.token, config.environment));
        }
        queue.clear();
    }
}
