/*
 * Checks, on the game that startGame starts before each test, that every ad format loads at start
 * and how AdVideoHelper chooses a video placement from the bidding switch and each placement's
 * ecpm. It also checks that XSAdSdk.showAd plays, answers onAdCD during a play and gives onAdError
 * with no main activity. The test sits in the service package so it can reach InitConfigService's
 * protected config; Recorder lists the callbacks it got as play, over, cd and error.
 */
package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAd;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.manager.ADBaseManager;
import com.valrera.android.sdk.manager.ADFullManager;
import com.valrera.android.sdk.manager.ADInterstitialManager;
import com.valrera.android.sdk.manager.ADNativeManager;
import com.valrera.android.sdk.manager.ADRewardManager;
import com.valrera.android.sdk.manager.ADRewardManager2;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.xsbusi.XSAdSdk;

import org.junit.Before;
import org.junit.Test;

public class AdVideoHelperTest extends AppTestBase {

    private final AdVideoHelper helper = AdVideoHelper.getInstance();

    @Before
    public void start() {
        startGame();
    }

    private static AdData ad(String type) {
        AdData adData = new AdData();
        adData.setType(type);
        return adData;
    }

    @Test
    public void gameStartLoadsEveryFormatAndShowsTheBanner() {
        // Each of the four ADBaseManager placements holds a ready ad right after start.
        for (ADBaseManager manager : new ADBaseManager[]{ADRewardManager.getInstance(), ADRewardManager2.getInstance(),
                ADFullManager.getInstance(), ADInterstitialManager.getInstance()}) {
            assertTrue(manager.checkAdStatus().isReady());
        }
        // A native ad is ready too, and taking it starts the next native load.
        assertNotNull(ADNativeManager.getInstance().getNativeAd(0));
        FrameLayout content = main.get().findViewById(android.R.id.content);
        FrameLayout.LayoutParams banner = (FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams();
        assertEquals(Gravity.BOTTOM, banner.gravity);
    }

    @Test
    public void choiceFollowsBiddingAndEcpm() {
        AdData reward = ad(AdVideoHelper.REWARD_VIDEO);
        // With bidding on, the highest ecpm wins; on the 5 to 5 tie between reward and reward2,
        // ADRewardManager is chosen.
        ATAd.setEcpm("reward", 5);
        ATAd.setEcpm("reward2", 5);
        ATAd.setEcpm("full_video", 3);
        assertSame(ADRewardManager.getInstance(), helper.getAdVideoService(reward));
        ATAd.setEcpm("reward2", 6);
        assertSame(ADRewardManager2.getInstance(), helper.getAdVideoService(reward));
        ATAd.setEcpm("full_video", 7);
        assertSame(ADFullManager.getInstance(), helper.getAdVideoService(reward));
        assertSame(ADFullManager.getInstance(), helper.getAdVideoService(ad(AdVideoHelper.FAKE_FULL)));
        // With bidding off, ecpm no longer counts, and ADRewardManager is chosen even though
        // full_video's ecpm is highest.
        service(InitConfigService.class).config.data.biddingOpen = false;
        assertSame(ADRewardManager.getInstance(), helper.getAdVideoService(reward));
        AdVideoHelper.mainActivity = null;
        assertNull(helper.getAdVideoService(reward));
    }

    @Test
    public void withNoRewardAdReadyTheFirstWinsAndIdleManagersLoad() {
        ATAd.setEcpm("full_video", 9);
        // Both reward ads are ready, so these calls play them at once through onAdLoaded; as the
        // test's name has it, neither is ready afterwards.
        ADRewardManager.getInstance().loadRewardAd(null, new Recorder(), true);
        ADRewardManager2.getInstance().loadRewardAd(null, new Recorder(), true);
        // So the choice falls to ADRewardManager despite full_video's ecpm of 9, and both reward
        // placements are loading afterwards.
        assertSame(ADRewardManager.getInstance(), helper.getAdVideoService(ad(AdVideoHelper.REWARD_VIDEO)));
        assertTrue(ADRewardManager.getInstance().checkAdStatus().isLoading());
        assertTrue(ADRewardManager2.getInstance().checkAdStatus().isLoading());
    }

    @Test
    public void anotherWinnerDropsTheFirstManagersWaitingPlay() {
        ATAd.setEcpm("reward2", 6);
        ATAd.setEcpm("full_video", 3);
        ADRewardManager.getInstance().loadRewardAd(null, new Recorder(), true);
        Recorder dropped = new Recorder();
        // The first call used the ready ad, so this play waits in ADRewardManager's waitingPlay
        // for a load.
        ADRewardManager.getInstance().loadRewardAd(null, dropped, true);
        assertSame(ADRewardManager2.getInstance(), helper.getAdVideoService(ad(AdVideoHelper.REWARD_VIDEO)));
        idle(1200);
        // dropped gets nothing even after that time, which shows the choice of ADRewardManager2
        // dropped the waiting play, so onAdLoaded found none.
        assertTrue(dropped.calls.isEmpty());
    }

    @Test
    public void showAdPlaysEachFormatAndGivesCdDuringAPlay() {
        Recorder reward = new Recorder();
        Recorder second = new Recorder();
        XSAdSdk.showAd(ad(AdVideoHelper.REWARD_VIDEO), reward);
        idle(10);
        // The first ad is playing by now, so this call is refused with onAdCD.
        XSAdSdk.showAd(ad(AdVideoHelper.REWARD_VIDEO), second);
        idle(1100);
        assertEquals("[play, over]", reward.calls.toString());
        assertEquals("[cd]", second.calls.toString());
        // FULL_VIDEO goes through AdVideoHelper's choice and INTERSTITIAL straight to its own
        // placement; both play to the end.
        for (String type : new String[]{AdVideoHelper.FULL_VIDEO, AdVideoHelper.INTERSTITIAL}) {
            Recorder other = new Recorder();
            XSAdSdk.showAd(ad(type), other);
            idle(1100);
            assertEquals("[play, over]", other.calls.toString());
        }
    }

    @Test
    public void aRewardVideoStillLoadingPlaysOnceLoadedAndNoActivityGivesError() {
        // With bidding off, the choice stays on ADRewardManager, so both requests below use one
        // placement.
        service(InitConfigService.class).config.data.biddingOpen = false;
        XSAdSdk.showAd(ad(AdVideoHelper.REWARD_VIDEO), new Recorder());
        idle(1050);
        Recorder loading = new Recorder();
        XSAdSdk.showAd(ad(AdVideoHelper.REWARD_VIDEO), loading);
        // Its ad was used by the first request, so this play waits for the load and has no
        // callback yet.
        assertTrue(loading.calls.isEmpty());
        idle(1200);
        assertEquals("[play, over]", loading.calls.toString());

        AdVideoHelper.mainActivity = null;
        Recorder noActivity = new Recorder();
        XSAdSdk.showAd(ad(AdVideoHelper.REWARD_VIDEO), noActivity);
        // With no activity, AdVideoHelper returns no placement, so showAd calls onAdError at once.
        assertEquals("[error]", noActivity.calls.toString());
    }
}
