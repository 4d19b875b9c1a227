/*
 * Application entry point that publishes the app context through a static getter, starts Flurry
 * analytics with logging enabled, and begins image loader setup on a background thread through
 * ApplicationHelper.
 */
package com.leaf.fasttransfer.base;

import android.app.Application;
import android.content.Context;

import com.flurry.android.FlurryAgent;

public class LeafApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();
        ApplicationHelper helper = new ApplicationHelper(getApplicationContext());
        initFlurry();
        // 异步初始化ImageLoader
        helper.initImageLoaderAsync();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    private void initFlurry() {
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, "YOUR_FLURRY_API_KEY");
    }

}
