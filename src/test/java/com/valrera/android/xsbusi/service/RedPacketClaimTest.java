/*
 * Checks claiming red-packet offers through getRedPacketReward. The bridge is expected to receive
 * "redpacket_got" with code 0 when the reward is paid, -1 for an offer already paid or dropped,
 * and -2 when the video could not play. Payment is credited to GameDataService once, and a reward
 * popup appears on the main activity's content view. Sign-in and online claims are marked in
 * SignService's config.
 */
package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.manager.ADInterstitialManager;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;
import com.valrera.android.xsbusi.module.RedPacketItem;
import com.valrera.android.xsbusi.view.RewardPopup;

import org.junit.Before;
import org.junit.Test;

import java.lang.ref.WeakReference;

public class RedPacketClaimTest extends AppTestBase {

    private RedPacketService redPackets;

    @Before
    public void start() {
        startGame();
        redPackets = service(RedPacketService.class);
    }

    /**
     * The 1100 ms of looper time covers ATAd's 1000 ms from show to end and close, so the claim's
     * result has arrived.
     */
    private void claim(String configId) {
        redPackets.getRedPacketReward(configId, true);
        idle(1100);
    }

    @Test
    public void claimPlaysTheVideoPaysOnceAndShowsThePopup() {
        service(InitConfigService.class).config.data.randomRewardPage = 100;
        redPackets.getRedPacketItemById(3).types = new int[]{0, 100};
        RedPacketRewardConfig offer = redPackets.getRedPacketRewardConfig(3, 0);
        // This claim is still in flight when claim() asks again, and only one callback is
        // expected, so the repeat adds nothing.
        redPackets.getRedPacketReward(offer.configId, true);
        claim(offer.configId);
        assertEquals(1, callbacks.size());
        assertTrue(callbacks.get(0).startsWith("redpacket_got {\"code\":0,"));
        // The reward is three times the offer's value; for example, value 400 gives "reward":1200
        // and an amount of 1200.
        assertTrue(callbacks.get(0).endsWith("\"reward\":" + offer.value * 3 + "}"));
        assertEquals(offer.value * 3, service(GameDataService.class).getAmount());
        FrameLayout content = main.get().findViewById(android.R.id.content);
        // The popup is expected as the last child of the content view.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof RewardPopup);

        claim(offer.configId);
        // Claiming the same offer again is refused with -1.
        assertTrue(callbacks.get(1).startsWith("redpacket_got {\"code\":-1,"));
    }

    @Test
    public void signInAndOnlineClaimsAreMarked() {
        // 60 s of looper time makes item 9's online offer available; before that it gives null.
        idle(60_000);
        claim(redPackets.getRedPacketRewardConfig(8, 0).configId);
        claim(redPackets.getRedPacketRewardConfig(9, 0).configId);
        assertTrue(service(SignService.class).config.data.signEd);
        // The online claim is expected to save one minute claimed.
        assertEquals(1, service(SignService.class).config.data.mins);
    }

    @Test
    public void failedVideoAndCooldownLeaveTheOfferToClaimAgain() {
        RedPacketRewardConfig offer = redPackets.getRedPacketRewardConfig(3, 0);
        // ATAd.show returns false without an activity, so the video fails and the claim gives -2.
        AdVideoHelper.mainActivity = null;
        claim(offer.configId);
        assertTrue(callbacks.get(0).startsWith("redpacket_got {\"code\":-2,"));

        AdVideoHelper.mainActivity = new WeakReference<>(main.get());
        AdData fullVideo = new AdData();
        fullVideo.setType(AdVideoHelper.FULL_VIDEO);
        // A full video is started and left playing. The idle(10) runs its onAdStart. A claim made
        // while it plays gets no callback, and the count stays 1. The video ends within that
        // claim's 1100 ms, so the next claim pays with code 0.
        XSAdSdk.showAd(fullVideo, new Recorder());
        idle(10);
        claim(offer.configId);
        assertEquals(1, callbacks.size());
        claim(offer.configId);
        assertTrue(callbacks.get(1).startsWith("redpacket_got {\"code\":0,"));
    }

    @Test
    public void pairRewardIsPaidAtOnce() {
        int reward = redPackets.getPairReward();
        // The pair reward is expected in 100 to 199 and credited at once, with no video.
        assertTrue(reward >= 100 && reward < 200);
        assertEquals(reward, service(GameDataService.class).getAmount());
    }

    @Test
    public void openMayShowTheInterstitialAndCloseDropsTheOfferAndMayPlayTheFullVideo() {
        service(InitConfigService.class).config.data.randomBefore = 100;
        RedPacketItem item = redPackets.getRedPacketItemById(3);
        item.types = new int[]{0, 0, 100};
        item.fullScreenparams = 1;
        RedPacketRewardConfig offer = redPackets.getRedPacketRewardConfig(3, 0);
        // After 600 ms of looper time the interstitial is expected to have been shown, leaving it
        // not ready. The next 1000 ms let it play out.
        redPackets.onRedPacketOpen(offer.configId);
        idle(600);
        assertFalse(ADInterstitialManager.getInstance().checkAdStatus().isReady());
        idle(1000);

        redPackets.onRedPacketClosed(offer.configId);
        idle(10);
        // Closing is expected to ask Unity for the full video with source "3", sent as JSON nested
        // in a string.
        assertTrue(UnityPlayer.messages.contains("{\"data\":\"{\\\"source\\\":\\\"3\\\"}\",\"name\":\"FullAD\"}"));
        claim(offer.configId);
        // The closed offer is dropped, so claiming it gives -1.
        assertTrue(callbacks.get(0).startsWith("redpacket_got {\"code\":-1,"));
    }
}
