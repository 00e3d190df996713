package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;

/**
 * The player's red packet coins, today's gains and the red packet counters, kept in DataCenter.
 */
public class GameDataService {

    private static final String KEY_AMOUNT = "AMOUNT";

    public int getAmount() {
        return DataCenter.getInt(KEY_AMOUNT, 0);
    }

    /**
     * Today's gains are kept under the day's key, so each day starts again from 0.
     */
    private static String todayGainKey(String item) {
        TimeService timeService = ServiceManager.getService(TimeService.class);
        // Day number then item, e.g. day number D and item "_3" give "TODAY_GAIN_D_3".
        return "TODAY_GAIN_" + timeService.getDay(timeService.getCurrentTime()) + item;
    }

    public static int getTodayGain() {
        return DataCenter.getInt(todayGainKey(""), 0);
    }

    public static int getTodayGain(int itemId) {
        return DataCenter.getInt(todayGainKey("_" + itemId), 0);
    }

    public void onRTReward(int sourceId, int value) {
        // The same value is added to the lifetime total, today's total and today's total for the
        // source.
        DataCenter.putInt(KEY_AMOUNT, getAmount() + value);
        DataCenter.putInt(todayGainKey(""), getTodayGain() + value);
        DataCenter.putInt(todayGainKey("_" + sourceId), getTodayGain(sourceId) + value);
    }

    /**
     * Pays a claimed offer: its video value where it has one, else its value.
     */
    public int onRedPacketReward(RedPacketRewardConfig rewardConfig) {
        // videovalue wins when positive, e.g. value 10 and videovalue 30 pay 30; 0 or less falls
        // back to value.
        int reward = rewardConfig.videovalue > 0 ? rewardConfig.videovalue : rewardConfig.value;
        onRTReward(rewardConfig.sourceId, reward);
        return reward;
    }

    public static int getRandomCount(int itemId) {
        return DataCenter.getInt("RANDOM_COUNT_" + itemId, 0);
    }

    public static void setRandomCount(int itemId, int count) {
        // Not keyed by day, so the count carries across days until it is set again.
        DataCenter.putInt("RANDOM_COUNT_" + itemId, count);
    }

    public static int getRedPacketCloseCount(int itemId) {
        return DataCenter.getInt("CLOSE_COUNT_" + itemId, 0);
    }

    public static void setRedPacketCloseCount(int itemId, int count) {
        // Not keyed by day; only clearRedPacketCloseCount or a new value resets it.
        DataCenter.putInt("CLOSE_COUNT_" + itemId, count);
    }

    public static void clearRedPacketCloseCount(int itemId) {
        setRedPacketCloseCount(itemId, 0);
    }
}
