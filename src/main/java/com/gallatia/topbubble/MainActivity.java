/*
 * Hosts the Unity player and acts as the bridge between Unity scripts and the ad, remote-config
 * and analytics helpers. Unity calls its public methods for banners, full-screen, rewarded and
 * open ads, config lookups, image sharing and app exit. The banner, rewarded-video and open-ad
 * calls move to the UI thread with runOnUiThread, call AdAppHelper, and report results back
 * through UnityPlayer.UnitySendMessage, often as "name,yes" or "name,no" strings. onCreate starts
 * a five-minute CustomConfig reload loop that onDestroy cancels. Sharing runs through shared,
 * onRequestPermissionsResult, sharedImage and onActivityResult, linked by sharePath and request
 * codes 1 and 2.
 */
package com.gallatia.topbubble;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.listener.RewardedListener;
import com.welvelio.adsplugin.ads.listener.ShowFullAdCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class MainActivity extends com.unity3d.player.UnityPlayerActivity {

    SharedPreferences sp;
    SharedPreferences.Editor edit;
    /**
     * Drives the config reload loop; onDestroy clears all of its pending callbacks.
     */
    Handler customConfigHandle;
    private FirebaseAnalytics mFireInstance;

    /**
     * Null until the first showBanner call; after that it is reused, so visibilityBanner and
     * hideBanner do nothing before then.
     */
    private FrameLayout mBannerLayout;
    /**
     * Holds the image path while the permission dialog is open, so onRequestPermissionsResult can
     * share it after the asynchronous reply.
     */
    private String sharePath = "";
    private static String[] PERMISSIONS_STORAGE = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Must match the check in onRequestPermissionsResult; sharing uses 2, so the two requests stay
     * apart.
     */
    private static int REQUEST_PERMISSION_CODE = 1;

    Handler handler;
    String videoName = "";
    AnimationDrawable animationDrawable = null;
    String TAG = "Mainactivity";
    long fullFirsttime = 0;
    /**
     * Written on the UI thread inside isVideoReady and read on the caller's thread after the
     * latch; volatile keeps that write visible.
     */
    volatile boolean videoFlag = false;
    /**
     * Set from Unity through payOnResume; when false, onPause does not ask Unity for the pause
     * panel.
     */
    boolean payOnResumeFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 远程配置数据五分钟拉取一次
        customConfigHandle = new Handler();
        // The loop is armed before the first load, so the first reload comes five minutes after
        // this initial one. onDestroy removes these callbacks.
        loopLoadCustomConfig();
        //远程配置数据获取
        CustomConfig.init(getApplicationContext());
        // init runs before the first load, and the looped reloads start only five minutes later,
        // so the config is always initialised before they run.
        CustomConfig.loadConfig();
        // The listener set here does nothing; each showVideoAds call replaces it with one that
        // reports to Unity.
        AdAppHelper.getInstance(getApplicationContext()).setRewardedListener(new RewardedListener() {
            @Override
            public void onReward() {

            }

            @Override
            public void onRewardCancel() {

            }
        });
        PromotionTracking.getInstance(this).reportContinuousDayCount();


        // Created last in onCreate, but onResume always runs after onCreate, so its postDelayed
        // never sees null.
        handler = new Handler();
    }

    /**
     * 每隔5分钟拉取一次远程配置的数据
     */
    void loopLoadCustomConfig() {
        // Each run schedules the next, so one activity keeps a single callback pending until
        // onDestroy removes it.
        customConfigHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomConfig.loadConfig();
                loopLoadCustomConfig();
            }
        }, 5 * 60 * 1000);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    // 获取广告参数信息
    public String getAdControlParams(String countryCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            //广告控制
            boolean newGame = parseInt(AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("ad_new_game", "1")) == 1;
            boolean exit = parseInt(AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("ad_exit", "0")) == 1;
            boolean replay = parseInt(AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("ad_replay", "1")) == 1;
            //------------------主页-------------------
            boolean statistics = parseInt(AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("ad_statistics", "1")) == 1;
            boolean options = parseInt(AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("ad_options", "1")) == 1;
            boolean theme = parseInt(AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("ad_theme", "1")) == 1;
            boolean threeCards = parseInt(AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("ad_3_cards", "0")) == 1;
            boolean daily = parseInt(AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("ad_daily", "1")) == 1;
            boolean dailyPlay = parseInt(AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("ad_daily_play", "1")) == 1;
            //------------------其他-------------------
            boolean score = parseInt(AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("ad_score", "1")) == 1;
            boolean winGame = parseInt(AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("ad_win_game", "1")) == 1;


            // 间隔控制
            int undoHitInterval = parseInt(AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("ad_undo_hit_interval", "5"));

            // 冷启/热启间隔控制
            int coldLoading = parseInt(AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("cold_loading", "5"));
            int hotLoading = parseInt(AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("hot_loading", "3"));

            // The JSON keys differ from the remote keys (ad_3_cards becomes threeCards), so the
            // Unity side must read these names.
            jsonObject.put("newGame", newGame);
            jsonObject.put("exit", exit);
            jsonObject.put("replay", replay);
            jsonObject.put("statistics", statistics);
            jsonObject.put("options", options);
            jsonObject.put("theme", theme);
            jsonObject.put("threeCards", threeCards);
            jsonObject.put("daily", daily);
            jsonObject.put("dailyPlay", dailyPlay);
            jsonObject.put("winGame", winGame);
            jsonObject.put("score", score);
            jsonObject.put("undoHitInterval", undoHitInterval);
            jsonObject.put("coldLoading", coldLoading);
            jsonObject.put("hotLoading", hotLoading);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Never throws: null, empty or non-numeric text returns 0, so "12" gives 12 and "1.5" gives 0.
     */
    private int parseInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception ignored) {
        }
        return 0;
    }


    /**
     * On the first call it adds a container to the window's decor view; later calls make it
     * visible again. Each call then asks for a fresh banner and puts it in the container.
     */
    public void showBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mBannerLayout == null) {
                    mBannerLayout = new FrameLayout(MainActivity.this);
                    ViewGroup decor = (ViewGroup) getWindow().getDecorView();
                    // Added full size first; the LayoutParams set below then shrink it to a bottom
                    // strip.
                    decor.addView(mBannerLayout,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    mBannerLayout.setVisibility(View.VISIBLE);
                }

                // The strip is 50dp tall; on a density of 3.0, for example, h is 150 px.
                int h = Utils.dip2px(MainActivity.this, 50);
                // 创建LayoutParams
                FrameLayout.LayoutParams adslayoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, h);
                adslayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                mBannerLayout.setLayoutParams(adslayoutParams);

                // Clears the old banner view first, so repeated calls never stack banners inside
                // the container.
                mBannerLayout.removeAllViews();
                AdAppHelper.getInstance(getApplicationContext()).loadNewBanner();
                View v = AdAppHelper.getInstance(getApplicationContext()).getBanner();
                // getBanner returns null right after a load request when no banner is ready yet;
                // that case only logs a failure and leaves the strip empty.
                if (v != null) {

                    mBannerLayout.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, h));

                    logEvent("首页banner加载成功", "首页banner加载成功", "");
                    Utils.Log("bottomBanner", "展示bottomBanner成功");

                } else {

                    logEvent("首页banner加载失败", "首页banner加载失败", "");
                    Utils.Log("bottomBanner", "展示bottomBanner失败");
                }
            }
        });
    }


    /**
     * Makes the existing container visible without loading a new banner.
     */
    public void visibilityBanner() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mBannerLayout != null) {

                    Utils.Log("visibilityBanner", "visibilityBanner");
                    mBannerLayout.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * GONE keeps the container and its banner attached, so visibilityBanner can show it again
     * without a reload.
     */
    public void hideBanner() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mBannerLayout != null) {

                    Utils.Log("hideBanner", "hideBanner");
                    mBannerLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reads the two extras from the intent that brought the running activity back, and passes
        // each to the Unity object DesignColorStyle.
        String target = intent.getStringExtra("target");
        String dailyCollection = intent.getStringExtra("dailyCollection");
        try {
            // A null or empty extra is skipped, so Unity gets a message only for values that are
            // actually present.
            if (target != null && !"".equals(target))
                UnityPlayer.UnitySendMessage("DesignColorStyle", "setNoticeTarget", target);
            if (dailyCollection != null && !"".equals(dailyCollection))
                UnityPlayer.UnitySendMessage("DesignColorStyle", "setNoticeDaily", dailyCollection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the ad helper's test mode; a local config is installed only when isTest is true,
     * but loadTestConfig runs either way.
     */
    public void testDevelper(boolean isTest) {

        AdAppHelper.getInstance(getApplicationContext()).setTestMode(isTest);
        if (isTest) {
            AdAppHelper.getInstance(getApplicationContext()).setLocalTestConfig("recommend_ctrl", "{exe=1},{home_count=1},{home_ad1=1|com.example.cardgame|http://images.promo.example/games/cardgame_full.jpg|http://images.promo.example/games/cardgame_banner.png|market://details?id=com.example.cardgame|2|3|3}");
        }
        AdAppHelper.getInstance(getApplicationContext()).loadTestConfig();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String v = AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("aaa", "b");
                Utils.Log("testDevelper", "value=" + v);

            }
        });

    }

    /**
     * Shows no ad; it only sends a fixed message to the Unity JobWorker object.
     */
    public void showFullScreen(String type) {
        UnityPlayer.UnitySendMessage("JobWorker", "DoCallBack", "abcd");
    }

    /**
     * Unlike the banner and video calls, this runs on the caller's thread; the callback reports to
     * Unity as "type,yes" or "type,no", for example "win,yes" for type "win".
     */
    public void showFullScreenGameover(String type) {

        Log.e("调用全屏", "调用全屏");
        AdAppHelper.getInstance(getApplicationContext()).showFullAd(type, new ShowFullAdCallback() {
            @Override
            public void finish(boolean isShow) {
                if (isShow) {
                    Utils.Log("otherFullScreen", "otherFullScreen   success");
                    UnityPlayer.UnitySendMessage("senduUnity", "OtherFullScreenAds", type + ",yes");
                } else {
                    Utils.Log("otherFullScreen", "otherFullScreen   不能加载");
                    UnityPlayer.UnitySendMessage("senduUnity", "OtherFullScreenAds", type + ",no");
                }
            }
        });


    }

    public boolean isVideoReady() {

        // Unity calls this from its own thread, so the answer waits for the check on the UI thread.
        final CountDownLatch checked = new CountDownLatch(1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Asks for a load, then checks readiness right away, so true means an ad was
                // already cached before this call.
                AdAppHelper.getInstance(getApplicationContext()).loadNewRewardedVideoAd(0);
                logEvent("请求激励视频是否准备好", "请求激励视频是否准备好", "0");
                if (AdAppHelper.getInstance(getApplicationContext()).isVideoReady(0)) {

                    Utils.Log("请求激励视频准备好", "激励视频准备好  成功");
                    logEvent("请求激励视频准备好", "请求激励视频准备好", "1");
                    videoFlag = true;

                } else {
                    videoFlag = false;
                    Toast.makeText(MainActivity.this, "The video is not ready yet,please try again later!", Toast.LENGTH_SHORT).show();
                    Utils.Log("请求激励视频没准备好", "请求激励视频没准备好");
                    logEvent("请求激励视频没准备好", "请求激励视频没准备好", "1");
                }
                checked.countDown();
            }
        });

        try {
            // Blocks until the UI-thread check has counted down, so videoFlag holds this call's
            // result.
            checked.await();
        } catch (InterruptedException e) {
            // If interrupted, the thread's interrupt flag is restored and the method returns
            // whatever videoFlag held before.
            Thread.currentThread().interrupt();
        }
        return videoFlag;
    }


    /**
     * The reply goes back to Unity through the listener set below, tagged with s, for example
     * "bonus,yes" after a full view or "bonus,no" when it is closed early.
     */
    public void showVideoAds(String s) {

        videoName = s;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                System.out.println("点击观看video视频广告:" + s);
                // Replacing the shared listener on every call ties the callbacks to this request's
                // s; a later call before this ad ends would replace it again.
                AdAppHelper.getInstance(getApplicationContext()).setRewardedListener(new RewardedListener() {
                    @Override
                    public void onReward() {
                        Utils.Log("showVideoAds ", "showVideoAds close");
                        UnityPlayer.UnitySendMessage("senduUnity", "DoVideoCallBack", s + ",yes");

                        Utils.Log("激励视频观看完成", "激励视频观看完成");

                        logEvent("激励视频观看完成", "激励视频观看完成", "1");
                    }

                    @Override
                    public void onRewardCancel() {
                        Utils.Log("showVideoAds ", "showVideoAds close onRewardCancel");
                        UnityPlayer.UnitySendMessage("senduUnity", "DoVideoCallBack", s + ",no");

                        logEvent("激励视频中途关闭", "激励视频中途关闭", "1");
                    }
                });

                AdAppHelper.getInstance(getApplicationContext()).loadNewRewardedVideoAd(0);

                logEvent("激励视频机会数", "激励视频机会数", "0");

                if (AdAppHelper.getInstance(getApplicationContext()).isVideoReady(0)) {

                    AdAppHelper.getInstance(getApplicationContext()).showVideoAd(s);

                    Utils.Log("激励视频展示数", "激励视频展示数  成功");
                    logEvent("激励视频展示数", "激励视频展示数", "1");
                } else {
                    Utils.Log("激励视频没准备好", "激励视频没准备好");
                    // When no ad is ready, the "no" reply goes to GameMaster(Clone), not
                    // senduUnity, so the Unity side must listen on that object.
                    UnityPlayer.UnitySendMessage("GameMaster(Clone)", "DoVideoCallBack", s + ",no");
                    logEvent("激励视频没准备好", "激励视频没准备好", "1");
                }

            }
        });
    }

    /**
     * Unlike parseInt above, this uses Integer.parseInt directly, so a non-numeric value or
     * default throws NumberFormatException back to the caller.
     */
    public int ReturnConfigInt(String pos, String defaultValue) {

        int resultConfig = Integer.parseInt(AdAppHelper.getInstance(this).getCustomCtrlValue(pos, defaultValue));

        Utils.Log("ConfigContent", "ConfigContent = " + resultConfig);

        return resultConfig;
    }

    public String ReturnConfigString(String pos, String defaultValue) {

        String resultConfig = AdAppHelper.getInstance(this).getCustomCtrlValue(pos, defaultValue);
        Utils.Log("ConfigContent", "ConfigContent = " + resultConfig);
        return resultConfig;
    }

    @Override
    protected void onDestroy() {
        // Stops the config reload loop so no reload runs after the activity is gone.
        customConfigHandle.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public boolean isOpenAdLoaded() {
        return AdAppHelper.getInstance(getApplicationContext()).isOpenAdLoaded();
    }

    public void showOpenAd(String configKey) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdAppHelper.getInstance(getApplicationContext()).loadNewOpenAd();
                // The load is requested just before showing; the callback's boolean reaches
                // Unity's MetaUnity as "true" or "false".
                AdAppHelper.getInstance(getApplicationContext()).showOpenAd(MainActivity.this, configKey, isLoaded -> UnityPlayer.UnitySendMessage("MetaUnity", "OpenAdCallback", "" + isLoaded));
            }
        });
    }

    /**
     * Unity sets this to stop the pause panel from being requested the next time the activity
     * pauses.
     */
    public void payOnResume(boolean pay) {
        payOnResumeFlag = pay;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both conditions must hold: the helper allows resume ads and Unity has not turned
        // payOnResumeFlag off.
        if (AdAppHelper.getInstance(getApplicationContext()).allowResumeAd() && payOnResumeFlag) {

            UnityPlayer.UnitySendMessage("MetaUnity", "ShowPausePanel", "1");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When resume ads are not allowed, Unity is told 500 ms later to clear the pause panel
        // with "0".
        if (!AdAppHelper.getInstance(getApplicationContext()).allowResumeAd()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    UnityPlayer.UnitySendMessage("MetaUnity", "ShowPausePanel", "0");
                }
            }, 500);
        }

        AdAppHelper.getInstance(getApplicationContext()).onResume();

    }

    public void startGooglePlay() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationInfo().packageName));
        // Limits the link to the Play Store app; if it is missing, the exception below is
        // swallowed and nothing opens.
        intent.setPackage("com.android.vending");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }


    private void quitSelf() {
        int pid = android.os.Process.myPid();//获得当前应用的pid
        android.os.Process.killProcess(pid);//杀死当前应用的进程
        System.exit(0);//0正常退出

    }

    /**
     * Lazily creates the instance; if getInstance throws, it stays null and later calls try again.
     */
    private FirebaseAnalytics getFirebaseAnalytics() {
        if (mFireInstance == null) {
            try {
                // 初始化Firebase的实例，准备接收日志数据
                mFireInstance = FirebaseAnalytics.getInstance(this);
            } catch (Exception e) {
            }
        }
        return mFireInstance;
    }

    /**
     * Events go through the Firebase helper class, the same one MyApplication gives to
     * AdAppHelper.
     */
    public void logEvent(String name, String action, String label) {

        Firebase.getInstance(this).logEvent(name, action, label);
    }

    public void logEvent(String name, String action) {
        Log.i("收到统计事件：", name + ":" + action);
        Firebase.getInstance(this).logEvent(name, action);
    }


    /**
     * Shares directly when write access is already granted; otherwise it asks for both storage
     * permissions and onRequestPermissionsResult finishes the share.
     */
    public void shared(String imgPath) {

        this.sharePath = imgPath;
        //如果是6.0以上，先申请读取存储空间的权限，然后进行下一步操作
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            //获取读写存储空间的权限
            int checkWritePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            //如果没有写权限
            if (checkWritePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);

            } else {
                sharedImage(imgPath);
            }
        } else {
            sharedImage(imgPath);
        }


    }

    public void sharedImage(String imgPath) {

        File imgFile = new File(imgPath);
        // Android 7+ refuses file:// URIs in an outgoing intent, so the image goes through FileProvider.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imgFile);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);//设置分享行为
        share.putExtra(Intent.EXTRA_STREAM, uri);//设置分享内容的uri
        share.setType("image/*");//设置分享内容的类型
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Request code 2 is what onActivityResult checks to tell Unity the share finished.
        startActivityForResult(share,2);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "success" is sent whatever resultCode the share target returned, including a cancel.
        if (requestCode == 2){
            UnityPlayer.UnitySendMessage("GameControl", "shareFinish","success");
        }
    }

    public void logSwitch(boolean flag) {

        Utils.logFlag = flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Grant results are only logged; the share then goes ahead whichever way the user
        // answered, as long as the result arrays are not empty.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                Log.i("MainActivity", "申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i]);
            }
            // 分享只发起一次
            if (permissions.length > 0) {
                sharedImage(sharePath);
            }
        }
    }

    public void checkIphonePackageName(String packageName) {
        Utils.isAvailable(this, packageName);
    }


    /**
     * Posts the process kill 100 ms later instead of ending the process inside the call.
     */
    public void closeApp() {
        Log.e("hhahahahahah", "关闭app");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //关闭应用整个进程
                int pid = android.os.Process.myPid();//获得当前应用的pid
                android.os.Process.killProcess(pid);//杀死当前应用的进程
                System.exit(0);//0正常退出
            }
        }, 100);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Logged on every stop, including when another activity such as the share target covers
        // this one.
        logEvent("退出_进入后台进程", "进入后台进程", "");
    }
}
