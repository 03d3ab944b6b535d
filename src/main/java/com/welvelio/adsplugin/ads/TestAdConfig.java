/*
 * Switches ad config between test and normal values using three SharedPreferences stores.
 * "test_ad_config" holds test values and the inTestMode flag, "ourdefault_game_config" is the
 * default store, and "orig_ad_config" keeps replaced default values. setTestValue records a test
 * value and the default it overrides, and setTestMode only flips the flag. applyConfigMode
 * rewrites the default store to match the flag and then asks AdAppHelper to reload its config, so
 * it must follow a mode change for that change to take effect.
 */
package com.welvelio.adsplugin.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

public class TestAdConfig {

    /**
     * Counts keys of any type, so "inTestMode" itself returns true once the flag has been written.
     */
    public static boolean hasTestConfigKey(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("test_ad_config", Context.MODE_PRIVATE);
        return pref.getAll().containsKey(key);
    }

    public static void applyConfigMode(Context context) {
        if (isTestMode(context)) { // 如果设置打开了测试模式，把所有测试参数放到默认的sp
            SharedPreferences testPref = context.getSharedPreferences("test_ad_config", Context.MODE_PRIVATE);
            Map<String, ?> keys = testPref.getAll();
            Iterator<String> iter = keys.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                Object val = keys.get(key);
                // Only string values are copied, which keeps the boolean inTestMode flag out of
                // the default store.
                if (val instanceof String) {
                    putDefaultConfig(context, key, (String) val);
                }
            }
            AdAppHelper.getInstance(context).reloadConfig();
        } else { // 如果禁用了测试模式，恢复默认sp为原来sp
            SharedPreferences testPref = context.getSharedPreferences("test_ad_config", Context.MODE_PRIVATE);
            Map<String, ?> keys = testPref.getAll();
            Iterator<String> iter = keys.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                // Every test key, including inTestMode, is written as an empty string rather than
                // removed; keys with no saved original stay empty.
                putDefaultConfig(context, key, "");
            }

            // Originals are written after the blanking pass, so they overwrite the empty values
            // for their keys.
            SharedPreferences originalPref = context.getSharedPreferences("orig_ad_config", Context.MODE_PRIVATE);
            Map<String, ?> originKeys = originalPref.getAll();
            Iterator<String> originIter = originKeys.keySet().iterator();
            while (originIter.hasNext()) {
                String key = originIter.next();
                Object val = originKeys.get(key);
                if (val instanceof String) {
                    putDefaultConfig(context, key, (String)val);
                }
            }
            AdAppHelper.getInstance(context).reloadConfig();
        }
    }

    private static void putTestConfig(Context context, String key, String val) {
        SharedPreferences pref = context.getSharedPreferences("test_ad_config", Context.MODE_PRIVATE);
        pref.edit().putString(key, val).apply();
    }

    public static void setTestValue(Context context, String key, String val) {
        // The test value is always stored. An original is recorded only if it is non-empty and
        // differs, so setting the current value again does not save it as an original; nor is an
        // earlier test value that test mode has put in the default store.
        boolean testValueActive = isTestMode(context) && hasTestConfigKey(context, key);
        putTestConfig(context, key, val);
        SharedPreferences defaultPref = context.getSharedPreferences("ourdefault_game_config", Context.MODE_PRIVATE);
        // Example outside test mode: default "5", setTestValue with "3" saves "5" as the original;
        // setting "5" saves nothing.
        String originalVal = defaultPref.getString(key, "");
        if (!TextUtils.isEmpty(originalVal) && !originalVal.equals(val) && !testValueActive) { // 只有非空的时候才写orig值
            putOriginalConfig(context, key, originalVal);
        }
    }

    public static boolean isTestMode(Context context) {
        SharedPreferences pref = context.getSharedPreferences("test_ad_config", Context.MODE_PRIVATE);
        return pref.getBoolean("inTestMode", false);
    }

    /**
     * Writes only on a real change and leaves the default store untouched until applyConfigMode
     * runs.
     */
    public static void setTestMode(Context context, boolean testMode) {
        if (isTestMode(context) == testMode) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("test_ad_config", Context.MODE_PRIVATE);
        pref.edit().putBoolean("inTestMode", testMode).apply();
    }

    private static void putDefaultConfig(Context context, String key, String val) {
        SharedPreferences pref = context.getSharedPreferences("ourdefault_game_config", Context.MODE_PRIVATE);
        pref.edit().putString(key, val).apply();
    }

    /**
     * Overwrites any original already saved for the key.
     */
    public static void putOriginalConfig(Context context, String key, String val) {
        SharedPreferences pref = context.getSharedPreferences("orig_ad_config", Context.MODE_PRIVATE);
        pref.edit().putString(key, val).apply();
    }

}
