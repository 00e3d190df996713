package com.valrera.android.sdk.manager;

import com.reyun.tracking.sdk.Tracking;

/**
 * Reports to the TrackingIO analytics SDK.
 */
public class TrackingIOHelper {

    /**
     * The key event: the player has reached the deep level.
     */
    public static void reportKeyEvent(int level) {
        // One event name per level, e.g. level 12 gives "deep_level_12".
        Tracking.setEvent("deep_level_" + level);
    }
}
