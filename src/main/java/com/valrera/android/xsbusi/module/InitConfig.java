/*
 * The init/config answer; a field the server leaves out keeps its initial value, so deepLevel
 * stays Integer.MAX_VALUE.
 */
package com.valrera.android.xsbusi.module;

public class InitConfig extends BaseRespBean {
    public Data data;

    public static class Data {
        public boolean biddingOpen;
        public boolean floatOpen;
        public int deepLevel = Integer.MAX_VALUE;
        public int randomAfter;
        public int randomBefore;
        public int randomRewardPage;
    }
}
