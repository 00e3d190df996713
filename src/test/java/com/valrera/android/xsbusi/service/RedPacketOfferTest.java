/*
 * Tests how getRedPacketRewardConfig builds an offer for each item id: value ranges, type, video
 * value and index, daily caps, scene gating and float limits. It also checks the fixed values of
 * sign-in, online and task offers. Item fields are changed in place on the loaded config between
 * calls, so each later call sees the change.
 */
package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;
import com.valrera.android.xsbusi.module.RedPacketItem;

import org.junit.Before;
import org.junit.Test;

public class RedPacketOfferTest extends AppTestBase {

    private RedPacketService redPackets;

    @Before
    public void start() {
        startGame();
        redPackets = service(RedPacketService.class);
    }

    @Test
    public void plainItemTakesItsValueTypeAndIndexAndDailyCapsGiveTheExcess() {
        RedPacketItem item = redPackets.getRedPacketItemById(3);
        // With only index 3 set, the offer's type is expected to be 3. Its value falls in 300 to
        // 599 and its video value is triple; for example, 400 gives 1200.
        item.types = new int[]{0, 0, 0, 100};
        // The second argument comes back unchanged as the offer's index.
        RedPacketRewardConfig offer = redPackets.getRedPacketRewardConfig(3, 7);
        assertTrue(offer.value >= 300 && offer.value < 600);
        assertEquals(3, offer.type);
        assertEquals(offer.value * 3, offer.videovalue);
        assertEquals(7, offer.index);
        item.types = new int[]{0, 0, 100};
        // A type-2 offer is expected to carry no video value.
        assertEquals(0, redPackets.getRedPacketRewardConfig(3, 0).videovalue);

        // After 10000 is credited under 3, item 3 is expected to drop to a value of 10 while item
        // 7 still gives at least 100. Only after 40000 is credited under 1 does item 7 drop to 10
        // as well.
        service(GameDataService.class).onRTReward(3, 10000);
        assertEquals(10, redPackets.getRedPacketRewardConfig(3, 0).value);
        assertTrue(redPackets.getRedPacketRewardConfig(7, 0).value >= 100);
        service(GameDataService.class).onRTReward(1, 40000);
        assertEquals(10, redPackets.getRedPacketRewardConfig(7, 0).value);
    }

    @Test
    public void itemsTwoAndFourAreGatedByScene() {
        // Of these four calls in a row, only the third is expected to give an offer.
        assertNull(redPackets.getRedPacketRewardConfig(2, 0));
        assertNull(redPackets.getRedPacketRewardConfig(2, 0));
        assertNotNull(redPackets.getRedPacketRewardConfig(2, 0));
        assertNull(redPackets.getRedPacketRewardConfig(2, 0));
        RedPacketItem item = redPackets.getRedPacketItemById(4);
        // With sceneParmas at 0 item 4 gives nothing; at 100 it gives an offer.
        item.sceneParmas = 0;
        assertNull(redPackets.getRedPacketRewardConfig(4, 0));
        item.sceneParmas = 100;
        assertNotNull(redPackets.getRedPacketRewardConfig(4, 0));
    }

    @Test
    public void floatsFollowTheSwitchAndTheirLimits() {
        RedPacketItem item = redPackets.getRedPacketItemById(5);
        item.types = new int[]{0, 100};
        // Successive float offers are expected with type 1, then 2, then none. onGameCreate starts
        // the sequence again, and turning floatOpen off gives none.
        item.redPackets = "2,1";
        assertEquals(1, redPackets.getRedPacketRewardConfig(5, 0).type);
        assertEquals(2, redPackets.getRedPacketRewardConfig(5, 0).type);
        assertNull(redPackets.getRedPacketRewardConfig(5, 0));
        redPackets.onGameCreate();
        assertEquals(1, redPackets.getRedPacketRewardConfig(5, 0).type);
        service(InitConfigService.class).config.data.floatOpen = false;
        assertNull(redPackets.getRedPacketRewardConfig(5, 0));
    }

    @Test
    public void signInOnlineAndTaskOffersTakeTheirValuesAndCooldownsComeFromTheConfig() {
        assertEquals(1, redPackets.getRedPacketRewardConfig(8, 0).value);
        // The online offer is null until 60 s of looper time pass, and then carries rid 1.
        assertNull(redPackets.getRedPacketRewardConfig(9, 0));
        idle(60_000);
        assertEquals(1, redPackets.getRedPacketRewardConfig(9, 0).rid);
        // Task 2 is expected to carry value 1000 and rid 2, with three daily tasks in all.
        RedPacketRewardConfig task = redPackets.getTaskRewardConfig(2);
        assertEquals(1000, task.value);
        assertEquals(2, task.rid);
        assertEquals(3, redPackets.getDailyTaskConfig().size());

        // The four cooldowns are expected as 30, 60, 45 and 120, as served in the config.
        assertEquals(30, redPackets.getAirFloatRewardCD());
        assertEquals(60, redPackets.getAirDropRewardCD());
        assertEquals(45, redPackets.getRedBallRewardCD());
        assertEquals(120, redPackets.getCDRewardCD());
    }
}
