package com.valrera.android.sdk.manager;

import com.anythink.core.api.ATAdStatusInfo;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * One ad placement that AdVideoHelper can choose to play a video on.
 */
public interface IAdVideoService {

    /**
     * With play, plays now when an ad is ready, else when the load ends; without, only loads.
     */
    void loadRewardAd(AdData adData, XSAdSdk.VideoRewardCallback callback, boolean play);

    /**
     * The placement's ready and loading state, as the tests read it.
     */
    ATAdStatusInfo checkAdStatus();

    /**
     * Loads with no play waiting, so a loaded ad is kept for the next call.
     */
    void preLoad();
}
