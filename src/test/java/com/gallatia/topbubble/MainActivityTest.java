/*
 * Drives MainActivity under Robolectric and checks what reaches Unity, the active control-value
 * store and Firebase. Messages to Unity are read back from the log tag "Unity". Remote config
 * comes from a local HTTP server, and analytics go through a shadow of FirebaseAnalytics. Most
 * tests seed the store with commit before building the activity. waitUntil lets background and
 * posted work finish between steps.
 */
package com.gallatia.topbubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sun.net.httpserver.HttpServer;
import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.AdType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences active = app.getSharedPreferences("ourdefault_game_config", 0);
    /**
     * getInstance rebuilds the plug-in whenever the application context differs, and each test
     * brings a new Application, so AdAppHelper's fields start fresh per test.
     */
    private final AdAppHelper ads = AdAppHelper.getInstance(app);

    /**
     * Messages to Unity show up as log lines shaped target/method/argument, such as
     * "MetaUnity/OpenAdCallback/true".
     */
    static List<String> unityHeard() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Lets background work (AsyncTask, fetches) land on the main looper until done holds. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds. Each round runs what has been posted to
        // the main looper, where CustomConfig posts its store step. The final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private ActivityController<MainActivity> startWithIronSource() throws InterruptedException {
        // Flags of "1" turn IronSource, interstitials and rewarded videos on in AdConfig. commit
        // makes them readable before reloadConfig reads the store on the next line.
        active.edit().putString("ironsource_enabled", "1").putString("ironsource_app_key", "key")
                .putString("interstitial_enabled", "1").putString("interstitial_ad_count", "1")
                .putString("rewarded_enabled", "1").putString("rewarded_ad_count", "1").commit();
        ads.reloadConfig();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Returns only once an interstitial has loaded, which every show in the ad tests relies
        // on.
        waitUntil(ads::isOpenAdLoaded);
        return controller;
    }

    @Test
    public void remoteConfigIsFetchedAtStartAndEveryFiveMinutes() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Fixed loopback port 8765; the activity's fetches must land here for requests to count
        // them.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
        server.createContext("/", exchange -> {
            // Each response numbers its recommend_ctrl value, so the first fetch brings "fetched1"
            // and the second "fetched2".
            byte[] body = ("{\"ad_exit\":\"1\",\"recommend_ctrl\":\"fetched" + requests.incrementAndGet() + "\"}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // In test mode with a test value for recommend_ctrl, CustomConfig.store files the
            // fetched value as that key's original and leaves "test" active. ad_exit has no test
            // value, so it goes straight into the active store.
            ads.setTestMode(true);
            ads.setLocalTestConfig("recommend_ctrl", "test");
            ads.loadTestConfig();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitUntil(() -> "1".equals(activity.ReturnConfigString("ad_exit", "0")));
            // Read only after ad_exit has arrived, so the fetch is stored, yet recommend_ctrl
            // still reads "test".
            assertEquals("test", activity.ReturnConfigString("recommend_ctrl", ""));

            // Advancing the main looper's clock five minutes runs the delayed refetch without real
            // waiting; its request then arrives from a background thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            waitUntil(() -> requests.get() == 2);
            // Leaving test mode restores each key's original, and the second fetch replaced
            // recommend_ctrl's original with "fetched2".
            activity.testDevelper(false);
            waitUntil(() -> "fetched2".equals(activity.ReturnConfigString("recommend_ctrl", "")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void adControlParamsReadTheControlValues() throws Exception {
        // Covers each fallback: a numeric flag, non-numeric text under ad_new_game, and no value
        // at all for replay and cold loading.
        active.edit().putString("ad_exit", "1").putString("ad_new_game", "abc").putString("hot_loading", "7").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        JSONObject flags = new JSONObject(activity.getAdControlParams("US"));
        // The object must hold 14 flags. "1" gives exit true, "abc" gives newGame false, an absent
        // replay gives true, hot_loading "7" gives 7, and an absent cold loading gives 5.
        assertEquals(14, flags.length());
        assertTrue(flags.getBoolean("exit"));
        assertFalse(flags.getBoolean("newGame"));
        assertTrue(flags.getBoolean("replay"));
        assertEquals(7, flags.getInt("hotLoading"));
        assertEquals(5, flags.getInt("coldLoading"));

        // The stored "7" is parsed; a missing key falls back to the default string, parsed, so "3"
        // gives 3.
        assertEquals(7, activity.ReturnConfigInt("hot_loading", "3"));
        assertEquals(3, activity.ReturnConfigInt("missing", "3"));
        assertEquals("x", activity.ReturnConfigString("missing", "x"));
    }

    @Test
    public void developerTestModeReplacesAndRestoresValues() {
        // Seeded before the activity exists, so it is the value developer mode must later restore.
        active.edit().putString("recommend_ctrl", "original").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Developer mode swaps in its own value, which begins with "{exe=1}"; leaving it brings
        // back "original".
        activity.testDevelper(true);
        assertTrue(activity.ReturnConfigString("recommend_ctrl", "").startsWith("{exe=1}"));
        activity.testDevelper(false);
        assertEquals("original", activity.ReturnConfigString("recommend_ctrl", ""));
        // A test value set while developer mode is on does not become the original, so leaving
        // still gives "original", not "second".
        activity.testDevelper(true);
        ads.setLocalTestConfig("recommend_ctrl", "second");
        activity.testDevelper(false);
        assertEquals("original", activity.ReturnConfigString("recommend_ctrl", ""));

        // Plug-in test mode on a key with no active value: the test value shows while on. Leaving
        // restores no original, so the default "b" comes back.
        ads.setTestMode(true);
        ads.setLocalTestConfig("aaa", "test");
        ads.loadTestConfig();
        assertEquals("test", activity.ReturnConfigString("aaa", "b"));
        activity.testDevelper(false);
        assertEquals("b", activity.ReturnConfigString("aaa", "b"));
    }

    @Test
    public void adsAreShownWhenIronSourceIsOn() throws Exception {
        MainActivity activity = startWithIronSource().get();
        // Idling after the call lets an answer posted to the main looper reach the log before it
        // is looked for.
        activity.showFullScreenGameover("gameover");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unityHeard().contains("senduUnity/OtherFullScreenAds/gameover,yes"));

        // Each round advances the clock a second, so a delayed interstitial reload can run before
        // the open ad is requested.
        waitUntil(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); return activity.isOpenAdLoaded(); });
        activity.showOpenAd("open_ad");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unityHeard().contains("MetaUnity/OpenAdCallback/true"));

        // isVideoReady is called off the main thread, as Unity calls it. waitUntil keeps idling
        // the main looper meanwhile, so any work handed to that thread can finish.
        FutureTask<Boolean> fromUnityThread = new FutureTask<>(activity::isVideoReady);
        new Thread(fromUnityThread).start();
        waitUntil(fromUnityThread::isDone);
        assertTrue(fromUnityThread.get());
        activity.showVideoAds("hint");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unityHeard().contains("senduUnity/DoVideoCallBack/hint,yes"));

        waitUntil(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); return activity.isOpenAdLoaded(); });
        // The show leaves its callback pending. The close on the next line has no open before it,
        // so that callback hears false, giving "failed,no".
        activity.showFullScreenGameover("failed");
        ads.getInnerListener().onAdClosed(AdType.IronSourceFull, 0); // as IronSourceAdManager reports a failed show
        assertTrue(unityHeard().contains("senduUnity/OtherFullScreenAds/failed,no"));

        // Expected to answer this fixed message whatever type it is given.
        activity.showFullScreen("any");
        assertTrue(unityHeard().contains("JobWorker/DoCallBack/abcd"));
    }

    @Test
    public void bannerIsShownAtTheBottomAndToggled() throws Exception {
        MainActivity activity = startWithIronSource().get();
        // The first call starts a banner loading, and idling lets it fill before the second call.
        // Afterwards the container must hold exactly one banner.
        activity.showBanner();
        shadowOf(Looper.getMainLooper()).idle();
        activity.showBanner();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The container is expected as the decor view's last child, anchored bottom centre.
        FrameLayout container = (FrameLayout) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(1, container.getChildCount());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        // hideBanner and visibilityBanner only switch the container between GONE and VISIBLE.
        activity.hideBanner();
        assertEquals(View.GONE, container.getVisibility());
        activity.visibilityBanner();
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void adsAnswerNoWhenIronSourceIsOff() {
        // With an empty store every IronSource flag reads as 0, so each request must answer no.
        // The video answer goes to a different Unity target than with IronSource on.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showFullScreenGameover("gameover");
        activity.showVideoAds("hint");
        activity.showOpenAd("open_ad");
        assertTrue(unityHeard().contains("senduUnity/OtherFullScreenAds/gameover,no"));
        assertTrue(unityHeard().contains("GameMaster(Clone)/DoVideoCallBack/hint,no"));
        assertTrue(unityHeard().contains("MetaUnity/OpenAdCallback/false"));

        // No video is ready, so the call returns false and shows a toast.
        assertFalse(activity.isVideoReady());
        assertNotNull(ShadowToast.getLatestToast());
        activity.showBanner();
        shadowOf(Looper.getMainLooper()).idle();
        // Even after two calls with an idle between them, the container stays empty.
        activity.showBanner();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertEquals(0, ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildCount());
    }

    @Test
    public void pausePanelAndResumeAd() throws Exception {
        ActivityController<MainActivity> controller = startWithIronSource();
        // A pause alone shows the pause panel. Resuming without a stop marks no trip to the
        // background, so onResume only reloads and the interstitial stays available.
        controller.pause();
        assertTrue(unityHeard().contains("MetaUnity/ShowPausePanel/1"));
        controller.resume();
        assertTrue("no resume ad without a trip to the background", ads.allowResumeAd());

        // After payOnResume(false) the next pause must not show the panel again, so the count
        // below stays 1.
        controller.get().payOnResume(false);
        // Stopping drops the started count to 0 while no full ad is showing, which marks the trip
        // to the background.
        controller.pause().stop();
        assertEquals(1, unityHeard().stream().filter("MetaUnity/ShowPausePanel/1"::equals).count());
        // This resume shows the resume ad, which takes the interstitial; half a second later the
        // panel is closed with "0".
        controller.restart().start().resume();
        assertFalse("the resume ad took the interstitial", ads.allowResumeAd());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(unityHeard().contains("MetaUnity/ShowPausePanel/0"));
    }

    /**
     * Replaces FirebaseAnalytics.logEvent and records each event as "name:action" instead of
     * sending it. The list is static and outlives a test, so the test clears it first.
     */
    @Implements(FirebaseAnalytics.class)
    public static class RecordingAnalytics {
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            events.add(name + ":" + params.getString("action"));
        }
    }

    /**
     * instrumentedPackages lets Robolectric apply the shadow to a Firebase class, which it does
     * not instrument by default.
     */
    @Test
    @Config(shadows = RecordingAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
    public void eventsReachFirebaseAnalytics() {
        RecordingAnalytics.events.clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().logEvent("three", "a", "b");
        controller.get().logEvent("two", "a");
        ads.logEvent("plugin", "a", "b");
        controller.pause().stop();
        // Expected order: the day-count event from setup, then the three direct calls (the
        // plug-in's goes through AdAppHelper.FIREBASE), then the event logged when the activity
        // goes to the background. The two-argument call records "two:a".
        assertEquals(List.of("continuous_day_count:days", "three:a", "two:a", "plugin:a", "退出_进入后台进程:进入后台进程"),
                RecordingAnalytics.events);
    }

    @Test
    public void dayStreakCountsConsecutiveDays() {
        SharedPreferences sp = app.getSharedPreferences("promotion_tracking", 0);
        // The first launch on an empty store starts the streak at 1 and records today's day
        // number.
        Robolectric.buildActivity(MainActivity.class).setup();
        long today = sp.getLong("last_open_day", -1);
        assertEquals(1, sp.getInt("continuous_day_count", 0));

        // getInstance keys on the application context, so an activity that was only built still
        // yields the same tracker.
        PromotionTracking tracking = PromotionTracking.getInstance(Robolectric.buildActivity(MainActivity.class).get());
        // On the same day nothing changes. Faking yesterday as the last day gives 2. Faking two
        // days ago breaks the streak, which starts again at 1 with today recorded.
        tracking.reportContinuousDayCount();
        assertEquals(1, sp.getInt("continuous_day_count", 0));
        sp.edit().putLong("last_open_day", today - 1).commit();
        tracking.reportContinuousDayCount();
        assertEquals(2, sp.getInt("continuous_day_count", 0));
        sp.edit().putLong("last_open_day", today - 2).commit();
        tracking.reportContinuousDayCount();
        assertEquals(1, sp.getInt("continuous_day_count", 0));
        assertEquals(today, sp.getLong("last_open_day", -1));
    }

    @Test
    public void relaunchExtrasReachUnity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The target extra is forwarded to Unity, while an empty dailyCollection sends no
        // setNoticeDaily message.
        controller.newIntent(new Intent().putExtra("target", "level3").putExtra("dailyCollection", ""));
        assertTrue(unityHeard().contains("DesignColorStyle/setNoticeTarget/level3"));
        assertFalse(unityHeard().stream().anyMatch(message -> message.contains("setNoticeDaily")));
    }

    @Test
    public void shareAsksPermissionThenSharesTheImage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String shot = new File(activity.getExternalFilesDir(null), "shot.png").getPath();
        // Sharing first requests storage permissions, with WRITE_EXTERNAL_STORAGE as the second
        // one asked for; Robolectric records the request as a started activity.
        activity.shared(shot);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // A denial (-1 is PERMISSION_DENIED) for request code 1 still lets the share go ahead. The
        // share carries a FileProvider uri and grants the receiver read access.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.gallatia.topbubble.fileprovider", stream.getAuthority());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Even result code 0 (RESULT_CANCELED) from the share must reach Unity as success.
        shadowOf(activity).receiveResult(share, 0, null);
        assertTrue(unityHeard().contains("GameControl/shareFinish/success"));
    }

    @Test
    public void startGooglePlayOpensTheStorePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Expects the Play Store app, targeted by its package, with the app's details page as
        // data.
        activity.startGooglePlay();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.gallatia.topbubble", store.getDataString());
    }

    @Test
    public void logSwitchAndPackageCheck() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // logSwitch sets Utils.logFlag, so only the message logged while it is on reaches the log.
        activity.logSwitch(false);
        Utils.Log("switch", "off");
        activity.logSwitch(true);
        Utils.Log("switch", "on");
        assertEquals(1, ShadowLog.getLogsForTag("switch").size());

        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // A package registered with Robolectric's package manager is found by getPackageInfo. An
        // unknown name throws NameNotFoundException, and isAvailable then gives false.
        shadowOf(app.getPackageManager()).installPackage(other);
        assertTrue(Utils.isAvailable(app, "com.example.other"));
        assertFalse(Utils.isAvailable(app, "com.example.missing"));
    }
}
