/*
 * Tests SignService: fetching the config on demand, a new day detected through the stored SIGN_TTL
 * time, the online reward that opens after play time, and claims that a new instance reads back
 * from storage.
 */
package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.gamemodule.GameSignConfig;

import org.junit.Test;

public class SignServiceTest extends AppTestBase {

    @Test
    public void withoutConfigGivesNullAndAsksForIt() {
        SignService sign = service(SignService.class);
        // The first read gives null and starts the fetch; the await polls until the config
        // arrives.
        assertNull(sign.getGameConfig());
        await(() -> sign.config != null);
        assertEquals(1, sign.getGameConfig().days);
    }

    @Test
    public void newDayMovesAClaimedStreakOnAndRestartsOnlineRewards() {
        startGame();
        SignService sign = service(SignService.class);
        // 24 * 3600 * 1000 = 86,400,000 ms, one day before the current time.
        long yesterday = service(TimeService.class).getCurrentTime() - 24 * 3600 * 1000L;
        assertEquals(1, sign.getSignRewardValue());
        sign.onSignSuccess();
        sign.onOnlineGetSuccess();
        // Once signed and claimed, no sign-in reward is left for today.
        assertEquals(0, sign.getSignRewardValue());

        sign.config.data.days = 7;
        // Storing yesterday's time makes the next read a new day. With days at 7, it is expected
        // to give day 1, unsigned, with no minutes, and a second read that day still gives 1.
        DataCenter.putLong("SIGN_TTL", yesterday);
        GameSignConfig day = sign.getGameConfig();
        assertEquals(1, day.days);
        assertFalse(day.signEd);
        assertEquals(0, day.mins);
        assertEquals(1, sign.getGameConfig().days);

        DataCenter.putLong("SIGN_TTL", yesterday);
        assertEquals(1, sign.getGameConfig().days);
        // A new instance is expected to read day 1 back from storage.
        assertEquals(1, new SignService().config.data.days);
    }

    @Test
    public void onlineRewardOpensAtItsTimeAndClaimsAreSaved() {
        startGame();
        SignService sign = service(SignService.class);
        assertEquals(0, sign.getOnlineRewardValue());
        // 60 s of looper time opens online reward 1 with value 1. Claiming it moves on to id 2 and
        // saves one minute.
        idle(60_000);
        assertEquals(1, sign.getOnlineRewardValue());
        assertEquals(1, sign.getOnlineRewardId());
        sign.onOnlineGetSuccess();
        assertEquals(0, sign.getOnlineRewardValue());
        assertEquals(2, sign.getOnlineRewardId());
        assertEquals(1, new SignService().config.data.mins);
    }
}
