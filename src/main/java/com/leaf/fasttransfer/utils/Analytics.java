/*
 * Both methods hand the event name unchanged to FlurryAgent.logEvent, so they behave the same.
 */
package com.leaf.fasttransfer.utils;

import com.flurry.android.FlurryAgent;

/**
 * Sends usage events to the analytics agent.
 */
public class Analytics {

    public static void onEvent(String event) {
        FlurryAgent.logEvent(event);
    }

    public static void logEvent(String event) {
        FlurryAgent.logEvent(event);
    }
}
