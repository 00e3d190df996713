/*
 * Singleton for the reward2 placement; the test shows it chosen when its ecpm beats the others.
 */
package com.valrera.android.sdk.manager;

public class ADRewardManager2 extends ADBaseManager {

    private static final ADRewardManager2 instance = new ADRewardManager2();

    public static ADRewardManager2 getInstance() {
        return instance;
    }

    private ADRewardManager2() {
        super("reward2");
    }
}
