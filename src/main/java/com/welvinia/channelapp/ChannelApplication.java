/*
 * Holds the application context in a static field. The field is set when the process's Application
 * is created, which happens before any activity or service.
 */
package com.welvinia.channelapp;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has none of its own, such as IAPService.Factory
 * and SubscriptionUtil.hasSubscription.
 */
public class ChannelApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here and nowhere else, so getContext returns null if it is called before this point.
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
