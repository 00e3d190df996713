/*
 * Runs a seven-day sign-in cycle and a ladder of online-time rewards, using the config fetched for
 * "seven/sign". getGameConfig rolls the cycle forward when the time stored under SIGN_TTL is not
 * today, then copies the state into a GameSignConfig for the game. The reward getters read
 * config.data without a null check, so they need a loaded config. onSignSuccess and
 * onOnlineGetSuccess record claims and hand the changed state to restoreConfig.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.gamemodule.GameSignConfig;
import com.valrera.android.xsbusi.module.SignConfig;
import com.valrera.android.xsbusi.utils.Utils;

//玩家签到信息
public class SignService extends BaseService<SignConfig> {

    /**
     * DataCenter key for the time of the last getGameConfig call; 0 is the fallback, so the first
     * call always counts as a new day.
     */
    private final static String KEY_SIGN_TTL = "SIGN_TTL";

    @Override
    protected boolean isExpired() {
        return config == null || config.data == null;
    }

    @Override
    public String getRequestAction() {
        return "seven/sign";
    }

    public GameSignConfig getGameConfig(){
        // With no data it asks for an update, reports the error and returns null, so callers must
        // handle null.
        if(isExpired()){
            checkConfigUpdate();
            reportConfigError();
            return null;
        }

        long ttl = DataCenter.getLong(KEY_SIGN_TTL, 0);
        // On a new day, days advances only if yesterday was signed: signed day 7 wraps to 1, and
        // an unsigned day repeats. mins resets so the online rewards start again from the first
        // tier.
        if(!isToday(ttl)){
            if(config.data.signEd){
                config.data.days ++;
                if(config.data.days > 7){
                    config.data.days = 1;
                }
                config.data.signEd = false;
            }
            config.data.mins = 0;

            restoreConfig();
        }

        // The stamp is refreshed on every call, so the next call compares against this call's
        // time.
        DataCenter.putLong(KEY_SIGN_TTL, ServiceManager.getService(TimeService.class).getCurrentTime());


        GameSignConfig gameSignConfig = new GameSignConfig();
        gameSignConfig.signs = config.data.signs;
        gameSignConfig.days = config.data.days;
        gameSignConfig.onlines = config.data.onlines;
        gameSignConfig.mins = config.data.mins;
        gameSignConfig.signEd = config.data.signEd;
        gameSignConfig.timeticks = ServiceManager.getService(TimeService.class).getOnlineSeconds();
        gameSignConfig.timestamp = ServiceManager.getService(TimeService.class).getCurrentTime();
        return gameSignConfig;
    }

    //当天返回是否有未领取的签到奖励
    public int getSignRewardValue() {
        // The second test stops days from pointing past signs; with 7 entries, days 8 gives 0.
        if(!config.data.signEd && config.data.days <= config.data.signs.length){
            return 1;
        }else{
            return 0;
        }
    }

    //当天返回是否有未领取的在线奖励
    public int getOnlineRewardValue() {
        // mins is the index of the next online tier, so once it reaches the array length every
        // tier has been claimed.
        if(config.data.mins >= config.data.onlines.length){
            return 0;
        }

        // A tier becomes claimable once the online seconds reach its time value.
        if(ServiceManager.getService(TimeService.class).getOnlineSeconds() < config.data.onlines[config.data.mins].time){
            return 0;
        }
        return 1;
    }

    public int getOnlineRewardId() {
        if(config.data.mins >= config.data.onlines.length){
            return 0;
        }

        // Returns 0 both when all tiers are taken and, possibly, for an id that Utils cannot
        // parse.
        return Utils.getIntValue(config.data.onlines[config.data.mins].id);
    }

    public void onSignSuccess(){
        config.data.signEd = true;
        restoreConfig();
    }

    public void onOnlineGetSuccess(){
        // Nothing bounds mins here; the getters' length checks cover it going past the end.
        config.data.mins ++;
        restoreConfig();
    }
}
