/*
 * Callback for ad events: playback finished, placement content readiness, ready-state changes and
 * ad start.
 */
package unnamed;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;

public interface AdCallback {
    void onAdFinished(UnityAds.FinishState state);

    void onPlacementContentReady(UnityMonetization.PlacementContentState newPlacementContentState);

    void onReadyChanged(boolean isReady);

    void onAdStarted();
}
