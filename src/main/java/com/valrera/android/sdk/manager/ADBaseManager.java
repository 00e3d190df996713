/*
 * Each subclass owns one ATAd for its placement and listens to it. A play request waits in
 * waitingPlay until onAdLoaded moves it to currentPlay and shows the ad; onAdLoaded is reached
 * either from the ad when a load ends or directly when the ad is already ready. Start and end
 * events go to currentPlay, and a close starts the next load.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.anythink.core.api.ATAd;
import com.anythink.core.api.ATAdStatusInfo;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * The shared part of the video placements: loads, tells its status and plays on the main
 * activity, then loads the next ad.
 */
public abstract class ADBaseManager implements IAdVideoService, ATAd.Listener {

    private final ATAd ad;
    private XSAdSdk.VideoRewardCallback waitingPlay;
    private XSAdSdk.VideoRewardCallback currentPlay;

    protected ADBaseManager(String placementId) {
        ad = new ATAd(placementId, this);
    }

    @Override
    public void loadRewardAd(AdData adData, XSAdSdk.VideoRewardCallback callback, boolean play) {
        if (play) {
            // A newer play request replaces one still waiting, and the older one then never gets a
            // callback.
            waitingPlay = callback;
            if (ad.checkAdStatus().isReady()) {
                onAdLoaded(ad);
                return;
            }
        }
        ad.load();
    }

    @Override
    public ATAdStatusInfo checkAdStatus() {
        return ad.checkAdStatus();
    }

    @Override
    public void preLoad() {
        ad.load();
    }

    /**
     * Drops a play that waits for the load to end.
     */
    public void clearPlay() {
        waitingPlay = null;
    }

    @Override
    public void onAdLoaded(ATAd loaded) {
        // A preload or a cleared play leaves the loaded ad for the next request.
        if (waitingPlay == null) {
            return;
        }
        currentPlay = waitingPlay;
        waitingPlay = null;
        Activity activity = AdVideoHelper.mainActivity == null ? null : AdVideoHelper.mainActivity.get();
        if (!ad.show(activity)) {
            currentPlay.onAdError();
        }
    }

    @Override
    public void onAdStart() {
        currentPlay.onAdPlay();
    }

    @Override
    public void onAdEnd() {
        currentPlay.onAdOver();
    }

    @Override
    public void onAdClose() {
        preLoad();
    }
}
