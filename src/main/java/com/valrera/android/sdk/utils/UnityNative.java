package com.valrera.android.sdk.utils;

import com.alibaba.fastjson.JSONObject;
import com.unity3d.player.UnityPlayer;

/**
 * Events to the game, delivered by the Unity engine to its SDK game object.
 */
public class UnityNative {

    /**
     * Must match the name of the game object in the Unity scene, or the messages do not arrive.
     */
    private static final String GAME_OBJECT = "XSSdk";

    public static void OnEvent(String event) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnEvent", event);
    }

    public static void OnEventString(String name, String json) {
        JSONObject message = new JSONObject();
        message.put("name", name);
        // data is JSON nested as a string, so the game has to parse it a second time.
        message.put("data", json);
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnEventString", message.toJSONString());
    }
}
