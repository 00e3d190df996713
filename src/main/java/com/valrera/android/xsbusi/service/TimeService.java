package com.valrera.android.xsbusi.service;

import android.os.Process;
import android.os.SystemClock;

import java.util.Calendar;

public class TimeService {

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Seconds the game has been running.
     */
    public long getOnlineSeconds() {
        // Counted from the process start, so it begins at 0 on each launch.
        return (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()) / 1000;
    }

    /**
     * The calendar day that a time falls on, as one number.
     */
    public int getDay(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        // Year times 1000 plus day of year in the device's time zone, e.g. day 45 of year Y gives
        // Y*1000+45.
        return day.get(Calendar.YEAR) * 1000 + day.get(Calendar.DAY_OF_YEAR);
    }
}
