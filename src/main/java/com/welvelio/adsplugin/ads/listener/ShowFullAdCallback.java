package com.welvelio.adsplugin.ads.listener;

/**
 * Answers a full-screen ad request: true once the ad was shown, false when none could be.
 */
public interface ShowFullAdCallback {
    void finish(boolean isShow);
}
