package com.gallatia.topbubble;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * Counts the consecutive calendar days on which the app is opened and reports the count once a
 * day.
 */
public class PromotionTracking {

    private static PromotionTracking instance;

    private final Context context;

    private PromotionTracking(Context context) {
        this.context = context;
    }

    public static synchronized PromotionTracking getInstance(Activity activity) {
        Context app = activity.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PromotionTracking(app);
        }
        return instance;
    }

    /** The same day again changes nothing, the next day adds one, a gap starts again at one. */
    public void reportContinuousDayCount() {
        Calendar now = Calendar.getInstance();
        long today = (now.getTimeInMillis() + now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS;
        SharedPreferences sp = context.getSharedPreferences("promotion_tracking", Context.MODE_PRIVATE);
        long lastDay = sp.getLong("last_open_day", -1);
        if (lastDay == today) {
            return;
        }
        int count = lastDay == today - 1 ? sp.getInt("continuous_day_count", 0) + 1 : 1;
        sp.edit().putLong("last_open_day", today).putInt("continuous_day_count", count).apply();
        Firebase.getInstance(context).logEvent("continuous_day_count", "days", String.valueOf(count));
    }
}
