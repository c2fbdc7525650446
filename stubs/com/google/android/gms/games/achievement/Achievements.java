package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * Stand-in for Play Games' achievements entry point (Games.Achievements): the calls
 * GoogleGamesManager makes. An immediate call's result is an {@link UpdateAchievementResult}.
 */
public interface Achievements {

    /** The status of one achievement update. */
    interface UpdateAchievementResult extends Result {
    }

    /**
     * Results here carry only a status; the Play Games UpdateAchievementResult also gives the
     * achievement id.
     */
    PendingResult incrementImmediate(GoogleApiClient client, String achievementId, int steps);

    PendingResult unlockImmediate(GoogleApiClient client, String achievementId);

    Intent getAchievementsIntent(GoogleApiClient client);
}
