package com.gallatia.topbubble;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

    /** Utils.Log writes only while this is on; Unity turns it on and off through logSwitch. */
    public static boolean logFlag = false;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void Log(String tag, String message) {
        if (logFlag) {
            android.util.Log.i(tag, message);
        }
    }

    /** Whether the package is installed. */
    public static boolean isAvailable(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
