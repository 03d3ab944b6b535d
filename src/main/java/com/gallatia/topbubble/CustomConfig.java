package com.gallatia.topbubble;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.TestAdConfig;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Scanner;

/**
 * Fetches the remote control values (a JSON object of strings, from the URL of the string
 * custom_config_url) into the plug-in's active store, then reloads the plug-in's config. In test
 * mode a key with a test value keeps it, and the fetched value becomes its original. A failed
 * fetch leaves the stored values as they were.
 */
public class CustomConfig {

    private static final String TAG = "CustomConfig";

    private static Context context;

    public static void init(Context context) {
        CustomConfig.context = context.getApplicationContext();
    }

    public static void loadConfig() {
        final Context app = context;
        final String url = app.getString(R.string.custom_config_url);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream()) {
                    final JSONObject values = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    main.post(() -> store(app, values));
                }
            } catch (Exception e) {
                Log.w(TAG, "remote config not loaded: " + e);
            }
        }).start();
    }

    private static void store(Context app, JSONObject values) {
        boolean testMode = TestAdConfig.isTestMode(app);
        SharedPreferences.Editor active = app.getSharedPreferences("ourdefault_game_config", Context.MODE_PRIVATE).edit();
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            String value = values.optString(key);
            if (testMode && TestAdConfig.hasTestConfigKey(app, key)) {
                TestAdConfig.putOriginalConfig(app, key, value);
            } else {
                active.putString(key, value);
            }
        }
        active.apply();
        Log.i(TAG, "remote config loaded: " + values.length() + " values");
        AdAppHelper.getInstance(app).reloadConfig();
    }
}
