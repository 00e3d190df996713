package com.valrera.android.xsbusi.module;

/**
 * One red packet source of the server config.
 */
public class RedPacketItem {
    public int id;
    /**
     * "n" or "min,max".
     */
    public String baseBeans;
    /**
     * Weights of the reward types, indexed by type.
     */
    public int[] types;
    public int isdouble;
    public int hasClose;
    public int excess;
    public int redBeanLimit;
    public String redPackets;
    public long cd;
    public int scene;
    public int sceneParmas;
    public int fullScreen;
    public int fullScreenparams;
}
