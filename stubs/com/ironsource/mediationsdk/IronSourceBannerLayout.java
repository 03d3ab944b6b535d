// Stand-in for the IronSource SDK's banner view: once loaded it holds one plain placeholder, a
// solid block with the word "Ad".
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IronSourceBannerLayout extends FrameLayout {

    public IronSourceBannerLayout(Activity activity) {
        super(activity);
    }

    void showAd() {
        TextView ad = new TextView(getContext());
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(0, 120, 60));
        ad.setGravity(Gravity.CENTER);
        int width = (int) (320 * getResources().getDisplayMetrics().density);
        removeAllViews();
        addView(ad, new LayoutParams(width, LayoutParams.MATCH_PARENT));
    }
}
