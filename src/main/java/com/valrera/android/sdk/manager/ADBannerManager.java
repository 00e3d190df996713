/*
 * Each loadBannerAd makes a new banner ATAd with this manager as its listener; when it loads, the
 * banner renders at BANNER_HEIGHT into a new FrameLayout, which is added along the bottom of the
 * main activity's content view.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAd;

/**
 * Loads a banner and shows it at the bottom of the main activity.
 */
public class ADBannerManager implements ATAd.Listener {

    private static final int BANNER_HEIGHT = 150;
    private static final ADBannerManager instance = new ADBannerManager();

    public static ADBannerManager getInstance() {
        return instance;
    }

    public void loadBannerAd() {
        new ATAd("banner", this).load();
    }

    @Override
    public void onAdLoaded(ATAd banner) {
        // With the main activity gone, or never set, the loaded banner is not shown.
        Activity activity = AdVideoHelper.mainActivity == null ? null : AdVideoHelper.mainActivity.get();
        if (activity == null) {
            return;
        }
        FrameLayout bannerView = new FrameLayout(activity);
        banner.render(bannerView, BANNER_HEIGHT);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(bannerView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
