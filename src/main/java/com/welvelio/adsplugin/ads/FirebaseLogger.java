package com.welvelio.adsplugin.ads;

/**
 * The app's analytics, handed in through AdAppHelper.FIREBASE so the plug-in logs to the same
 * Firebase instance as the app.
 */
public interface FirebaseLogger {
    void logEvent(String name, String action, String label);
}
