/*
 * Each test begins with a popup for a 500 reward over the main activity, shown after 12345 has
 * been credited. The checks cover its texts, its native ad and the Unity message, the interstitial
 * it may start, and how it follows the activity. Pausing and resuming the activity are expected to
 * reach the ad, and destroying the activity dismisses the popup.
 */
package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAd;
import com.unity3d.player.UnityPlayer;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.manager.ADInterstitialManager;
import com.valrera.android.sdk.manager.ADNativeManager;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;
import com.valrera.android.xsbusi.view.RewardPopup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class RewardPopupTest extends AppTestBase {

    private final RedPacketRewardConfig offer = new RedPacketRewardConfig();
    private RewardPopup popup;

    @Before
    public void showPopup() {
        startGame();
        // The 12345 credited here is expected to show as "可兑换1.23元" in the cash tip.
        service(GameDataService.class).onRTReward(3, 12345);
        // With this setting and source 3, the popup is expected to start an interstitial, which is
        // no longer ready after 600 ms.
        service(InitConfigService.class).config.data.randomAfter = 100;
        offer.sourceId = 3;
        RewardPopup.showRewardPopup(offer, 500);
        idle(10);
        FrameLayout content = main.get().findViewById(android.R.id.content);
        // The popup is expected as the last child of the content view.
        popup = (RewardPopup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void popupShowsTheRewardAndItsAdAndFollowsTheMainActivity() {
        assertEquals("红包币 + 500", ((TextView) popup.findViewById(R.id.tvReward)).getText().toString());
        assertEquals("可兑换1.23元", ((TextView) popup.findViewById(R.id.tvCrashTip)).getText().toString());
        assertEquals(1, ((ViewGroup) popup.findViewById(R.id.adview)).getChildCount());
        // The placeholder view is expected to take the native ad's height.
        assertEquals(ADNativeManager.NATIVE_AD_HEIGHT, popup.findViewById(R.id.fakeAdview).getLayoutParams().height);
        assertTrue(UnityPlayer.messages.contains("RewardPopup:3"));
        idle(600);
        assertFalse(ADInterstitialManager.getInstance().checkAdStatus().isReady());

        // The ad is reached by reflection so the test can read ATAd's paused and destroyed flags.
        ATAd ad = ((ADNativeManager.XSAdNative) ReflectionHelpers.getField(popup, "mNativeAd")).ad;
        main.pause();
        assertTrue(ad.paused);
        main.resume();
        assertFalse(ad.paused);
        // A click is expected to remove the popup and destroy its ad.
        popup.performClick();
        assertNull(popup.getParent());
        assertTrue(ad.destroyed);
    }

    @Test
    public void destroyingTheMainActivityDismissesItAndWithoutOneNothingShows() {
        // Destroying the activity is expected to dismiss the popup.
        main.pause().stop().destroy();
        assertNull(popup.getParent());
        AdVideoHelper.mainActivity = null;
        UnityPlayer.messages.clear();
        // With no main activity, showing a popup adds nothing and sends Unity no message.
        RewardPopup.showRewardPopup(offer, 500);
        idle(10);
        assertTrue(UnityPlayer.messages.isEmpty());
    }
}
