package com.valrera.android.xsbusi.service;

import android.os.Process;
import android.os.SystemClock;

public class TimeService {

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Seconds the game has been running.
     */
    public long getOnlineSeconds() {
        return (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()) / 1000;
    }
}
