package com.valrera.android.xsbusi.gamemodule;

import com.valrera.android.xsbusi.module.SignConfig;

/**
 * The sign-in and online reward state handed to the game.
 */
public class GameSignConfig {
    public int[] signs;
    public int days;
    public SignConfig.Online[] onlines;
    public int mins;
    public boolean signEd;
    public long timeticks;
    public long timestamp;
}
