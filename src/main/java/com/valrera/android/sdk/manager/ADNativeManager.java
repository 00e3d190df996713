package com.valrera.android.sdk.manager;

import com.anythink.core.api.ATAd;
import com.bytedance.msdk.api.format.TTNativeAdView;

/**
 * Keeps one loaded native ad; taking it starts the next load.
 */
public class ADNativeManager {

    /**
     * Height of a rendered native ad, in px.
     */
    public static final int NATIVE_AD_HEIGHT = 400;
    private static final ADNativeManager instance = new ADNativeManager();
    private ATAd nativeAd;

    public static ADNativeManager getInstance() {
        return instance;
    }

    public void loadNativeAd() {
        // The listener only stores the loaded ad; a newer load replaces one not yet taken.
        new ATAd("native", loaded -> nativeAd = loaded).load();
    }

    /**
     * Returns null while no native ad is loaded.
     */
    public XSAdNative getNativeAd(int adReqCode) {
        if (nativeAd == null) {
            return null;
        }
        XSAdNative xsAdNative = new XSAdNative(nativeAd);
        // Cleared before the next load starts, so one ad is never handed out twice.
        nativeAd = null;
        loadNativeAd();
        return xsAdNative;
    }

    public static class XSAdNative {
        public final ATAd ad;

        private XSAdNative(ATAd ad) {
            this.ad = ad;
        }

        public void renderAdView(TTNativeAdView adView) {
            // Always renders at NATIVE_AD_HEIGHT, whatever the view's own size.
            ad.render(adView, NATIVE_AD_HEIGHT);
        }

        public void onResume() {
            ad.onResume();
        }

        public void onPause() {
            ad.onPause();
        }

        public void destroy() {
            ad.destroy();
        }
    }
}
