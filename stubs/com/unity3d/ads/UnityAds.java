package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

import com.unity3d.services.monetization.UnityMonetization;

/**
 * Stand-in for the Unity Ads SDK: how a shown ad ended, and a show call without a listener. It
 * plays nothing; it logs what it is asked to show.
 */
public final class UnityAds {

    /** How a shown ad ended. */
    public enum FinishState { COMPLETED, ERROR }

    private UnityAds() {
    }

    /** Logs the placement shown; it is shown (and completes at once) only once initialized. */
    public static void show(Activity activity, String placementId) {
        // This only logs; Unity Ads plays the ad and tells its listener how it finished.
        boolean ready = UnityMonetization.isReady(placementId);
        Log.i("UnityAds", "show " + placementId + " on " + activity + ": "
                + (ready ? FinishState.COMPLETED : FinishState.ERROR));
    }
}
