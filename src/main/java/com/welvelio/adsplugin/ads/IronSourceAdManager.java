/*
 * Runs IronSource interstitial and rewarded video ads for one activity. init reads AdAppHelper's
 * config and decides which units are enabled. On its first successful pass it fetches the
 * advertiser id off the main thread, and the result leads to SDK setup and the first interstitial
 * load. SDK callbacks update the shared loading, ready and reward flags and forward events to
 * AdAppHelper's logging and inner listener. Interstitial failures and closes post
 * reloadInterstitialIfNeeded on the main-looper handler. init must run first, because it creates
 * that handler and stores the activity.
 */
package com.welvelio.adsplugin.ads;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welvelio.adsplugin.ads.listener.RewardedListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.List;

public class IronSourceAdManager implements RewardedVideoListener, InterstitialListener {

    /**
     * Copied from config in init and handed to initIronSource once the advertiser id arrives.
     */
    private String appKey = "";
    /**
     * Cleared on rewarded open and start, set by the rewarded callback, and read on close to
     * choose onReward or onRewardCancel.
     */
    private boolean rewardGranted;
    private RewardedListener rewardedListener;
    /**
     * Set when the advertiser-id fetch starts, before the SDK is set up, so it only stops a second
     * fetch; sdkInitialized is what gates loading.
     */
    private boolean initialized;
    private boolean sdkInitialized;
    private Activity activity;
    /**
     * Both enabled flags are recomputed on each init that passes the config check, but the unit
     * list given to the SDK is fixed by the first setup.
     */
    private boolean interstitialEnabled;
    private boolean rewardedEnabled;
    /**
     * True from loadInterstitial until the ready or failed callback, so only one load is
     * outstanding.
     */
    private boolean interstitialLoading;
    private boolean interstitialReady;
    /**
     * Start of the current retry window; -1 means no load has been attempted yet, and 0 is set on
     * close so the interval test passes at once.
     */
    private long lastLoadTime = -1;
    /**
     * Failed loads since the window was last reset.
     */
    private int loadFailCount = 0;
    private Handler handler;
    private String interstitialPlacement = "";
    private String rewardedPlacement = "";

