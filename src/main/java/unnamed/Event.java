/*
 * Holds analytics event data keyed by a token. The constructor logs a problem and leaves token
 * null unless the token is non-null and exactly six characters long, and isValid reports the
 * result.
 */
package unnamed;

import java.util.Map;

public class Event {
    private static SdkLogger logger = SdkLoggerFactory.getLogger();
    String sessionId;
    String category;
    Map<String, String> params;
    Map<String, String> customData;
    Double value;
    String eventId;
    String token;
    public Event(String token) {
        if (!validateToken(token, logger)) {
            return;
        }
        this.token = token;
    }
    public boolean isValid() {
        return token != null;
    }
    private static boolean validateToken(String token, SdkLogger logger) {
        if (token == null) {
            logger.error("Missing Event Token");
            return false;
        }
        // A token of any other length, such as five characters, is logged as malformed and
        // rejected.
        if (token.length() != 6) {
            logger.error("Malformed Event Token '%s'", token);
            return false;
        }
        return true;
    }
}
