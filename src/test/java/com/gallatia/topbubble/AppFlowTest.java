/*
 * Checks the launch path under Robolectric. The Application wires Firebase and the welcome config
 * into the plug-in. The splash chooses WelcomeActivity or MainActivity by the stored privacy flag.
 * The welcome screen's start button needs the check. Each test starts from a new Application with
 * empty preferences, and the splash test relies on that for its first run.
 */
package com.gallatia.topbubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.R;
import com.welvelio.adsplugin.ads.activity.WelcomeActivity;
import com.welvelio.adsplugin.ads.entity.AppWelcomeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartHandsFirebaseAndWelcomeConfigToThePlugin() {
        // Robolectric creates the Application class named in the manifest, so passing here means
        // MyApplication's startup has already run.
        assertTrue(app instanceof MyApplication);
        // Firebase.getInstance returns its cached instance for the same application context, so
        // sameness shows the app set AdAppHelper.FIREBASE to its own logger.
        assertSame(Firebase.getInstance(app), AdAppHelper.FIREBASE);
        AppWelcomeConfig config = AdAppHelper.getInstance(app).getWelcomeConfig();
        assertEquals("Top Bubble", config.appName);
        assertEquals(MainActivity.class.getName(), config.mainIntent.getComponent().getClassName());
    }

    @Test
    public void splashRoutesByPrivacyFlag() {
        // setup drives the activity through create, start and resume. With no flag stored yet, the
        // splash must start WelcomeActivity and finish itself.
        MySplashActivity first = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // commit writes synchronously, so the next splash sees the flag at once.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("adsplugin_privacy_accepted", true).commit();
        MySplashActivity again = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void welcomeStartNeedsTheCheck() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("Top Bubble", ((TextView) welcome.findViewById(R.id.adsplugin_welcome_name)).getText().toString());
        assertEquals("Privacy Policy", ((TextView) welcome.findViewById(R.id.adsplugin_welcome_privacy)).getText().toString());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        // The box starts unchecked, so this click only shows the toast. No flag is stored, no next
        // activity starts, and the screen stays open.
        welcome.findViewById(R.id.adsplugin_welcome_start).performClick();
        assertFalse(prefs.getBoolean("adsplugin_privacy_accepted", false));
        assertFalse(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertEquals(app.getString(R.string.adsplugin_accept_first), ShadowToast.getTextOfLatestToast());

        ((CheckBox) welcome.findViewById(R.id.adsplugin_welcome_check)).setChecked(true);
        // Once the box is checked, the same click stores the flag, starts mainIntent (which points
        // at MainActivity) and finishes the welcome screen.
        welcome.findViewById(R.id.adsplugin_welcome_start).performClick();
        assertTrue(prefs.getBoolean("adsplugin_privacy_accepted", false));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
