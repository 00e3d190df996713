package com.valrera.android.xsbusi.gamemodule;

import java.util.UUID;

/**
 * One red packet offer handed to the game; configId names it in later calls.
 */
public class RedPacketRewardConfig {
    /**
     * Every new object draws a fresh random id unless one is set afterwards.
     */
    public String configId = UUID.randomUUID().toString();
    public int value;
    public int type;
    public int videovalue;
    public int rid;
    public boolean closeable;
    public int sourceId;
    public int index;
    public int doublevalue;
}
