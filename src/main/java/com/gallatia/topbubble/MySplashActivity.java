/*
 * Routing screen that sends the user to the plugin's WelcomeActivity until the privacy flag in the
 * default shared preferences is true, and straight to MainActivity afterwards; it finishes itself
 * in both cases.
 */
package com.gallatia.topbubble;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import com.welvelio.adsplugin.ads.activity.WelcomeActivity;

public class MySplashActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key counts as not accepted, so a first launch always shows the welcome screen.
        boolean privacyAllowed = sp.getBoolean("adsplugin_privacy_accepted",false);

        if (!privacyAllowed){
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
            finish();
        }else {
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
    }


}
