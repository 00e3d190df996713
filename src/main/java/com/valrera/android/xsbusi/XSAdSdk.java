/*
 * Entry points the game calls: onGameStart asks each config service for its config, and showAd
 * picks a placement and plays on it. The static playing flag is shared by all showAd calls and is
 * kept by a wrapper around the game's callback, so a showAd during a play is refused with onAdCD.
 */
package com.valrera.android.xsbusi;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.manager.ADInterstitialManager;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.sdk.manager.IAdVideoService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.RedPacketService;
import com.valrera.android.xsbusi.service.SignService;

public class XSAdSdk {

    /**
     * ADBaseManager reports onAdPlay, onAdOver and onAdError through this; showAd itself calls
     * onAdCD and onAdError.
     */
    public interface VideoRewardCallback {
        void onAdPlay();

        void onAdOver();

        void onAdError();

        void onAdCD();

        void onAdOver(String msg);
    }

    /**
     * Set at onAdPlay and cleared at onAdOver or onAdError; onAdCD and onAdOver(msg) leave it as
     * it is.
     */
    private static boolean playing;

    /**
     * The game has started: each service asks for its config.
     */
    public static void onGameStart() {
        // ServiceManager makes each service on its first call here, and that construction reads
        // the saved config; each service then requests only if its config has expired.
        ServiceManager.getService(InitConfigService.class).checkConfigUpdate();
        ServiceManager.getService(SignService.class).checkConfigUpdate();
        ServiceManager.getService(RedPacketService.class).checkConfigUpdate();
    }

    /**
     * Interstitials play on their own placement, every other type where AdVideoHelper chooses; a
     * call while another ad plays gets onAdCD.
     */
    public static void showAd(AdData adData, VideoRewardCallback callback) {
        if (playing) {
            callback.onAdCD();
            return;
        }
        IAdVideoService service = AdVideoHelper.INTERSTITIAL.equals(adData.getType())
                ? ADInterstitialManager.getInstance() : AdVideoHelper.getInstance().getAdVideoService(adData);
        if (service == null) {
            callback.onAdError();
            return;
        }
        // The wrapper updates playing before passing each event on; play is true, so the ad shows
        // as soon as it is ready.
        service.loadRewardAd(adData, new VideoRewardCallback() {
            @Override
            public void onAdPlay() {
                playing = true;
                callback.onAdPlay();
            }

            @Override
            public void onAdOver() {
                playing = false;
                callback.onAdOver();
            }

            @Override
            public void onAdError() {
                playing = false;
                callback.onAdError();
            }

            @Override
            public void onAdCD() {
                callback.onAdCD();
            }

            @Override
            public void onAdOver(String msg) {
                callback.onAdOver(msg);
            }
        }, true);
    }
}
