package com.reyun.tracking.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TrackingIO analytics SDK, which no registry serves: keeps and prints each event.
 */
public class Tracking {

    public static final List<String> events = new ArrayList<>();

    public static void setEvent(String event) {
        events.add(event);
        System.out.println("TrackingIO event: " + event);
    }
}
