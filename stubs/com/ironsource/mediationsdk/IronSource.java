// Stand-in for the IronSource mediation SDK (an ad service, not rebuilt here), with only the
// members this app calls. It answers as the network would, on the main looper: once started with
// an app key, rewarded video is available and each interstitial load fills; a shown interstitial
// opens and closes, a shown video opens, rewards and closes; a banner is a plain "Ad" view.
// There is no advertising id on this machine.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class IronSource {

    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedListener;
    private static List<AD_UNIT> startedUnits = Collections.emptyList();
    private static boolean interstitialReady;

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static String getAdvertiserId(Context context) {
        return null;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setAdaptersDebug(boolean enabled) {
    }

    public static void setUserId(String userId) {
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        startedUnits = TextUtils.isEmpty(appKey) ? Collections.<AD_UNIT>emptyList() : Arrays.asList(adUnits);
        interstitialReady = false;
        if (isRewardedVideoAvailable()) {
            final RewardedVideoListener listener = rewardedListener;
            answer(() -> listener.onRewardedVideoAvailabilityChanged(true));
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return startedUnits.contains(AD_UNIT.REWARDED_VIDEO);
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void loadInterstitial() {
        final InterstitialListener listener = interstitialListener;
        answer(() -> {
            if (startedUnits.contains(AD_UNIT.INTERSTITIAL)) {
                interstitialReady = true;
                listener.onInterstitialAdReady();
            } else {
                listener.onInterstitialAdLoadFailed(new IronSourceError(510, "interstitial not started"));
            }
        });
    }

    public static void showInterstitial() {
        final InterstitialListener listener = interstitialListener;
        final boolean ready = interstitialReady;
        interstitialReady = false;
        answer(() -> {
            if (!ready) {
                listener.onInterstitialAdShowFailed(new IronSourceError(509, "no interstitial ready"));
                return;
            }
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        });
    }

    public static void showRewardedVideo() {
        final RewardedVideoListener listener = rewardedListener;
        answer(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(new Placement());
            listener.onRewardedVideoAdClosed();
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity) {
        return new IronSourceBannerLayout(activity);
    }

    /** The banner fills only once the SDK has been started with an app key. */
    public static void loadBanner(final IronSourceBannerLayout banner) {
        answer(() -> {
            if (!startedUnits.isEmpty()) {
                banner.showAd();
            }
        });
    }
}
