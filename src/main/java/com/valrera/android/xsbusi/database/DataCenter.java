/*
 * Opens the private xs_data SharedPreferences on each call through the Application stored by
 * ValreRaApplication, so it works only after that Application's onCreate. Puts use apply, which
 * changes the in-memory values at once and writes to disk in the background, so a get straight
 * after a put sees the new value.
 */
package com.valrera.android.xsbusi.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrera.android.sdk.ValreRaApplication;

/**
 * The SDK's local data, kept in the application's SharedPreferences.
 */
public class DataCenter {

    private static SharedPreferences preferences() {
        return ValreRaApplication.mApplication.getSharedPreferences("xs_data", Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static String getString(String key) {
        return preferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
