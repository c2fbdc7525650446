/*
 * Wraps a Google Play Games client for achievements and a wins leaderboard, with the progress kept
 * in GameStats. start and stop register or drop this object's callbacks and connect or disconnect
 * the client. A connection failure with a resolution opens a resolution screen under request code
 * 65538; onActivityResult clears resolvingError and reconnects on success. saveState and
 * restoreState carry that flag across activity recreation. Achievements are marked in GameStats
 * before each upload, and onConnected sends whatever is still pending and the wins score.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.model.Achievement;
import com.brisaro.offlineblackjack.model.AchievementType;
import com.brisaro.offlineblackjack.model.GameStats;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;

public class GoogleGamesManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String KEY_IN_RESOLUTION = "resolving_error";
    private GameActivity activity;
    private GoogleApiClient apiClient;
    GameController engine;
    /**
     * True while a resolution screen is open; further failures are ignored until onActivityResult
     * clears it.
     */
    private boolean resolvingError;

    private GameStats stats;

    /**
     * The controller's tableAnimator must be the GameActivity, or the cast throws. The client is
     * only built here; nothing connects until start or connect.
     */
    public GoogleGamesManager(GameController engine) {
        this.engine = engine;
        activity = (GameActivity) engine.tableAnimator;
        apiClient = new GoogleApiClient.Builder(activity.getApplicationContext()).addApi(iq.a).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();

    }

    /**
     * Must be called before any achievement method or submitWins, since all of them read stats.
     */
    public void setStats(GameStats stats) {
        this.stats = stats;
    }

    /**
     * The DIRECT record is fetched or created even when condition is false; it is unlocked and
     * sent only when condition holds.
     */
    public void unlockAchievement(int stringId, boolean condition) {
        Achievement achievement = stats.getOrCreateAchievement(activity.getResources().getString(stringId), AchievementType.DIRECT);
        if (condition && achievement != null) {
            achievement.unlock();
            unlockDirect(achievement);
        }
    }

    /**
     * Only re-sends a DIRECT achievement that is already unlocked locally; a locked one is left
     * alone.
     */
    public void tryUnlockAchievement(int stringId) {
        Achievement achievement = stats.getOrCreateAchievement(activity.getResources().getString(stringId), AchievementType.DIRECT);
        if (achievement == null || achievement.isLocked()) return;
        unlockDirect(achievement);
    }

    /**
     * DIRECT achievements are sent once unlocked locally but not uploaded. Incremental ones are
     * sent while still locked and not uploaded, carrying their stored steps. Offline, nothing is
     * sent.
     */
    public void syncAchievements() {
        if(isClientConnected() == false) return;
        for (Achievement achievement : stats.getAchievements()) {
            if(achievement.getType() == AchievementType.DIRECT) {
                if(achievement.isLocked() == false && achievement.isUploaded() == false)
                    unlockDirect(achievement);
            } else {
                if(achievement.isLocked() == true && achievement.isUploaded() == false)
                    unlockIncremental(achievement);
            }
        }
    }

    /**
     * Zero or negative steps are dropped after the record is created. Otherwise the steps are
     * added to the record and the stored total is sent.
     */
    public void incrementAchievement(int resId, int steps) {
        Achievement achievement = stats.getOrCreateAchievement(activity.getResources().getString(resId), AchievementType.INCREMENT);
        if (steps <= 0 || achievement == null) return;

        achievement.addIncrementSteps(steps);
        unlockIncremental(achievement);
    }

    private boolean isClientConnected() {
        return apiClient != null && apiClient.isConnected();
    }

    /**
     * Sends what was recorded while offline: pending achievements and the wins score.
     */
    public void onConnected(Bundle connectionHint) {
        syncAchievements();
        submitWins();
    }

    public void onConnectionFailed(ConnectionResult result) {
        if (resolvingError) {
            return;
        } else if (result.hasResolution()) {
            try {
                resolvingError = true;
                // If the resolution can't be launched, the client simply tries to connect again.
                result.startResolutionForResult(activity, 65538);
            } catch (IntentSender.SendIntentException e) {
                apiClient.connect();
            }
        } else {
            // With no resolution nothing is on screen and no result comes back, so the flag stays
            // clear and a later failure with a resolution is still resolved.
            resolvingError = false;
        }
    }

    public void onConnectionSuspended(int cause) {
    }

    /**
     * Skips connecting while a connection is in progress or already made, so repeated calls start
     * only one attempt.
     */
    public void connect() {
        if (!apiClient.isConnecting() && !apiClient.isConnected())
            apiClient.connect();
    }

    public void start() {
        apiClient.registerConnectionCallbacks(this);
        apiClient.registerConnectionFailedListener(this);
        connect();
    }

    public void stop() {
        if (apiClient.isConnected()) apiClient.disconnect();
        // After stop the listeners are gone until start registers them again, so a connect()
        // in between reports nothing back to this manager.
        apiClient.unregisterConnectionCallbacks(this);
        apiClient.unregisterConnectionFailedListener(this);
    }

    public void restoreState(Bundle savedInstanceState) {
        // A null bundle, as on a first launch, leaves the flag clear.
        resolvingError = savedInstanceState != null && savedInstanceState.getBoolean(KEY_IN_RESOLUTION, false);
    }

    public void saveState(Bundle outState) {
        outState.putBoolean(KEY_IN_RESOLUTION, resolvingError);
    }


    private void unlockIncremental(Achievement achievement) {
        String achievementId = achievement.getName();
        DebugLog.logDebug("Achievements", "try unlock " + achievement.getName() + " steps: " + achievement.getIncrementSteps());

        // The record is marked before the connection check, so an offline attempt stays marked for
        // syncAchievements to pick up.
        achievement.markNotUploaded();
        if(isClientConnected()) {
            Games.Achievements.incrementImmediate(apiClient, achievementId, achievement.getIncrementSteps()).setResultCallback(new ResultCallback() {
                @Override
                public void onResult(Result result) {
                    handleResult((Achievements.UpdateAchievementResult) result);
                }

                public void handleResult(Achievements.UpdateAchievementResult result) {
                    int statusCode = result.getStatus().getStatusCode();
                    // Statuses 0 and 3000 call resetProgress, and 3003 also unlocks locally. Any
                    // other status leaves the record as it is, so a later sync sends it again.
                    switch (statusCode) {
                        case 0:
                        case 3000:
                            achievement.resetProgress();
                            break;
                        case 3003:
                            achievement.resetProgress();
                            achievement.unlock();
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            DebugLog.logDebug("Achievements", "is already unlocked or not connection");
        }
    }

    private void unlockDirect(Achievement achievement) {
        String achievementId = achievement.getName();
        achievement.markNotUploaded();
        DebugLog.logDebug("Achievements", "try unlock directly " + achievement.getName());

        if(isClientConnected()) {
            Games.Achievements.unlockImmediate(apiClient, achievementId).setResultCallback(new ResultCallback() {
                @Override
                public void onResult(Result result) {
                    handleResult((Achievements.UpdateAchievementResult) result);
                }

                public void handleResult(Achievements.UpdateAchievementResult result) {
                    int statusCode = result.getStatus().getStatusCode();
                    // Handled the same way as the incremental result, so both upload paths leave a
                    // record in the same state.
                    switch (statusCode) {
                        case 0:
                        case 3000:
                            achievement.resetProgress();
                            break;
                        case 3003:
                            achievement.resetProgress();
                            achievement.unlock();
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            DebugLog.logDebug("Achievements", "is already unlocked or not connection");
        }
    }

    /**
     * Any other request, such as the achievement or leaderboard screens opened with 65539, stops
     * the client when it returns 10001.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 65538 matches the request code passed to startResolutionForResult. The client
        // reconnects only after a successful resolution.
        if (requestCode == 65538) {
            resolvingError = false;
            if (resultCode == Activity.RESULT_OK) connect();
        } else if (resultCode == 10001) stop();
    }

    /**
     * When offline, this only starts connecting, and nothing opens; the user has to ask again once
     * connected.
     */
    public void showAchievements() {
        if(isClientConnected()) {
            activity.startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 65539);
        } else {
            connect();
        }
    }

    public void submitWins() {
        if(isClientConnected()) {
            // The score is the total wins from stats. When offline it is skipped, and onConnected
            // submits it later.
            Games.Leaderboards.submitScore(apiClient, activity.getResources().getString(R.string.wins_leaderboard), stats.getNumOfWins());
        }
    }

    public void showLeaderboard() {
        if(isClientConnected()) {
            activity.startActivityForResult(
                    Games.Leaderboards.getLeaderboardIntent(apiClient, activity.getResources().getString(R.string.wins_leaderboard)), 65539);
        } else {
            connect();
        }
    }

}
