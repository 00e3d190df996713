/*
 * Covers fetching the configs at start: a normal start, what fresh service instances read back
 * from storage, failures when the server answers 404 or is gone, and level reporting.
 */
package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.reyun.tracking.sdk.Tracking;
import com.unity3d.player.UnityPlayer;
import com.valrera.android.xsbusi.XSAdSdk;

import org.junit.Test;

import java.io.File;

import gameserver.GameServer;

public class ConfigTest extends AppTestBase {

    @Test
    public void firstStartFetchesEveryConfigAndNextStartReadsSignInBack() {
        startGame();
        assertTrue(service(InitConfigService.class).isBiddingOpen());
        service(SignService.class).onSignSuccess();

        // A new SignService is expected to restore the sign-in from storage, while a new
        // RedPacketService has no config until one is fetched.
        assertTrue(new SignService().config.data.signEd);
        assertNull(new RedPacketService().config);
    }

    @Test
    public void serverErrorOrNoServerLeavesNoConfigAndReportsIt() throws Exception {
        server.stop(0);
        // The target folder holds no action files, so every request gets the 404 body and each
        // failure is reported to Unity by its path.
        server = GameServer.start(18090, new File("target"));
        XSAdSdk.onGameStart();
        await(() -> UnityPlayer.messages.contains("CONFIG_ERROR:seven/sign"));
        assertNull(service(SignService.class).config);

        // With no server at all, the connection itself fails.
        server.stop(0);
        service(RedPacketService.class).checkConfigUpdate();
        await(() -> UnityPlayer.messages.contains("CONFIG_ERROR:base/tv/config/v4"));
        RedPacketService redPackets = service(RedPacketService.class);
        assertNull(redPackets.getDailyTaskConfig());
        assertNull(redPackets.getRedPacketRewardConfig(3, 0));
        // Without a config the getters are expected to fall back: null configs, an
        // Integer.MAX_VALUE cooldown and a zero pair reward.
        assertEquals(Integer.MAX_VALUE, redPackets.getAirDropRewardCD());
        assertEquals(0, redPackets.getPairReward());
        // Leaves a running server in the field for stopServer.
        server = GameServer.start(18090, new File("stubs/data"));
    }

    @Test
    public void reportLevelPostsTheLevelAndSendsTheKeyEventFromTheDeepLevel() {
        startGame();
        service(RedPacketService.class).reportLevel(9);
        service(RedPacketService.class).reportLevel(10);
        // The count includes the requests made at start as well as both level reports.
        await(() -> GameServer.requests.size() == 5);
        assertTrue(GameServer.requests.contains("gate/num {\"gateNumber\":9,\"starts\":0}"));
        // Level 9 is posted but sends no event; level 10 is expected to send deep_level_10.
        assertEquals("[deep_level_10]", Tracking.events.toString());
    }
}
