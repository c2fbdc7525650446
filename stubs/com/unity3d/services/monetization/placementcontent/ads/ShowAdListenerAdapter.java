package com.unity3d.services.monetization.placementcontent.ads;

import com.unity3d.ads.UnityAds;

/** Stand-in for the Unity show-ad listener: told when an ad starts and how it finished. */
public abstract class ShowAdListenerAdapter {

    public abstract void onAdStarted(String placementId);

    public abstract void onAdFinished(String placementId, UnityAds.FinishState state);
}
