/*
 * Expired until it holds a config with data, so init/config is requested at each game start until
 * one arrives and is saved; after that the saved copy is read back and no request is made.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.module.InitConfig;

/**
 * The server's switches for ads and popups; the defaults hold while there is no config.
 */
public class InitConfigService extends BaseService<InitConfig> {

    @Override
    protected boolean isExpired() {
        return config == null || config.data == null;
    }

    @Override
    protected String getRequestAction() {
        return "init/config";
    }

    private InitConfig.Data data() {
        // While expired, each call makes a fresh Data, so the getters give false, 0 and
        // Integer.MAX_VALUE.
        return isExpired() ? new InitConfig.Data() : config.data;
    }

    public boolean isBiddingOpen() {
        return data().biddingOpen;
    }

    public boolean isFloatOpen() {
        return data().floatOpen;
    }

    public int getDeepLevel() {
        return data().deepLevel;
    }

    public int getRandomAfter() {
        return data().randomAfter;
    }

    public int getRandomBefore() {
        return data().randomBefore;
    }

    public int getRandomRewardPage() {
        return data().randomRewardPage;
    }
}
