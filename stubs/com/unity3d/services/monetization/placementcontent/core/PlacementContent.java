package com.unity3d.services.monetization.placementcontent.core;

import com.unity3d.services.monetization.UnityMonetization;

/** Stand-in for Unity placement content: a placement id whose state follows initialization. */
public class PlacementContent {
    protected final String placementId;

    public PlacementContent(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Always "SHOW_AD" in this stub, whatever the placement, unlike Unity, where the type comes
     * from the placement's content.
     */
    public String getType() {
        return "SHOW_AD";
    }

    public UnityMonetization.PlacementContentState getState() {
        return UnityMonetization.isReady(placementId)
                ? UnityMonetization.PlacementContentState.READY : UnityMonetization.PlacementContentState.NOT_AVAILABLE;
    }

    @Override
    public String toString() {
        return "PlacementContent{" + placementId + ", " + getType() + ", " + getState() + "}";
    }
}
