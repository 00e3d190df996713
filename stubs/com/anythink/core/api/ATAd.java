package com.anythink.core.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad network's SDK, which no registry serves. One ad of a placement: a load fills
 * after a short delay on the main looper, with the eCPM set for its placement; a video plays by
 * calling back its start, then its end and close; a native or banner ad renders a plain placeholder.
 */
public class ATAd {

    public interface Listener {
        void onAdLoaded(ATAd ad);

        default void onAdStart() {
        }

        default void onAdEnd() {
        }

        default void onAdClose() {
        }
    }

    private static final Map<String, Double> ECPM = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final Listener listener;
    private boolean loading;
    private boolean ready;
    public boolean paused;
    public boolean destroyed;

    public static void setEcpm(String placementId, double ecpm) {
        ECPM.put(placementId, ecpm);
    }

    public ATAd(String placementId, Listener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        if (ready) {
            return;
        }
        loading = true;
        handler.postDelayed(() -> {
            if (loading) {
                loading = false;
                ready = true;
                listener.onAdLoaded(this);
            }
        }, 100);
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(ready, loading, ready ? new ATAdInfo(ECPM.getOrDefault(placementId, 1.0)) : null);
    }

    /**
     * Plays a loaded video on the activity; false when there is none or no activity.
     */
    public boolean show(Activity activity) {
        if (!ready || activity == null) {
            return false;
        }
        ready = false;
        handler.post(listener::onAdStart);
        handler.postDelayed(() -> {
            listener.onAdEnd();
            listener.onAdClose();
        }, 1000);
        return true;
    }

    public void render(ViewGroup parent, int height) {
        TextView view = new TextView(parent.getContext());
        view.setText("广告");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF1565C0);
        view.setGravity(Gravity.CENTER);
        parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, height);
        ready = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
