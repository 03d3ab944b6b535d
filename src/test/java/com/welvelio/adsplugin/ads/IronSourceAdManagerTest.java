/*
 * Drives IronSourceAdManager under Robolectric by playing ad-network callbacks by hand and
 * advancing the main looper clock, then counting the interstitial loads that follow. The first
 * test writes ad settings to shared preferences (two retries, 60 s interval) and lets the stubbed
 * SDK fill once. It then swaps in a counting listener, so each later load adds one and the manager
 * hears only the callbacks the test plays. The second test checks which rewarded callback a close
 * produces.
 */
package com.welvelio.adsplugin.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.gallatia.topbubble.MainActivityTest;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.welvelio.adsplugin.ads.listener.RewardedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IronSourceAdManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final IronSourceAdManager manager = new IronSourceAdManager();

    private final int[] loads = {0};

    /**
     * Runs each main-looper task due within wait, such as a delayed reload, then returns the count
     * so far.
     */
    private int loadsAfter(Duration wait) {
        shadowOf(Looper.getMainLooper()).idleFor(wait);
        return loads[0];
    }

    @Test
    @Config(instrumentedPackages = "com.welvelio.adsplugin.ads.IronSourceAdManager")
    public void interstitialReloadFollowsRetryBudgetIntervalAndClose() throws Exception {
        app.getSharedPreferences("ourdefault_game_config", 0).edit().putString("ironsource_enabled", "1")
                .putString("ironsource_app_key", "key").putString("interstitial_enabled", "1")
                .putString("interstitial_ad_count", "1").putString("ad_max_load_retries", "2")
                .putString("ad_reload_interval_seconds", "60").commit();
        // Makes the helper reread the preferences just written, so the manager sees these values.
        AdAppHelper.getInstance(app).reloadConfig();
        manager.init(Robolectric.buildActivity(Activity.class).get());
        // Waits for the stub's first load to answer on the main looper before the listener is
        // replaced.
        MainActivityTest.waitUntil(manager::isInterstitialAvailable);
        // From here on the network's answers are counted, and the test plays the failures.
        IronSource.setInterstitialListener((InterstitialListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InterstitialListener.class}, (proxy, method, args) -> {
                    // Every proxied call counts; the stub's loadInterstitial makes exactly one
                    // call per load, so this equals loads.
                    loads[0]++;
                    return null;
                }));

        // Robolectric's clock starts near 0; an hour on, "60 s since 0" holds as it does on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        manager.onInterstitialAdClosed();
        assertEquals(1, loadsAfter(Duration.ofSeconds(1)));
        // First failure: a retry load follows within 5 s.
        manager.onInterstitialAdLoadFailed(null);
        assertEquals(2, loadsAfter(Duration.ofSeconds(5)));
        manager.onInterstitialAdLoadFailed(null);
        assertEquals("budget spent but the interval since close passed: reset", 3, loadsAfter(Duration.ofSeconds(5)));
        manager.onInterstitialAdLoadFailed(null);
        assertEquals(4, loadsAfter(Duration.ofSeconds(5)));
        // After the reset, the second failure posts no load, as the assertion message says the
        // budget is spent within the interval.
        manager.onInterstitialAdLoadFailed(null);
        assertEquals("budget spent within the interval", 4, loadsAfter(Duration.ofSeconds(5)));
        // No load yet; once 60 s more pass, the same call loads and the count reaches 5.
        manager.reloadInterstitialIfNeeded();
        assertEquals(4, loadsAfter(Duration.ZERO));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        manager.reloadInterstitialIfNeeded();
        assertEquals(5, loadsAfter(Duration.ZERO));
        manager.onInterstitialAdReady();
        manager.onInterstitialAdShowFailed(null);
        assertEquals("a failed show frees the slot", 6, loadsAfter(Duration.ofSeconds(1)));
    }

    @Test
    public void rewardDependsOnRewardedBeforeClose() {
        manager.init(Robolectric.buildActivity(Activity.class).get());
        List<String> heard = new ArrayList<>();
        manager.setRewardedListener(new RewardedListener() {
            @Override
            public void onReward() {
                heard.add("reward");
            }

            @Override
            public void onRewardCancel() {
                heard.add("cancel");
            }
        });
        // Open, reward, close gives onReward; open and close with no reward gives onRewardCancel.
        manager.onRewardedVideoAdOpened();
        manager.onRewardedVideoAdRewarded(null);
        manager.onRewardedVideoAdClosed();
        manager.onRewardedVideoAdOpened();
        manager.onRewardedVideoAdClosed();
        assertEquals(List.of("reward", "cancel"), heard);
    }
}
