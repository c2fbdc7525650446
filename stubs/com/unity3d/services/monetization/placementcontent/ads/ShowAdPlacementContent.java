package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

/**
 * Stand-in for a showable Unity ad. Showing a ready ad reports, on the main thread, that it
 * started and then that it finished as COMPLETED; an ad that is not ready finishes as ERROR.
 */
public class ShowAdPlacementContent extends PlacementContent {

    public ShowAdPlacementContent(String placementId) {
        super(placementId);
    }

    public void show(Activity activity, final ShowAdListenerAdapter listener) {
        final boolean ready = getState() == UnityMonetization.PlacementContentState.READY;
        Log.i("UnityAds", "show " + placementId + " on " + activity + ", ready: " + ready);
        // Nothing is displayed here, unlike Unity, which plays the ad over the activity; the
        // listener only gets the start and finish callbacks.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ready) listener.onAdStarted(placementId);
                listener.onAdFinished(placementId, ready ? UnityAds.FinishState.COMPLETED : UnityAds.FinishState.ERROR);
            }
        });
    }
}
