package com.valrera.android.xsbusi;

/**
 * Holds the bridge that the game hands in to receive the SDK's callbacks.
 */
public class BridgeHelper {

    public interface XSBridge {
        void XSSdkCallback(String action, String json);
    }

    /**
     * getBridge returns null until the game calls setBridge, so the bridge must be set before any
     * callback.
     */
    private static XSBridge bridge;

    public static void setBridge(XSBridge gameBridge) {
        bridge = gameBridge;
    }

    public static XSBridge getBridge() {
        return bridge;
    }
}
