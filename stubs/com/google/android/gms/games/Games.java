package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play Games entry point GoogleGamesManager calls: Games.API (the games API),
 * Games.SCOPE_GAMES (its scope), Games.Achievements and Games.Leaderboards. Progress and scores
 * are kept in memory and logged; a call answers status 0 when the client is connected, else 4
 * (sign-in required). The screens are chooser intents, so they open without Play Games installed.
 */
public final class Games {
    private static final String TAG = "PlayGames";
    public static final Api API = new Api("games");
    public static final Scope SCOPE_GAMES = new Scope("games.scope");
    private static final Map<String, Long> progress = new HashMap<>();

    /** Achievements: increment, unlock, and the achievements screen. */
    public static final Achievements Achievements = new Achievements() {
        @Override
        public PendingResult incrementImmediate(GoogleApiClient client, String achievementId, int steps) {
            return record(client, "achievement " + achievementId, steps, true);
        }

        @Override
        public PendingResult unlockImmediate(GoogleApiClient client, String achievementId) {
            return record(client, "achievement " + achievementId, 1, false);
        }

        @Override
        public Intent getAchievementsIntent(GoogleApiClient client) {
            return screen("ACHIEVEMENTS");
        }
    };

    /** Leaderboards: submit a score (the best one is kept) and the leaderboard screen. */
    public static final Leaderboards Leaderboards = new Leaderboards() {
        @Override
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            record(client, "leaderboard " + leaderboardId, score, false);
        }

        @Override
        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return screen("LEADERBOARD_" + leaderboardId);
        }
    };

    private Games() {
    }

    private static PendingResult record(GoogleApiClient client, String key, long amount, boolean add) {
        // A disconnected client gets status 4 here, while Play services throws
        // IllegalStateException for a call on a client that is not connected.
        boolean connected = client.isConnected();
        if (connected) {
            Long old = progress.get(key);
            // Increments add to the stored count with no cap, so steps 3 then 2 give 5. Unlocks
            // and scores keep the larger value, so scores 50 then 30 leave 50, whatever order the
            // leaderboard ranks by.
            progress.put(key, add && old != null ? old + amount : Math.max(amount, old == null ? 0 : old));
        }
        Log.i(TAG, key + " " + amount + (connected ? " -> " + progress.get(key) : " not signed in"));
        Status status = new Status(connected ? 0 : 4);
        return new PendingResult((Achievements.UpdateAchievementResult) () -> status);
    }

    private static Intent screen(String name) {
        return Intent.createChooser(new Intent("unnamed.SHOW_" + name).putExtra("progress", new HashMap<>(progress)), name);
    }
}
