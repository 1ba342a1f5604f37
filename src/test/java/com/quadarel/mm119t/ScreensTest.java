/*
 * Robolectric tests of three screens: the MM119R_Preference settings items, the ResponseActivity
 * reply notice and the MM119R_GPS layout. Each test builds its activity with setup() and checks
 * the intents it starts, the dialog it shows, its window flags or its views.
 */
package com.quadarel.mm119t;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void settingsItemsOpenLocationSettingsMainScreenAndExit() {
        MM119R_Preference settings = Robolectric.buildActivity(MM119R_Preference.class).setup().get();
        PreferenceScreen root = settings.getPreferenceScreen();

        // onPreferenceTreeClick is called directly with the root screen and each item, standing in
        // for a tap.
        settings.onPreferenceTreeClick(root, settings.findPreference("UseGPS"));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        settings.onPreferenceTreeClick(root, settings.findPreference("EndPreference"));
        assertEquals(MM119R_Main.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The agreement item both finishes the settings screen and starts AgreeCheck.
        settings.onPreferenceTreeClick(root, settings.findPreference("AgreeCheck"));
        assertTrue(settings.isFinishing());
        assertEquals(AgreeCheck.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.onPreferenceTreeClick(root, settings.findPreference("Exit"));
        // Exit ends the whole process rather than only the activity.
        assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void replyNoticeShowsOverLockScreenAndClosesOnYes() {
        ResponseActivity reply = Robolectric.buildActivity(ResponseActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("응답이 도착하였습니다.", shadowOf(dialog).getMessage().toString());
        assertEquals("응답 메세지", shadowOf(dialog).getTitle().toString());
        // FLAG_SHOW_WHEN_LOCKED on the window lets the notice appear above the lock screen.
        assertTrue((reply.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing Yes finishes the activity; the wait covers any work the click posts.
        Wait.until(reply::isFinishing);
    }

    @Test
    public void gpsScreenShowsItsLayout() {
        MM119R_GPS gps = Robolectric.buildActivity(MM119R_GPS.class).setup().get();
        ViewGroup content = gps.findViewById(android.R.id.content);
        // The content frame holds one child, and the screen has a support action bar.
        assertEquals(1, content.getChildCount());
        assertNotNull(gps.getSupportActionBar());
    }
}
