package unnamed;

import com.google.android.gms.common.api.Api;

/** Stand-in for a minified Play services name GoogleGamesManager uses: iq.a, an API it adds to its client. */
public final class iq {
    public static final Api a = new Api("iq.a");

    private iq() {
    }
}
