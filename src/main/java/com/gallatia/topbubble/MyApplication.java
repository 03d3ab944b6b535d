/*
 * Sets up the process before any activity starts: it sets the StrictMode VM policy, initialises
 * the Facebook SDK and app-event logging, and gives AdAppHelper the app's Firebase helper. It then
 * fills an AppWelcomeConfig with icon, texts, colours and the intent for MainActivity, and passes
 * it to AdAppHelper.init to drive the welcome screen.
 */
package com.gallatia.topbubble;

import android.content.Intent;
import android.graphics.Color;
import android.os.StrictMode;

import androidx.multidex.MultiDexApplication;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.entity.AppWelcomeConfig;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // The policy is built from a fresh builder, so the installed VM policy has no detections
        // turned on.
        StrictMode.setVmPolicy(builder.build());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
        //facebook初始化
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        //AdAppHelper引入外部的Firebase的类，确保使用同一个
        AdAppHelper.FIREBASE = Firebase.getInstance(getApplicationContext());

        // 进入首页配置
        AppWelcomeConfig welcomeConfig = new AppWelcomeConfig();
        welcomeConfig.appIcon = R.mipmap.app_icon;          //app图标
        welcomeConfig.appName = getString(R.string.app_name);//应用名
        welcomeConfig.backGroundColor = Color.BLACK;        //背景色
        welcomeConfig.privacyLink = getResources().getText(R.string.welcome_privacy);               //隐私政策连接文字
        welcomeConfig.termLink = getResources().getText(R.string.welcome_terms);               //服务条款连接文字
        welcomeConfig.termText = getResources().getText(R.string.welcome_statement);               //声明文字
        welcomeConfig.debug = false;                        //调试模式，生成环境下一定要关闭
        welcomeConfig.startBtnBg = R.drawable.splash_start_button_bg;
        welcomeConfig.startBtnColor = Color.WHITE;
        welcomeConfig.titleColor = Color.WHITE;
        welcomeConfig.subTitleColor = Color.WHITE;
        welcomeConfig.checkOffColor = Color.WHITE;
        welcomeConfig.textLinkColor = Color.argb(255,0,153,153);
        // The welcome flow opens MainActivity through this intent once it is done.
        welcomeConfig.mainIntent = new Intent(this, MainActivity.class);
        AdAppHelper.getInstance(getApplicationContext()).init(welcomeConfig);
    }
}