    /**
     * Runs getAdvertiserId on a background thread; AsyncTask delivers onPostExecute on the UI
     * thread, where the SDK is then set up.
     */
    private void fetchAdvertiserId() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return IronSource.getAdvertiserId(activity);
            }

            @Override
            protected void onPostExecute(String result) {
                // Null or empty ids both fall back to the literal "userId".
                if (TextUtils.isEmpty(result)) {
                    result = "userId";
                }
                initIronSource(appKey, result);
            }
        };
        task.execute();
    }

    /**
     * Reports false while rewarded is disabled, without asking the SDK.
     */
    public boolean isRewardedVideoAvailable() {
        if (rewardedEnabled == false) {
            return false;
        }
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * Only calls from here start an interstitial load. When no load starts, nothing is
     * rescheduled, so the next attempt waits for another call. Example with reloadIntervalSeconds
     * 30 and maxLoadRetries 3: the first call sees lastLoadTime -1, resets the count and stamps
     * the window. Failures 1 and 2 retry after 5 s because the count is under 3. After failure 3,
     * loads wait until 30 s past the stamp; then the count resets and a new window starts.
     */
    public void reloadInterstitialIfNeeded() {
        if (interstitialEnabled == false) {
            return;
        }
        if (AdAppHelper.getInstance(activity).isAppQuit()) {
            return;
        }
        // Needs the SDK set up, no load in flight and no unshown ad, so a ready ad is never
        // replaced.
        if (sdkInitialized == true && interstitialLoading == false && interstitialReady == false) {
            AdConfig config = AdAppHelper.getInstance(AdAppHelper.getContext()).getConfig();
            // Load again once the interval has passed, or while the retry budget is not used up
            if ((System.currentTimeMillis() - lastLoadTime) >= config.adLoadConfig.reloadIntervalSeconds * 1000 || loadFailCount < config.adLoadConfig.maxLoadRetries) {
                // A call that gets here with the budget spent passed on elapsed time, so a fresh
                // window begins; the first load also opens one.
                if (loadFailCount >= config.adLoadConfig.maxLoadRetries || lastLoadTime == -1) {
                    loadFailCount = 0;
                    lastLoadTime = System.currentTimeMillis();
                }
                interstitialLoading = true;
                IronSource.loadInterstitial();
            }
        }
    }

    /**
     * Clearing loading together with setting ready keeps reloadInterstitialIfNeeded from loading
     * again until this ad is closed.
     */
    @Override
    public void onInterstitialAdReady() {
        interstitialReady = true;
        interstitialLoading = false;
        AdAppHelper.getInstance(activity).logEvent("ADSDK_广告位_加载成功", "IRONSOURCE_FULL", "DEFAULT");
        AdAppHelper.getInstance(activity).getInnerListener().onAdLoaded(AdType.IronSourceFull, 0);
    }

    /**
     * The 5 s retry goes back through the same gate, so the retry budget and interval still apply.
     */
    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        interstitialLoading = false;
        loadFailCount += 1;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadInterstitialIfNeeded();
            }
        }, 5000);
    }

    /**
     * Placement names come from the last showInterstitial call.
     */
    @Override
    public void onInterstitialAdOpened() {
        AdAppHelper.getInstance(activity).logEvent("ADSDK_广告位_显示", "IRONSOURCE_FULL", "DEFAULT");
        AdAppHelper.getInstance(activity).logEvent("ADSDK_广告位", "DEFAULT", "显示_FULL");
        AdAppHelper.getInstance(activity).logEvent("ADSDK_广告位_FULL", "显示_" + interstitialPlacement, "DEFAULT");
        AdAppHelper.getInstance(activity).getInnerListener().onAdOpen(AdType.IronSourceFull, 0);
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
    }

    /**
     * Routed through the close path, so ready is cleared, the inner listener hears a close and a
     * reload is scheduled.
     */
    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        onInterstitialAdClosed();
    }

    @Override
    public void onInterstitialAdClicked() {
        AdAppHelper.getInstance(activity).logEvent("ADSDK_广告位_点击", "IRONSOURCE_FULL", "DEFAULT");
        AdAppHelper.getInstance(activity).logEvent("ADSDK_广告位_FULL", "点击_" + interstitialPlacement, "DEFAULT");
    }

    /**
     * With lastLoadTime at 0 the reload posted 1 s later passes the interval test, so a new ad is
     * requested right after a close. If the retry budget was spent, the count is reset and a new
     * window stamped.
     */
    @Override
    public void onInterstitialAdClosed() {
        interstitialReady = false;
        AdAppHelper.getInstance(activity).getInnerListener().onAdClosed(AdType.IronSourceFull, 0);
        lastLoadTime = 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadInterstitialIfNeeded();
            }
        }, 1000);
    }

    /**
     * Clearing rewardGranted here stops a reward from an earlier video carrying over to this one.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        AdAppHelper.getInstance(activity).logEvent("ADSDK_广告位_显示", "IRONSOURCE_VIDEO", "DEFAULT");
        AdAppHelper.getInstance(activity).logEvent("ADSDK_广告位", "DEFAULT", "显示_VIDEO");
        AdAppHelper.getInstance(activity).logEvent("ADSDK_广告位_VIDEO", "显示_" + rewardedPlacement, "DEFAULT");
        AdAppHelper.getInstance(activity).getInnerListener().onAdOpen(AdType.IronSourceVideo, 0);
        rewardGranted = false;
    }

    /**
     * The inner listener is told of the close before the reward outcome; with no RewardedListener
     * set, no outcome is delivered.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        AdAppHelper.getInstance(activity).getInnerListener().onAdClosed(AdType.IronSourceVideo, 0);
        if (rewardedListener != null) {
            if (rewardGranted) {
                rewardedListener.onReward();
            } else {
                rewardedListener.onRewardCancel();
            }
        }
    }

    /**
     * Only transitions to available are logged and forwarded; a false value is ignored.
     */
    @Override
    public void onRewardedVideoAvailabilityChanged(boolean isLoaded) {
        if (isLoaded) {
            AdAppHelper.getInstance(activity).logEvent("ADSDK_广告位_加载成功", "IRONSOURCE_VIDEO", "DEFAULT");
            AdAppHelper.getInstance(activity).getInnerListener().onAdLoaded(AdType.IronSourceVideo, 0);
        }
    }

    @Override
    public void onRewardedVideoAdStarted() {
        rewardGranted = false;
    }

    @Override
    public void onRewardedVideoAdEnded() {

    }

    /**
     * The reward is only recorded here and is delivered on close.
     */
    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        rewardGranted = true;
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {

    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        AdAppHelper.getInstance(activity).logEvent("ADSDK_广告位_点击", "IRONSOURCE_VIDEO", "DEFAULT");
        AdAppHelper.getInstance(activity).logEvent("ADSDK_广告位_VIDEO", "点击_" + rewardedPlacement, "DEFAULT");
    }

    /**
     * index is not consulted; the result matches isRewardedVideoAvailable.
     */
    public boolean isRewardedVideoReady(int index) {
        if (rewardedEnabled == false) {
            return false;
        }
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * activity and handler are replaced on every call, before any check.
     */
    public void init(Activity activity) {
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
        AdConfig config = AdAppHelper.getInstance(activity).getConfig();
        // Returning here leaves both enabled flags as any earlier call set them.
        if (config.ironSourceConfig.enabled != 1 || TextUtils.isEmpty(config.ironSourceConfig.appKey)) {
            return;
        }
        appKey = config.ironSourceConfig.appKey;
        if (config.rewardedConfig.enabled == 1 && config.rewardedConfig.adCount > 0) {
            rewardedEnabled = true;
        } else {
            rewardedEnabled = false;
        }
        if (config.interstitialConfig.enabled == 1 && config.interstitialConfig.adCount > 0) {
            interstitialEnabled = true;
        } else {
            interstitialEnabled = false;
        }
        IntegrationHelper.validateIntegration(activity);
        // The enabled flags were already recomputed above, so a repeat call can still switch units
        // on or off for the availability checks.
        if (initialized) {
            return;
        }
        // With neither unit enabled, initialized stays false and a later init can still start the
        // SDK.
        if (rewardedEnabled == true || interstitialEnabled == true) {
            fetchAdvertiserId();
            initialized = true;
        }
    }

    /**
     * Neither argument is consulted.
     */
    public boolean isRewardedVideoReadyFor(int index, int frequencyValue) {
        if (rewardedEnabled == false) {
            return false;
        }
        return IronSource.isRewardedVideoAvailable();
    }

    public boolean isInterstitialAvailable() {
        if (interstitialEnabled == false) {
            return false;
        }
        return IronSource.isInterstitialReady();
    }

    /**
     * The placement is stored first so the open and click callbacks log it. When no video is
     * available, nothing is shown and no callback follows.
     */
    public void showRewardedVideo(String name) {
        this.rewardedPlacement = name;
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Listeners are registered before IronSource.init so callbacks raised during setup reach this
     * object.
     */
    private void initIronSource(String appKey, String userId) {
        IronSource.setRewardedVideoListener(this);
        IronSource.setInterstitialListener(this);
        IronSource.setAdaptersDebug(false);
        IronSource.setUserId(userId);
        // Only units enabled at this point are requested; for example, with interstitials off the
        // array holds just REWARDED_VIDEO.
        List<IronSource.AD_UNIT> adUnitList = new ArrayList<IronSource.AD_UNIT>();
        if (interstitialEnabled) {
            adUnitList.add(IronSource.AD_UNIT.INTERSTITIAL);
        }
        if (rewardedEnabled) {
            adUnitList.add(IronSource.AD_UNIT.REWARDED_VIDEO);
        }
        IronSource.init(activity, appKey, adUnitList.toArray(new IronSource.AD_UNIT[adUnitList.size()]));
        // The flag must be set before reloadInterstitialIfNeeded, which returns early without it;
        // that call also returns early when interstitials are disabled.
        sdkInitialized = true;
        reloadInterstitialIfNeeded();
    }

    /**
     * index is ignored; same result as isInterstitialAvailable.
     */
    public boolean isInterstitialReady(int index) {
        if (interstitialEnabled == false) {
            return false;
        }
        return IronSource.isInterstitialReady();
    }

    /**
     * Neither argument is consulted.
     */
    public boolean isInterstitialReadyFor(int index, int frequencyValue) {
        if (interstitialEnabled == false) {
            return false;
        }
        return IronSource.isInterstitialReady();
    }

    /**
     * Shown only if the SDK reports an ad ready, whether or not interstitials are enabled in
     * config.
     */
    public void showInterstitial(String name) {
        this.interstitialPlacement = name;
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        }
    }

    /**
     * Holds one listener; a new one replaces the old, and the one set at close time receives the
     * outcome.
     */
    public void setRewardedListener(RewardedListener listener) {
        this.rewardedListener = listener;
    }
}
