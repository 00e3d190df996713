package com.valrera.android.xsbusi.module;

public class SignConfig extends BaseRespBean {
    public Data data;

    public static class Data {
        /**
         * The reward of each of the seven days.
         */
        public int[] signs;
        /**
         * The current day of the streak, 1 to 7.
         */
        public int days;
        public Online[] onlines;
        /**
         * Index of the next unclaimed online reward.
         */
        public int mins;
        public boolean signEd;
    }

    public static class Online {
        /**
         * Online seconds from which the reward can be claimed.
         */
        public int time;
        public String id;
    }
}
