/*
 * Holds a placement's ready and loading flags and the top ad's info, fixed when built; ATAd makes
 * a new one on each status check.
 */
package com.anythink.core.api;

/**
 * Stand-in for the ad network's status of a placement (see ATAd).
 */
public class ATAdStatusInfo {
    private final boolean ready;
    private final boolean loading;
    private final ATAdInfo topAdInfo;

    public ATAdStatusInfo(boolean ready, boolean loading, ATAdInfo topAdInfo) {
        this.ready = ready;
        this.loading = loading;
        this.topAdInfo = topAdInfo;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLoading() {
        return loading;
    }

    public ATAdInfo getATTopAdInfo() {
        return topAdInfo;
    }
}
