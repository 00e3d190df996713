/*
 * Picks which ad manager should serve a request and keeps the managers' caches warm. onGameStart
 * must run first: it stores the main activity in a weak reference, and until that reference holds
 * a live activity getAdVideoService returns null. For reward video requests with bidding on, the
 * primary reward, secondary reward and full video managers are ranked by the eCPM of their ready
 * top ad. Every other type goes to the full video manager. Ranking also preloads any slot that is
 * neither ready nor loading.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.anythink.core.api.ATAdStatusInfo;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.lang.ref.WeakReference;

public class AdVideoHelper {

    public static final String REWARD_VIDEO = "reward_video";
    public static final String NATIVE_AD="native";
    public static final String BANNER_AD="banner";
    public static final String INTERSTITIAL="interstitial";
    public static final String FULL_VIDEO="full_video";
    public static final String FAKE_FULL="fakefull";
    private static AdVideoHelper adVideoHelper;

    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls cannot build two.
     */
    public synchronized static AdVideoHelper getInstance() {
        if (adVideoHelper == null) {
            adVideoHelper = new AdVideoHelper();
        }
        return adVideoHelper;
    }

    /**
     * Only the primary reward slot is preloaded here; the activity argument is not used.
     */
    public void onSplashReady(Activity activity) {
        ADRewardManager.getInstance().loadRewardAd(null,null,false);
    }

    /**
     * Held weakly so the helper does not keep a finished activity alive; a cleared reference makes
     * getAdVideoService return null.
     */
    public static WeakReference<Activity> mainActivity;

    public void onGameStart(Activity activity){
        mainActivity=new WeakReference<>(activity);
        ADRewardManager.getInstance().loadRewardAd(null,null,false);
        ADFullManager.getInstance().loadRewardAd(null,null,false);
        ADRewardManager2.getInstance().loadRewardAd(null,null,false);
        ADInterstitialManager.getInstance().loadRewardAd(null,null,false);

        ADNativeManager.getInstance().loadNativeAd();
        ADBannerManager.getInstance().loadBannerAd();
        XSAdSdk.onGameStart();
    }

    public IAdVideoService getAdVideoService(AdData adData) {
        if(mainActivity==null||mainActivity.get()==null){
            return null;
        }
        try{
            if(REWARD_VIDEO.equals(adData.getType())) {
                InitConfigService initConfigService=ServiceManager.getService(InitConfigService.class);
                if(!initConfigService.isBiddingOpen()){
                    return ADRewardManager.getInstance();
                }
                ADRewardManager adRewardManager=ADRewardManager.getInstance();
                ADRewardManager2 adRewardManager2 = ADRewardManager2.getInstance();

                ADFullManager adFullManager=ADFullManager.getInstance();

                double rewardECPM = getEcpmAndCheckService(adRewardManager);
                double rewardECPM2 = getEcpmAndCheckService(adRewardManager2);

                double fullECPM = getEcpmAndCheckService(adFullManager);

                // With both reward slots at zero the primary reward manager wins even if full
                // video has a price, e.g. prices 0, 0 and 5 still return adRewardManager.
                if(rewardECPM==0&&rewardECPM2==0){
                    return adRewardManager;
                }
                // Ties go to the primary slot, then the secondary. Example: prices 3, 5 and 4 fail
                // this test and pass the next one, which clears the primary's play state and
                // returns the secondary manager.
                if(rewardECPM>=rewardECPM2&&rewardECPM>=fullECPM){
                    return adRewardManager;
                }else if(rewardECPM2>=rewardECPM&&rewardECPM2>=fullECPM){
                    adRewardManager.clearPlay();
                    return adRewardManager2;
                } else {
                    adRewardManager.clearPlay();
                    return adFullManager;
                }
            }
            return ADFullManager.getInstance();
        }catch (Exception err){
            XSSDKDebug.onError("ERROR_GETADSERVICE:"+ JSON.toJSONString(adData));
            return null;
        }
    }

    /**
     * Returns the top ad's eCPM when ready, else 0; an idle slot (not ready, not loading) is told
     * to preload so it can compete next time.
     */
    private double getEcpmAndCheckService(IAdVideoService iAdVideoService) {
        ATAdStatusInfo adStatusInfo = iAdVideoService.checkAdStatus();
        if (adStatusInfo != null && adStatusInfo.isReady() && adStatusInfo.getATTopAdInfo() != null) {
            return adStatusInfo.getATTopAdInfo().getEcpm();
        }
        if (adStatusInfo != null && !adStatusInfo.isReady() && !adStatusInfo.isLoading()) {
            iAdVideoService.preLoad();
        }
        return 0;
    }
}
