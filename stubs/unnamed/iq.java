package unnamed;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for iq.a, a second Play services API that GoogleGamesManager adds to its client besides
 * Games.API. Its use does not tell which API it is, so it keeps this name.
 */
public final class iq {
    public static final Api a = new Api("iq.a");

    private iq() {
    }
}
