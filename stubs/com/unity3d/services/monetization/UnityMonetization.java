package com.unity3d.services.monetization;

import android.app.Activity;
import android.util.Log;

import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

/**
 * Stand-in for Unity monetization: every placement is ready once initialized with a game id, and
 * its content is an ad that can be shown. Nothing is fetched; calls are logged.
 */
public final class UnityMonetization {
    private static final String TAG = "UnityMonetization";
    private static boolean initialized;

    /** State of a placement's content. */
    public enum PlacementContentState { READY, NOT_AVAILABLE }

    private UnityMonetization() {
    }

    /** Marks ads ready, or reports INVALID_ARGUMENT to the listener for an empty game id. */
    public static void initialize(Activity activity, String gameId, IUnityMonetizationListener listener) {
        Log.i(TAG, "initialize game " + gameId + " for " + activity);
        if (gameId == null || gameId.isEmpty()) {
            listener.onUnityServicesError(UnityServices.UnityServicesError.INVALID_ARGUMENT, "empty game id");
            return;
        }
        // On success the listener hears nothing here, while Unity calls onPlacementContentReady
        // for each placement.
        initialized = true;
    }

    public static boolean isReady(String placementId) {
        // The placement id is ignored, so every placement is ready once initialization has run.
        return initialized;
    }

    public static PlacementContent getPlacementContent(String placementId) {
        Log.i(TAG, "content for " + placementId);
        return new ShowAdPlacementContent(placementId);
    }
}
