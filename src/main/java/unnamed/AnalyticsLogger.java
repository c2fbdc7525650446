/*
 * Sends gameplay and ad events to Firebase Analytics, each method packing its arguments into a
 * Bundle and logging one named event. The constructor gets the FirebaseAnalytics instance for the
 * activity and turns collection off when App.debugBuild is set, so debug builds still call
 * logEvent but nothing is collected. Every logging method checks firebase for null and does
 * nothing when it is unset.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.controllers.AdType;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {

    private FirebaseAnalytics firebase;
    private final Activity activity;

    AnalyticsLogger(Activity activity) {
        this.activity = activity;
        firebase = FirebaseAnalytics.getInstance(activity);
        firebase.setAnalyticsCollectionEnabled(!App.debugBuild);

        if (App.debugBuild)
            return;
    }

    /**
     * Logs a select_content event whose item id is the text of the string resource label, with
     * button as the content type.
     */
    public void logButtonPress(int label, long money) {
        if (firebase != null) {
            Bundle params = new Bundle();
            // label must be a string resource id; getString throws Resources.NotFoundException for
            // an id that does not exist.
            params.putString(FirebaseAnalytics.Param.ITEM_ID, activity.getResources().getString(label));
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
            firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }
    }

    public void logLastTimeDeal() {
        if (firebase != null) {
            Bundle params = new Bundle();
            // The time goes out as whole seconds since the epoch; integer division drops the
            // milliseconds, so 12345 ms becomes 12.
            params.putLong("seconds", System.currentTimeMillis() / 1000);
            firebase.logEvent("last_time_deal", params);
        }
    }

    /**
     * count goes into the standard value parameter and isRewards into a custom isReward flag, both
     * tagged with chips as the currency.
     */
    public void logChipEarnings(long count, boolean isRewards) {
        if (firebase != null) {
            Bundle params = new Bundle();
            params.putBoolean("isReward", isRewards);
            params.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "chips");
            params.putLong(FirebaseAnalytics.Param.VALUE, count);
            firebase.logEvent("chip_earnings", params);
        }
    }

    public void logAd(boolean isLoading, AdType type) {
        if (firebase != null) {
            Bundle params = new Bundle();
            params.putString("ad_type", type.toString());
            params.putBoolean("forced", isLoading);
            firebase.logEvent("ads", params);
        }
    }

    /**
     * Round ends share the game_play event name, told apart by state end_round, with the settled
     * amount as the value.
     */
    public void logRoundEnd(long amount) {
        if (firebase != null) {
            Bundle params = new Bundle();
            params.putString("state", "end_round");
            params.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "chips");
            params.putLong(FirebaseAnalytics.Param.VALUE, amount);
            firebase.logEvent("game_play", params);
        }
    }

    public void logLevelUp(int level) {
        if (firebase != null) {
            Bundle params = new Bundle();
            params.putInt(FirebaseAnalytics.Param.LEVEL, level);
            firebase.logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);
        }
    }
}
