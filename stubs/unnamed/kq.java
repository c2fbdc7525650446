package unnamed;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the minified Play Games names GoogleGamesManager calls: kq.d (the games API),
 * kq.b (its scope), kq.g (achievements) and kq.i (leaderboards). Progress and scores are kept in
 * memory and logged; a call answers status 0 when the client is connected, else 4 (sign-in
 * required). The screens are chooser intents, so they open without Play Games installed.
 */
public final class kq {
    private static final String TAG = "PlayGames";
    public static final Api d = new Api("games");
    public static final Scope b = new Scope("games.scope");
    private static final Map<String, Long> progress = new HashMap<>();

    private kq() {
    }

    private static PendingResult record(GoogleApiClient client, String key, long amount, boolean add) {
        boolean connected = client.isConnected();
        if (connected) {
            Long old = progress.get(key);
            progress.put(key, add && old != null ? old + amount : Math.max(amount, old == null ? 0 : old));
        }
        Log.i(TAG, key + " " + amount + (connected ? " -> " + progress.get(key) : " not signed in"));
        return new PendingResult(new kw.a(new Status(connected ? 0 : 4)));
    }

    private static Intent screen(String name) {
        return Intent.createChooser(new Intent("unnamed.SHOW_" + name).putExtra("progress", new HashMap<>(progress)), name);
    }

    /** Achievements: increment, unlock, and the achievements screen. */
    public static final class g {
        private g() {
        }

        public static PendingResult a(GoogleApiClient client, String achievementId, int steps) {
            return record(client, "achievement " + achievementId, steps, true);
        }

        public static PendingResult a(GoogleApiClient client, String achievementId) {
            return record(client, "achievement " + achievementId, 1, false);
        }

        public static Intent a(GoogleApiClient client) {
            return screen("ACHIEVEMENTS");
        }
    }

    /** Leaderboards: submit a score (the best one is kept) and the leaderboard screen. */
    public static final class i {
        private i() {
        }

        public static void a(GoogleApiClient client, String leaderboardId, long score) {
            record(client, "leaderboard " + leaderboardId, score, false);
        }

        public static Intent a(GoogleApiClient client, String leaderboardId) {
            return screen("LEADERBOARD_" + leaderboardId);
        }
    }
}
