/*
 * Builds the welcome screen from the AppWelcomeConfig that AdAppHelper holds and colours each
 * text, the check box and the start button from it. The start button is the only way forward.
 * Until the box is checked it only shows a toast. Once the box is checked it records acceptance,
 * opens mainIntent and closes this screen.
 */
package com.welvelio.adsplugin.ads.activity;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.R;
import com.welvelio.adsplugin.ads.entity.AppWelcomeConfig;

/**
 * The first-launch screen: the app's welcome config with its privacy and terms links. Start with
 * the check on stores "adsplugin_privacy_accepted" in the default preferences and opens the
 * config's mainIntent.
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adsplugin_activity_welcome);
        // AdAppHelper.init must have handed in the config before this screen is created, because
        // every line below reads from it.
        final AppWelcomeConfig config = AdAppHelper.getInstance(this).getWelcomeConfig();

        findViewById(R.id.adsplugin_welcome_root).setBackgroundColor(config.backGroundColor);
        ((ImageView) findViewById(R.id.adsplugin_welcome_icon)).setImageResource(config.appIcon);
        showText(R.id.adsplugin_welcome_name, config.appName, config.titleColor);
        showText(R.id.adsplugin_welcome_statement, config.termText, config.subTitleColor);
        showText(R.id.adsplugin_welcome_privacy, config.privacyLink, config.textLinkColor);
        showText(R.id.adsplugin_welcome_terms, config.termLink, config.textLinkColor);

        final CheckBox check = findViewById(R.id.adsplugin_welcome_check);
        // The first state set that matches wins. A checked box takes textLinkColor, and the empty
        // set matches every other state, which gives checkOffColor.
        check.setButtonTintList(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{config.textLinkColor, config.checkOffColor}));

        Button start = findViewById(R.id.adsplugin_welcome_start);
        start.setBackgroundResource(config.startBtnBg);
        start.setTextColor(config.startBtnColor);
        start.setOnClickListener(v -> {
            if (!check.isChecked()) {
                Toast.makeText(this, R.string.adsplugin_accept_first, Toast.LENGTH_SHORT).show();
                return;
            }
            // apply writes the flag asynchronously. Later launches read it to skip this screen, as
            // AppFlowTest checks.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("adsplugin_privacy_accepted", true).apply();
            startActivity(config.mainIntent);
            // Finishing takes this screen off the back stack, so Back from mainIntent's activity
            // does not return here.
            finish();
        });
    }

    private void showText(int id, CharSequence text, int color) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setTextColor(color);
        view.setLinkTextColor(color);
        // The movement method makes link spans in the text respond to taps; without it privacyLink
        // and termLink would show but not open.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
