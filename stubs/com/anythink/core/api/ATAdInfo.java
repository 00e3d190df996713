package com.anythink.core.api;

/**
 * Stand-in for the ad network's info of a loaded ad (see ATAd).
 */
public class ATAdInfo {
    private final double ecpm;

    public ATAdInfo(double ecpm) {
        this.ecpm = ecpm;
    }

    public double getEcpm() {
        return ecpm;
    }
}
