/*
 * Singleton for the reward placement; the test shows it chosen when bidding is off.
 */
package com.valrera.android.sdk.manager;

public class ADRewardManager extends ADBaseManager {

    private static final ADRewardManager instance = new ADRewardManager();

    public static ADRewardManager getInstance() {
        return instance;
    }

    private ADRewardManager() {
        super("reward");
    }
}
