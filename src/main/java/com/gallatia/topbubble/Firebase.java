/*
 * Wraps FirebaseAnalytics as the FirebaseLogger that app and plug-in share, one instance per
 * application context. Each logEvent packs the action, and the label when one is given, into a
 * Bundle under "action" and "label" and logs it under the event name.
 */
package com.gallatia.topbubble;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welvelio.adsplugin.ads.FirebaseLogger;

/**
 * The app's one way into Firebase Analytics, shared with the ad plug-in through
 * AdAppHelper.FIREBASE. The first argument is the event's name, the others its parameters.
 */
public class Firebase implements FirebaseLogger {

    private static Firebase instance;

    private final Context context;
    private final FirebaseAnalytics analytics;

    private Firebase(Context context) {
        this.context = context;
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static synchronized Firebase getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new instance is made only on the first call or when a different application context
        // comes in, so callers holding any Context of the app get the same one.
        if (instance == null || instance.context != app) {
            instance = new Firebase(app);
        }
        return instance;
    }

    @Override
    public void logEvent(String name, String action, String label) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        analytics.logEvent(name, params);
    }

    /**
     * Logs with an action only; the Bundle holds no "label" key.
     */
    public void logEvent(String name, String action) {
        Bundle params = new Bundle();
        params.putString("action", action);
        analytics.logEvent(name, params);
    }
}
