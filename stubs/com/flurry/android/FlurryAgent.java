/*
 * Stand-in for the analytics service's agent, which can't be had or reached here. It keeps only the
 * members the app calls and writes each event to the log instead of sending it.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    private static boolean logEnabled;

    public static void logEvent(String eventName) {
        if (logEnabled) {
            Log.d("FlurryAgent", "event: " + eventName);
        }
    }

    public static class Builder {
        private boolean logEnabled;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        /**
         * Here build ignores the context and key; Flurry's real build starts its SDK with them.
         */
        public void build(Context context, String apiKey) {
            FlurryAgent.logEnabled = logEnabled;
        }
    }
}
