/*
 * Singleton for the interstitial placement, which XSAdSdk.showAd calls directly for the
 * interstitial type.
 */
package com.valrera.android.sdk.manager;

public class ADInterstitialManager extends ADBaseManager {

    private static final ADInterstitialManager instance = new ADInterstitialManager();

    public static ADInterstitialManager getInstance() {
        return instance;
    }

    private ADInterstitialManager() {
        super("interstitial");
    }
}
