/*
 * Builds, tracks and pays red packet rewards from a fetched configuration whose items carry value
 * ranges, limits, reward types and close-ad rules. A get method turns an item into a
 * RedPacketRewardConfig and stores it in rewardConfigMap under its configId, and later open, close
 * and claim calls look it up by that id. Claiming shows a reward video; only when it finishes is
 * the reward credited, the config dropped and the result sent through the bridge as
 * "redpacket_got". rewardDoingSet keeps one ad per config in flight, and public calls give empty
 * results while the config data or its item list is missing.
 */
package com.valrera.android.xsbusi.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.sdk.manager.TrackingIOHelper;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.module.DailyTaskConfig;
import com.valrera.android.xsbusi.module.RedPacketConfigV2;
import com.valrera.android.xsbusi.module.RedPacketItem;
import com.valrera.android.xsbusi.utils.Utils;
import com.valrera.android.xsbusi.view.RewardPopup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public class RedPacketService extends BaseService<RedPacketConfigV2> {

    /**
     * Starts true so the first check asks for a fetch; becomes false after the first successful
     * update and is never set back in this class.
     */
    private boolean expired = true;
    /**
     * Live reward configs keyed by configId; float configs (source 5) left here count toward the
     * float caps in getRewardType.
     */
    private Map<String, RedPacketRewardConfig> rewardConfigMap = new HashMap<>();
    /**
     * ConfigIds whose reward ad is in progress; an id leaves on any answer sent to the game or on
     * onAdCD.
     */
    private Set<String> rewardDoingSet = new HashSet<>();

    @Override
    protected boolean isExpired() {
        return expired;
    }

    @Override
    protected boolean isUpdateBlocked() {
        // Reports true on every call.
        return true;
    }

    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        expired = false;
    }

    private RedPacketRewardConfig getRewardConfig(int redPacketItemId) {
        return getRewardConfig(redPacketItemId, 0);
    }

    private RedPacketRewardConfig getRewardConfig(int redPacketItemId, int rid) {
        return getRewardConfig(redPacketItemId, rid, 0);
    }

    /**
     * The value starts from the item's own rules, then id 8 and id 9 take sign and online values
     * from SignService and id 10 takes the task award for rid. For types 1 and 3 the video value
     * is value times isdouble, e.g. 20 and 2 give 40. A zero value or type -1 yields null, with
     * the error event skipped for source 5. A built config is registered so later calls can find
     * it.
     */
    private RedPacketRewardConfig getRewardConfig(int redPacketItemId, int rid, int index) {
        RedPacketItem redPacketItem = getRedPacketItemById(redPacketItemId);
        if (redPacketItem == null) {
            UnityNative.OnEvent("GETREWARD_ERROR_SOURCENOTFOUND:" + redPacketItemId);
            return null;
        }
        RedPacketRewardConfig rewardConfig = new RedPacketRewardConfig();
        rewardConfig.value = getRewardValue(redPacketItem);
        if (redPacketItemId == 8) {
            rewardConfig.value = ServiceManager.getService(SignService.class).getSignRewardValue();
        } else if (redPacketItemId == 9) {
            rewardConfig.value = ServiceManager.getService(SignService.class).getOnlineRewardValue();
        } else if (redPacketItemId == 10) {
            rewardConfig.value = getTaskRewardValue(rid);
        }
        rewardConfig.type = getRewardType(redPacketItem);
        if (rewardConfig.type == 3 || rewardConfig.type == 1) {
            rewardConfig.videovalue = rewardConfig.value * redPacketItem.isdouble;
        }

        if (redPacketItemId == 9) {
            // Id 9 takes its rid from SignService and ignores the argument.
            rewardConfig.rid = ServiceManager.getService(SignService.class).getOnlineRewardId();
        } else {
            rewardConfig.rid = rid;
        }
        rewardConfig.closeable = redPacketItem.hasClose == 1;
        rewardConfig.sourceId = redPacketItemId;
        rewardConfig.index = index;
        rewardConfig.doublevalue = redPacketItem.isdouble;
        if (rewardConfig.value == 0 || rewardConfig.type == -1) {
            if (rewardConfig.sourceId != 5)
                UnityNative.OnEvent("GETREWARD_ERROR_VORT:" + rewardConfig.value + ":" + rewardConfig.type);
            return null;
        }
        rewardConfigMap.put(rewardConfig.configId, rewardConfig);
        return rewardConfig;
    }

    /**
     * Past either cap the item's excess amount is paid: the all-items daily total is checked
     * first, then the per-item total, each skipped when its limit is 0 (the total cap also when
     * excess is 0). Otherwise baseBeans gives a fixed value or a range "min,max" drawn from min to
     * max minus one, e.g. "5,10" gives 5 to 9; a range with min at or above max gives min. No
     * baseBeans gives 0.
     */
    private int getRewardValue(RedPacketItem redPacketItem) {
        if (config.data.totalLimit != 0 && redPacketItem.excess != 0
                && GameDataService.getTodayGain() >= config.data.totalLimit) {
            return redPacketItem.excess;
        }
        if (redPacketItem.redBeanLimit != 0
                && GameDataService.getTodayGain(redPacketItem.id) >= redPacketItem.redBeanLimit) {
            return redPacketItem.excess;
        }
        if (!TextUtils.isEmpty(redPacketItem.baseBeans)) {
            String[] values = redPacketItem.baseBeans.split(",");
            if (values.length == 1) {
                return Utils.getIntValue(values[0]);
            } else if (values.length > 1) {
                int min = Utils.getIntValue(values[0]);
                int max = Utils.getIntValue(values[1]);
                if (min >= max) {
                    return min;
                } else {
                    return min + new Random().nextInt(max - min);
                }
            }
        }
        return 0;
    }

    /**
     * Linear scan returning the first item with the id, or null.
     */
    public RedPacketItem getRedPacketItemById(int redPacketItemId) {
        for (RedPacketItem redPacketItem : config.data.baseTvConfig) {
            if (redPacketItem.id == redPacketItemId) {
                return redPacketItem;
            }
        }
        return null;
    }

    /**
     * Drops every float config and clears in-progress claims, so float caps count from zero again.
     */
    public void onGameCreate() {
        // Keys are collected first because removing entries while iterating the HashMap's entry
        // set would break the loop.
        Set<String> keys = new HashSet<>();
        for (Map.Entry<String, RedPacketRewardConfig> item : rewardConfigMap.entrySet()) {
            if (item.getValue().sourceId == 5) {
                keys.add(item.getKey());
            }
        }
        for (String key : keys) {
            rewardConfigMap.remove(key);
        }
        rewardDoingSet.clear();
    }

    /**
     * Draws a type via Utils.randomArrayIndex over the item's types; -1 passes straight through.
     * Item 5 additionally needs floats switched on and its redPackets caps met.
     */
    private int getRewardType(RedPacketItem redPacketItem) {
        int rewardType = Utils.randomArrayIndex(redPacketItem.types);
        if (rewardType == -1) {
            return rewardType;
        }
        if (redPacketItem.id == 5) {
            if (!ServiceManager.getService(InitConfigService.class).isFloatOpen()) {
                return -1;
            }
            int allFloat = 0;
            int doubleFloat = 0;
            for (Map.Entry<String, RedPacketRewardConfig> item : rewardConfigMap.entrySet()) {
                if (item.getValue().sourceId == 5) {
                    if (item.getValue().type == 1) {
                        doubleFloat++;
                    }
                    allFloat++;
                }
            }
            // redPackets holds "maxFloats,maxType1Floats"
            boolean allowFloat = false;
            // Example "3,1" with two floats stored, one of them type 1: 2 is below 3 so a float is
            // allowed, but the type-1 cap is reached, so a drawn type 1 becomes 2. Missing or
            // malformed caps, or a full float count, give -1.
            if (!TextUtils.isEmpty(redPacketItem.redPackets)) {
                String[] values = redPacketItem.redPackets.split(",");
                if (values.length == 2 && allFloat < Utils.getIntValue(values[0])) {
                    if (doubleFloat < Utils.getIntValue(values[1])) {
                        allowFloat = true;
                    } else {
                        allowFloat = true;
                        if (rewardType == 1) {
                            rewardType = 2;
                        }
                    }
                }
            }
            if (!allowFloat) {
                rewardType = -1;
            }
        }
        return rewardType;
    }

    /**
     * Draws item 1's value and records it with GameDataService before returning it; 0 when the
     * config or item is missing.
     */
    public int getPairReward() {
        if (!isConfigDataReady()) {
            return 0;
        }
        RedPacketItem redPacketItem = getRedPacketItemById(1);
        if (redPacketItem == null) {
            UnityNative.OnEvent("GETREWARD_ERROR_SOURCENOTFOUND:" + 1);
            return 0;
        }
        int value = getRewardValue(redPacketItem);
        ServiceManager.getService(GameDataService.class).onRTReward(1, value);
        return value;
    }

    public long getAirFloatRewardCD() {
        return getCDRewardCD(5);
    }

    public long getAirDropRewardCD() {
        return getCDRewardCD(3);
    }

    public long getRedBallRewardCD() {
        return getCDRewardCD(7);
    }

    public long getCDRewardCD() {
        return getCDRewardCD(6);
    }

    /**
     * Returns the item's cd; a missing item or a zero cd is reported, and those cases plus missing
     * config give Integer.MAX_VALUE.
     */
    private long getCDRewardCD(int redPacketItemId) {
        if (isConfigDataReady()) {
            RedPacketItem redPacketItem = getRedPacketItemById(redPacketItemId);
            if (redPacketItem == null || redPacketItem.cd == 0) {
                UnityNative.OnEvent("GETCD_ERROR_SOURCE:" + redPacketItemId);
            } else {
                return redPacketItem.cd;
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * A level at or past the configured deep level is reported as a key event; every level is
     * posted to "gate/num" with starts 0, and all responses are ignored.
     */
    public void reportLevel(int level) {
        if (level >= ServiceManager.getService(InitConfigService.class).getDeepLevel()) {
            TrackingIOHelper.reportKeyEvent(level);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("gateNumber", level);
        map.put("starts", 0);
        postRequest("gate/num", map, new RequestHandler<BaseRespBean>() {
            @Override
            public void onPostRequestSuccess(String action, BaseRespBean response, String rawData) {
            }

            @Override
            public void onPostRequestFail(String action, int code, String msg) {
            }

            @Override
            public void onPostRequestServerError(String action, String errCode, String errMsg) {

            }
        });
    }

    /**
     * Uses item 10 with the task id as rid, so the value is that task's award.
     */
    public RedPacketRewardConfig getTaskRewardConfig(int taskId) {
        if (!isConfigDataReady()) {
            return null;
        }
        return getRewardConfig(10, taskId);
    }

    /**
     * Ids 2 and 4 are gated by scene rules; the other items keep the caller's index.
     */
    public RedPacketRewardConfig getRedPacketRewardConfig(int redPacketItemId, int index) {
        if (!isConfigDataReady()) {
            return null;
        }
        if (redPacketItemId == 2 || redPacketItemId == 4) {
            return getRandomRewardConfig(redPacketItemId);
        }
        // Every other id gets rid 0.
        return getRewardConfig(redPacketItemId, 0, index);
    }

    /**
     * Scene 1 pays on every Nth call: with sceneParmas 3, calls one and two store counts 1 and 2,
     * and call three resets to 0 and builds a config. Scene 2 is a percent chance, e.g. 30 passes
     * when a draw from 0 to 99 is below 30. Any other scene gives null.
     */
    private RedPacketRewardConfig getRandomRewardConfig(int redPacketItemId) {
        RedPacketItem redPacketItem = getRedPacketItemById(redPacketItemId);
        if (redPacketItem == null) {
            return null;
        }
        if (redPacketItem.scene == 1) {
            int count = GameDataService.getRandomCount(redPacketItemId);
            count++;
            if (count >= redPacketItem.sceneParmas) {
                GameDataService.setRandomCount(redPacketItemId, 0);
                return getRewardConfig(redPacketItemId);
            } else {
                GameDataService.setRandomCount(redPacketItemId, count);
            }

        } else if (redPacketItem.scene == 2) {
            int random = new Random().nextInt(100);
            if (random < redPacketItem.sceneParmas) {
                return getRewardConfig(redPacketItemId);
            }
        }
        return null;
    }

    /**
     * single is logged as the video flag; an unknown configId is answered at once with code -1.
     */
    public void getRedPacketReward(final String configId, boolean single) {
        if (!isConfigDataReady()) {
            return;
        }
        RedPacketRewardConfig rewardConfig = rewardConfigMap.get(configId);
        if (rewardConfig == null) {
            sendGetRewardCallback(-1, "未找到对应的红包配置", configId, 0);
            return;
        }
        // Logged before the duplicate check, so repeat taps still record a start.
        onRewardEvent(rewardConfig, "REWARD_START", single);
        // A claim already in flight for this id is ignored; the first claim's callbacks answer the
        // game.
        if (rewardDoingSet.contains(configId)) {
            return;
        }
        rewardDoingSet.add(configId);
        AdData data = new AdData();
        data.setId("" + rewardConfig.sourceId);
        data.setSource("" + rewardConfig.sourceId);
        data.setType(AdVideoHelper.REWARD_VIDEO);
        data.setRedPacket(true);
        XSAdSdk.showAd(data, new XSAdSdk.VideoRewardCallback() {
            @Override
            public void onAdPlay() {

            }

            @Override
            public void onAdOver() {
                // Removed before crediting so the same config cannot be claimed a second time.
                rewardConfigMap.remove(rewardConfig.configId);
                int reward = ServiceManager.getService(GameDataService.class).onRedPacketReward(rewardConfig);

                if (rewardConfig.sourceId == 8) {
                    ServiceManager.getService(SignService.class).onSignSuccess();
                } else if (rewardConfig.sourceId == 9) {
                    ServiceManager.getService(SignService.class).onOnlineGetSuccess();
                }
                sendGetRewardCallback(0, "领取成功", rewardConfig.configId, reward);
                onRewardEvent(rewardConfig, "REWARD_OVER", true);
                // With getRandomRewardPage percent chance the reward popup is shown as well.
                int result = new Random().nextInt(100);
                if (result < ServiceManager.getService(InitConfigService.class).getRandomRewardPage()) {
                    RewardPopup.showRewardPopup(rewardConfig, reward);
                }
            }

            @Override
            public void onAdError() {
                // The answer frees the id so the player can retry; the config stays in the map.
                sendGetRewardCallback(-2, "视频播放失败，请重试领取", configId, 0);
            }

            @Override
            public void onAdCD() {
                // Frees the id without sending any answer to the game.
                rewardDoingSet.remove(configId);
            }

            @Override
            public void onAdOver(String msg) {

            }
        });
    }

    public List<DailyTaskConfig> getDailyTaskConfig() {
        if (!isConfigDataReady()) {
            return null;
        }
        return config.data.taskConfig;
    }

    /**
     * Award of the first task with the id, or 0 when none matches or the list is null.
     */
    private int getTaskRewardValue(int taskId) {
        if (!isConfigDataReady()) {
            return 0;
        }
        List<DailyTaskConfig> taskConfig = config.data.taskConfig;
        if (taskConfig != null) {
            for (DailyTaskConfig item : taskConfig) {
                if (item.id == taskId) {
                    return item.award;
                }
            }
        }

        return 0;
    }

    /**
     * fullScreen 1 fires on every Nth close of an item through a stored counter that resets when
     * it fires; fullScreen 2 fires with fullScreenparams percent chance. Any other mode never
     * fires.
     */
    private boolean isRedPackClosePlayFullVideo(int rewardItemId) {
        RedPacketItem redPacketItem = getRedPacketItemById(rewardItemId);
        if (redPacketItem != null) {
            if (redPacketItem.fullScreen == 1) {
                int count = GameDataService.getRedPacketCloseCount(redPacketItem.id);
                count++;
                if (count >= redPacketItem.fullScreenparams) {
                    GameDataService.clearRedPacketCloseCount(redPacketItem.id);
                    return true;
                } else {
                    GameDataService.setRedPacketCloseCount(redPacketItem.id, count);
                }
            } else if (redPacketItem.fullScreen == 2) {
                Random random = new Random();
                int value = random.nextInt(100);
                if (redPacketItem.fullScreenparams > value) {
                    return true;
                }
            }
        }
        return false;
    }

    public void onRedPacketClosed(String configId) {
        if (!isConfigDataReady()) {
            return;
        }
        RedPacketRewardConfig rewardConfig = rewardConfigMap.get(configId);
        if (rewardConfig == null) {
            return;
        }
        // Float configs stay registered after closing, so they keep counting toward float caps
        // until claimed or until onGameCreate.
        if (rewardConfig.sourceId != 5) {
            rewardConfigMap.remove(configId);
        }
        boolean playFullVideo = isRedPackClosePlayFullVideo(rewardConfig.sourceId);
        if (playFullVideo) {
            playCloseFullVideo(rewardConfig.sourceId, null);
        }
        onRedPacketEvent("PopClose", rewardConfig.sourceId);
    }

    public void onRedPacketOpen(String configId) {
        if (!isConfigDataReady()) {
            return;
        }
        RedPacketRewardConfig rewardConfig = rewardConfigMap.get(configId);
        if (rewardConfig == null) {
            return;
        }
        // Only type 2 packets can show an interstitial on open, with getRandomBefore percent
        // chance.
        if (rewardConfig.type == 2) {
            int result = new Random().nextInt(100);
            if (result < ServiceManager.getService(InitConfigService.class).getRandomBefore()) {
                showIntersitialDelay(rewardConfig.sourceId);
            }
        }
        onRedPacketEvent("PopOpen", rewardConfig.sourceId);
    }

    /**
     * Bound to the main looper so delayed ads are started on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shows an interstitial for the source after 500 ms, with empty callbacks.
     */
    public void showIntersitialDelay(int sourceId) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdData data = new AdData();
                data.setId("" + sourceId);
                data.setSource("" + sourceId);
                data.setType(AdVideoHelper.INTERSTITIAL);
                XSAdSdk.showAd(data, new XSAdSdk.VideoRewardCallback() {
                    @Override
                    public void onAdPlay() {

                    }

                    @Override
                    public void onAdOver() {

                    }

                    @Override
                    public void onAdError() {

                    }

                    @Override
                    public void onAdCD() {

                    }

                    @Override
                    public void onAdOver(String msg) {

                    }
                });
            }
        }, 500L);
    }

    /**
     * Shows a full video for the source, forwards play, finish and error to the optional callback,
     * and logs a "FullAD" event when play starts.
     */
    private void playCloseFullVideo(int sourceId, XSAdSdk.VideoRewardCallback videoRewardCallback) {
        AdData adData = new AdData();
        adData.setId("" + sourceId);
        adData.setSource("" + sourceId);
        adData.setType(AdVideoHelper.FULL_VIDEO);
        XSAdSdk.showAd(adData, new XSAdSdk.VideoRewardCallback() {
            @Override
            public void onAdPlay() {
                if (videoRewardCallback != null) {
                    videoRewardCallback.onAdPlay();
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("source", "" + sourceId);
                    UnityNative.OnEventString("FullAD", jsonObject.toString());
                } catch (Exception err) {
                }
            }

            @Override
            public void onAdOver() {
                if (videoRewardCallback != null) {
                    videoRewardCallback.onAdOver();
                }
            }

            @Override
            public void onAdError() {
                if (videoRewardCallback != null) {
                    videoRewardCallback.onAdError();
                }
            }

            @Override
            public void onAdCD() {

            }

            @Override
            public void onAdOver(String msg) {

            }
        });
    }

    /**
     * Frees the id first so every answer, success or error, unlocks further claims. Code 0 is
     * success, -1 an unknown config, -2 an ad failure; non-zero codes are also logged. Exceptions
     * from JSON or the bridge are swallowed.
     */
    private void sendGetRewardCallback(int code, String msg, String configId, int reward) {
        try {
            rewardDoingSet.remove(configId);
            JSONObject jsonArg = new JSONObject();
            jsonArg.put("code", code);
            jsonArg.put("msg", msg);
            jsonArg.put("configId", configId);
            jsonArg.put("reward", reward);
            BridgeHelper.getBridge().XSSdkCallback("redpacket_got", jsonArg.toString());
            if (code != 0)
                UnityNative.OnEvent("REWARD_ERROR:" + configId + ":" + msg);
        } catch (Exception e) {
        }
    }

    /**
     * Reports a config error every time it finds data missing.
     */
    private boolean isConfigDataReady() {
        if (config == null
                || config.data == null
                || config.data.baseTvConfig == null) {
            reportConfigError();
            return false;
        }
        return true;
    }

    /**
     * The video field is "1" when single is true, else "0".
     */
    private void onRewardEvent(RedPacketRewardConfig rewardConfig, String eventName, boolean single) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cfgId", "" + rewardConfig.configId);
            jsonObject.put("source", "" + rewardConfig.sourceId);
            jsonObject.put("video", "" + (single ? 1 : 0));
            UnityNative.OnEventString(eventName, jsonObject.toString());
        } catch (Exception err) {
        }
    }

    private void onRedPacketEvent(String eventName, int rewardItemId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("source", "" + rewardItemId);
            UnityNative.OnEventString(eventName, jsonObject.toString());
        } catch (Exception err) {
        }
    }


    /**
     * Every callback method here has an empty body.
     */
    private class RewardFullVideoCallback implements XSAdSdk.VideoRewardCallback {
        public boolean hasReward;

        @Override
        public void onAdPlay() {
        }

        @Override
        public void onAdOver() {
        }

        @Override
        public void onAdError() {

        }

        @Override
        public void onAdCD() {
        }

        @Override
        public void onAdOver(String msg) {

        }
    }

    /**
     * Action path this service's configuration is requested from.
     */
    @Override
    protected String getRequestAction() {
        return "base/tv/config/v4";
    }
}
