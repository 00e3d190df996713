/*
 * Shows a full-screen overlay with a red-packet coin reward, its cash value and a native ad over
 * the game's main activity. showRewardPopup builds it on the UI thread, adds it to the content
 * frame, logs an event, and by a configured percentage schedules an interstitial. While it is
 * shown, the popup listens to application-wide activity callbacks and passes resume and pause to
 * the ad only for the activity named by XSBusi.getGameMainCls. dismiss runs on a tap anywhere or
 * when that activity is destroyed; it unregisters the listener, detaches the view and destroys the
 * ad.
 */
package com.valrera.android.xsbusi.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.format.TTNativeAdView;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.manager.ADNativeManager;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.RedPacketService;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.text.DecimalFormat;
import java.util.Random;

public class RewardPopup extends FrameLayout {

    /**
     * Null when the manager has no ad for the request code, and then resume, pause and destroy are
     * skipped.
     */
    private ADNativeManager.XSAdNative mNativeAd;
    private TTNativeAdView mAdView;

    public RewardPopup(Context context, int adReqCode, int amount) {
        super(context);
        // Inflation must come before initView, because initView looks up the inflated children.
        LayoutInflater.from(context).inflate(R.layout.reward_popup,this);
        initView(adReqCode, amount);

        // The callback is registered on the Application and holds this view, so it stays reachable
        // until dismiss unregisters it.
        ValreRaApplication.mApplication.registerActivityLifecycleCallbacks(mLifeCallback);
    }

    private void initView(int adReqCode, int amount) {

        // A tap anywhere on the overlay closes it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView rewardText = findViewById(R.id.tvReward);
        TextView crashTip = findViewById(R.id.tvCrashTip);

        rewardText.getPaint().setFakeBoldText(true);
        rewardText.setText("红包币 + " + amount);

        // The stored amount is divided by 10000 and shown with at most two decimals; for example,
        // 12345 becomes "1.23元".
        String crashText = new DecimalFormat("#.##").format(ServiceManager.getService(GameDataService.class).getAmount() / 10000f) + "元";
        crashTip.setText("可兑换" + crashText);

        mAdView = findViewById(R.id.adview);
        showNativeAd(adReqCode);

        // The placeholder is sized to NATIVE_AD_HEIGHT so the layout reserves room for the ad.
        View fakeAdview = findViewById(R.id.fakeAdview);
        ViewGroup.LayoutParams params = fakeAdview.getLayoutParams();
        params.height = ADNativeManager.NATIVE_AD_HEIGHT;
        fakeAdview.setLayoutParams(params);

    }

    private void showNativeAd(int adReqCode) {
        mNativeAd = ADNativeManager.getInstance().getNativeAd(adReqCode);
        if (mNativeAd != null) {
            try {
                // Render failures are swallowed, and the popup still shows without an ad.
                mNativeAd.renderAdView(mAdView);
            }catch (Exception ex){

            }
        }
    }

    private void onResume(){
        try{
            if(mNativeAd != null){
                mNativeAd.onResume();
            }
        }catch (Exception ex){

        }
    }

    private void onPause(){
        try{
            if(mNativeAd != null){
                mNativeAd.onPause();
            }
        }catch (Exception ex){

        }
    }

    public void dismiss(){
        try{
            // Everything runs in one try, so if one step throws, the later steps are skipped.
            ValreRaApplication.mApplication.unregisterActivityLifecycleCallbacks(mLifeCallback);
            if(getParent() != null){
                ((ViewGroup)getParent()).removeView(RewardPopup.this);
            }

            if(mNativeAd != null){
                mNativeAd.destroy();
            }

        }catch (Exception ex){

        }
    }

    private Application.ActivityLifecycleCallbacks mLifeCallback = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // These callbacks fire for every activity in the app; only the main game class is
            // matched.
            if(XSBusi.getGameMainCls().equals(activity.getClass().getName())){
                onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if(XSBusi.getGameMainCls().equals(activity.getClass().getName())){
                onPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // When the main activity is destroyed, the popup and its ad are torn down with it.
            if(XSBusi.getGameMainCls().equals(activity.getClass().getName())){
                dismiss();
            }
        }
    };

    public static void showRewardPopup(RedPacketRewardConfig config, int amount){
        // Does nothing if there is no main activity or its reference has been cleared.
        if(AdVideoHelper.mainActivity != null && AdVideoHelper.mainActivity.get() != null) {
            AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // config.sourceId is used as the ad request code and as the event suffix.
                        RewardPopup rewardPopup = new RewardPopup(AdVideoHelper.mainActivity.get(), config.sourceId, amount);
                        ((FrameLayout)AdVideoHelper.mainActivity.get().findViewById(android.R.id.content)).addView(rewardPopup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        UnityNative.OnEvent("RewardPopup:" + config.sourceId);

                        // nextInt(100) yields 0 to 99, so getRandomAfter works as a percent
                        // chance: 30 gives 30 percent, 0 never, and 100 or more always.
                        if (new Random().nextInt(100) < ServiceManager.getService(InitConfigService.class).getRandomAfter()) {
                            ServiceManager.getService(RedPacketService.class).showIntersitialDelay(config.sourceId);
                        }
                    } catch (Throwable e) {
                        // Any Throwable, including a failed cast of the content view, is only
                        // reported, and no popup is shown.
                        XSSDKDebug.onError("ERROR_RewardPopup_showRewardPopup");
                    }
                }
            });
        }
    }

}
