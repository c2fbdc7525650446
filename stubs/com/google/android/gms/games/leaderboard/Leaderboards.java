package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for Play Games' leaderboards entry point (Games.Leaderboards): the calls GoogleGamesManager makes. */
public interface Leaderboards {

    void submitScore(GoogleApiClient client, String leaderboardId, long score);

    Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId);
}
