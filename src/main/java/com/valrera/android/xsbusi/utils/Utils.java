/*
 * Stateless helpers for lenient int parsing, weighted index draws and manifest meta-data lookup
 * through the stored Application.
 */
package com.valrera.android.xsbusi.utils;

import android.content.pm.PackageManager;

import com.valrera.android.sdk.ValreRaApplication;

import java.util.Random;

public class Utils {

    public static int getIntValue(String value) {
        try {
            // Null, blank or non-integer text gives 0; " 12 " gives 12 and "1.5" gives 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Draws an index in proportion to the weights; -1 when there is none to draw.
     */
    public static int randomArrayIndex(int[] weights) {
        if (weights == null) {
            return -1;
        }
        int total = 0;
        for (int weight : weights) {
            total += weight;
        }
        // Covers an empty array, all-zero weights and a sum below zero.
        if (total <= 0) {
            return -1;
        }
        int draw = new Random().nextInt(total);
        // The loop needs no bound: draw is below the sum, so it falls below 0 by the last index at
        // the latest. For {1, 3}, a draw of 0 gives index 0 and draws 1 to 3 give index 1.
        for (int i = 0; ; i++) {
            draw -= weights[i];
            if (draw < 0) {
                return i;
            }
        }
    }

    /**
     * A setting of the application's manifest.
     */
    public static String getMetaData(String key) {
        try {
            return ValreRaApplication.mApplication.getPackageManager().getApplicationInfo(
                    ValreRaApplication.mApplication.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
