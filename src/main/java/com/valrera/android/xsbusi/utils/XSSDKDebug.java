/*
 * Logs an error under the XSSDK tag and sends the same text to the game's OnEvent.
 */
package com.valrera.android.xsbusi.utils;

import android.util.Log;

import com.valrera.android.sdk.utils.UnityNative;

public class XSSDKDebug {

    public static void onError(String error) {
        Log.e("XSSDK", error);
        UnityNative.OnEvent(error);
    }
}
