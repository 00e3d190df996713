/*
 * Runs one session as the game would and prints what it sees rather than asserting it. It builds
 * the main activity and starts the game, then waits for the server's configs. It prints the
 * sign-in config, builds offer 3 and claims it with a video, and prints the coins credited.
 */
package example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.unity3d.player.UnityPlayerActivity;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.RedPacketService;
import com.valrera.android.xsbusi.service.SignService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The Unity game's part, with the app under Robolectric; the game server stand-in must be running
 * (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws InterruptedException {
        // Game callbacks are printed instead of reaching Unity.
        BridgeHelper.setBridge((action, json) -> System.out.println("game callback " + action + ": " + json));
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AdVideoHelper.getInstance().onGameStart(activity);
        // A fixed real-time wait for the server's answers, with no check that they came.
        Thread.sleep(1000);
        // One second of looper time is past ATAd's 100 ms load delay, so the ads have filled.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("sign-in: " + JSON.toJSONString(ServiceManager.getService(SignService.class).getGameConfig()));
        RedPacketService redPackets = ServiceManager.getService(RedPacketService.class);
        RedPacketRewardConfig offer = redPackets.getRedPacketRewardConfig(3, 0);
        System.out.println("offer: " + JSON.toJSONString(offer));
        redPackets.getRedPacketReward(offer.configId, true);
        // Two seconds of looper time cover the video's 1000 ms to end and the reward that follows.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("red packet coins: " + ServiceManager.getService(GameDataService.class).getAmount());
    }
}
