package com.welvelio.adsplugin.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.welvelio.adsplugin.ads.entity.AppWelcomeConfig;
import com.welvelio.adsplugin.ads.listener.RewardedListener;
import com.welvelio.adsplugin.ads.listener.ShowFullAdCallback;

/**
 * The plug-in's entry point: one instance for the app, holding the application context. The
 * active control values live in the SharedPreferences "ourdefault_game_config" (the store that
 * TestAdConfig and the app's remote config fill); the ads run through IronSourceAdManager.
 */
public class AdAppHelper {

    private static final String TAG = "AdAppHelper";

    public static FirebaseLogger FIREBASE;

    private static AdAppHelper instance;

    private final Context context;
    private final IronSourceAdManager ironSource = new IronSourceAdManager();
    private final InnerListener innerListener = new InnerListener();
    private AdConfig config;
    private AppWelcomeConfig welcomeConfig;
    private Activity currentActivity;
    private int createdActivities;
    private int startedActivities;
    private boolean appQuit;
    private boolean fullAdShowing;
    private boolean backFromBackground;
    private ShowFullAdCallback pendingFullAd;
    private IronSourceBannerLayout banner;

    private AdAppHelper(Context context) {
        this.context = context;
        config = AdConfig.read(activeValues());
    }

    private SharedPreferences activeValues() {
        return context.getSharedPreferences("ourdefault_game_config", Context.MODE_PRIVATE);
    }

    public static synchronized AdAppHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new AdAppHelper(app);
        }
        return instance;
    }

    public static Context getContext() {
        return instance == null ? null : instance.context;
    }

    /**
     * Keeps the welcome config for WelcomeActivity and follows the app's activities: the current
     * one starts IronSource, and their starts and stops tell when the app leaves and comes back.
     */
    public void init(AppWelcomeConfig welcomeConfig) {
        this.welcomeConfig = welcomeConfig;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                createdActivities++;
                appQuit = false;
                currentActivity = activity;
                ironSource.init(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--startedActivities == 0 && !fullAdShowing) {
                    backFromBackground = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                appQuit = --createdActivities == 0;
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public AppWelcomeConfig getWelcomeConfig() {
        return welcomeConfig;
    }

    public AdConfig getConfig() {
        return config;
    }

    /** Reads the ad config from the active values again and hands it to IronSourceAdManager. */
    public void reloadConfig() {
        config = AdConfig.read(activeValues());
        if (currentActivity != null) {
            ironSource.init(currentActivity);
        }
    }

    /** The active value for key, or defaultValue when there is none or it is empty. */
    public String getCustomCtrlValue(String key, String defaultValue) {
        String value = activeValues().getString(key, "");
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public void setTestMode(boolean testMode) {
        TestAdConfig.setTestMode(context, testMode);
    }

    public void setLocalTestConfig(String key, String value) {
        TestAdConfig.setTestValue(context, key, value);
    }

    public void loadTestConfig() {
        TestAdConfig.applyConfigMode(context);
    }

    public void setRewardedListener(RewardedListener listener) {
        ironSource.setRewardedListener(listener);
    }

    public void loadNewRewardedVideoAd(int index) {
        if (currentActivity != null) {
            ironSource.init(currentActivity);
        }
    }

    public boolean isVideoReady(int index) {
        return ironSource.isRewardedVideoReady(index);
    }

    public void showVideoAd(String name) {
        ironSource.showRewardedVideo(name);
    }

    /** Shows an interstitial under the placement type; callback hears true once it has closed. */
    public void showFullAd(String type, ShowFullAdCallback callback) {
        if (ironSource.isInterstitialAvailable()) {
            pendingFullAd = callback;
            ironSource.showInterstitial(type);
        } else {
            callback.finish(false);
            ironSource.reloadInterstitialIfNeeded();
        }
    }

    /** Creates and loads a banner for the current activity unless it already has one. */
    public void loadNewBanner() {
        if (!ironSource.isInitialized() || currentActivity == null
                || (banner != null && banner.getContext() == currentActivity)) {
            return;
        }
        banner = IronSource.createBanner(currentActivity);
        IronSource.loadBanner(banner);
    }

    /** The banner once it has loaded (the layout then holds the ad), else null. */
    public View getBanner() {
        return banner != null && banner.getChildCount() > 0 ? banner : null;
    }

    public boolean isOpenAdLoaded() {
        return ironSource.isInterstitialAvailable();
    }

    public void loadNewOpenAd() {
        ironSource.reloadInterstitialIfNeeded();
    }

    /** Shows the open ad when the control value under configKey allows it and one is ready. */
    public void showOpenAd(Activity activity, String configKey, ShowFullAdCallback callback) {
        if ("1".equals(getCustomCtrlValue(configKey, "1")) && isOpenAdLoaded()) {
            pendingFullAd = callback;
            ironSource.showInterstitial(configKey);
        } else {
            callback.finish(false);
        }
    }

    public boolean allowResumeAd() {
        return ironSource.isInterstitialAvailable();
    }

    /** Shows the resume ad when the app came back from the background, else loads one. */
    public void onResume() {
        if (backFromBackground && allowResumeAd()) {
            ironSource.showInterstitial("resume");
        } else {
            ironSource.reloadInterstitialIfNeeded();
        }
        backFromBackground = false;
    }

    public boolean isAppQuit() {
        return appQuit;
    }

    public void logEvent(String name, String action, String label) {
        if (FIREBASE != null) {
            FIREBASE.logEvent(name, action, label);
        }
    }

    public InnerListener getInnerListener() {
        return innerListener;
    }

    /** Hears IronSourceAdManager's ads load, open and close, and answers the pending callback. */
    public class InnerListener {

        public void onAdLoaded(AdType type, int index) {
            Log.i(TAG, "loaded " + type);
        }

        public void onAdOpen(AdType type, int index) {
            fullAdShowing = true;
        }

        /** A close with no open before it is a failed show, so the callback hears false. */
        public void onAdClosed(AdType type, int index) {
            boolean shown = fullAdShowing;
            fullAdShowing = false;
            if (type == AdType.IronSourceFull && pendingFullAd != null) {
                ShowFullAdCallback callback = pendingFullAd;
                pendingFullAd = null;
                callback.finish(shown);
            }
        }
    }
}
