package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine, which is not served: a message to the game's scripts is kept and
 * printed.
 */
public class UnityPlayer {

    public static final List<String> messages = new ArrayList<>();

    /**
     * Only the message is kept, not the object or method; the Unity engine instead calls that
     * method on that object in the game's scene.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(message);
        System.out.println("Unity " + gameObject + "." + method + ": " + message);
    }
}
