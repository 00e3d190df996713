package com.valrera.android.xsbusi.module;

import java.util.List;

public class RedPacketConfigV2 extends BaseRespBean {
    public Data data;

    public static class Data {
        /**
         * Daily cap over all items; 0 for none.
         */
        public int totalLimit;
        public List<RedPacketItem> baseTvConfig;
        public List<DailyTaskConfig> taskConfig;
    }
}
