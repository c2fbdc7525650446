/*
 * Creates one shared EventDispatcher on first use and forwards event tracking and flushing to it.
 * getInstance is synchronized, so concurrent first calls get the same instance.
 */
package unnamed;

public class EventLogger {

    private static EventDispatcher eventDispatcher;

    public static synchronized EventDispatcher getInstance() {
        if (eventDispatcher == null) {
            eventDispatcher = new EventDispatcher();
        }

        return eventDispatcher;
    }

    public static void trackEvent(EventRecord event) {
        getInstance().trackEvent(event);
    }

    public static void trackEvent(Event event) {
        getInstance().trackEvent(event);
    }

    public static void flush() { getInstance().flush(); }
}
