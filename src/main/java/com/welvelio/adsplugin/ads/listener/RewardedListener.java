/*
 * Set through AdAppHelper.setRewardedListener, which passes it on to IronSourceAdManager.
 */
package com.welvelio.adsplugin.ads.listener;

public interface RewardedListener {
    void onReward();

    void onRewardCancel();
}
