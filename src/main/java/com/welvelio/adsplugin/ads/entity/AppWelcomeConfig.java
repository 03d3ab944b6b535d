package com.welvelio.adsplugin.ads.entity;

import android.content.Intent;

/**
 * What WelcomeActivity shows, and the intent it starts once the privacy terms are accepted.
 */
public class AppWelcomeConfig {
    public int appIcon;
    public String appName;
    public int backGroundColor;
    public CharSequence privacyLink;
    public CharSequence termLink;
    public CharSequence termText;
    public boolean debug;
    public int startBtnBg;
    public int startBtnColor;
    public int titleColor;
    public int subTitleColor;
    public int checkOffColor;
    public int textLinkColor;
    public Intent mainIntent;
}
