/*
 * Before each test, the static state that outlives a test is reset: the service registry, the
 * playing flag, the main activity reference, and the recorded Unity messages, tracking events and
 * server requests. Bridge callbacks are then routed into a list, the local HTTP server is started
 * on data from stubs/data, and the activity is built, in that order. After each test the server
 * held in the field is stopped. Subclasses call startGame to wait for the three configs, and drive
 * the main looper with await, which polls in real time, or idle, which advances looper time.
 */
package com.valrera.android.xsbusi.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.reyun.tracking.sdk.Tracking;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/**
 * Each test starts as a new process would: no services, the game server stand-in on the manifest's
 * address, and the game's main activity created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Each bridge callback is stored as "action json" in arrival order; JUnit makes a new instance
     * per test, so the list starts empty.
     */
    protected final List<String> callbacks = new ArrayList<>();
    /**
     * Tests may stop this server and put another in the field; stopServer stops whichever one is
     * held at the end.
     */
    protected HttpServer server;
    protected ActivityController<UnityPlayerActivity> main;

    @Before
    public void startProcess() throws Exception {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ServiceManager.class, "services")).clear();
        // The registry map above and these statics keep their values from test to test in the same
        // class loader, so each is reset here.
        ReflectionHelpers.setStaticField(XSAdSdk.class, "playing", false);
        AdVideoHelper.mainActivity = null;
        UnityPlayer.messages.clear();
        Tracking.events.clear();
        GameServer.requests.clear();
        BridgeHelper.setBridge((action, json) -> callbacks.add(action + " " + json));
        // An action with no matching JSON file under stubs/data is answered with GameServer's code
        // 404 body, not an HTTP error.
        server = GameServer.start(18090, new File("stubs/data"));
        // setup() drives the activity through create, start and resume, so it is the running main
        // activity when the test begins.
        main = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    protected static <T> T service(Class<T> serviceClass) {
        return ServiceManager.getService(serviceClass);
    }

    /**
     * The game's start: every config arrives from the server and every ad is loaded.
     */
    protected void startGame() {
        // The server answers on its own thread, so the configs arrive in real time and the wait
        // below has to poll.
        AdVideoHelper.getInstance().onGameStart(main.get());
        await(() -> service(InitConfigService.class).config != null && service(SignService.class).config != null
                && service(RedPacketService.class).config != null);
        // 200 ms of looper time is past ATAd's 100 ms load delay, so ads that started loading have
        // filled.
        idle(200);
    }

    /**
     * Up to 500 rounds of running due main-looper tasks and sleeping 10 ms gives the condition
     * about 5 s of real time.
     */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                // The real sleep lets server threads progress; looper idling alone would not.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A condition still false after the last round fails the test here instead of passing
        // silently.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Moves the looper clock ahead by millis and runs each task due in that window, with no real
     * waiting.
     */
    protected static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Records each ad callback as a word, in call order; the one-argument onAdOver appends its
     * message after "over".
     */
    protected static class Recorder implements XSAdSdk.VideoRewardCallback {
        public final List<String> calls = new ArrayList<>();

        @Override
        public void onAdPlay() {
            calls.add("play");
        }

        @Override
        public void onAdOver() {
            calls.add("over");
        }

        @Override
        public void onAdError() {
            calls.add("error");
        }

        @Override
        public void onAdCD() {
            calls.add("cd");
        }

        @Override
        public void onAdOver(String msg) {
            calls.add("over " + msg);
        }
    }
}
