/*
 * Robolectric tests of the JsToNative bridge that the main screen registers on its web view as
 * MM119T. MainScreen.start brings up MM119R_Main with a phone number and granted permissions. The
 * tests then call bridge methods as the page would and check the effects: preferences, the
 * agreement provider's row, the report.txt status file, the last broadcast, Wi-Fi state, scripts
 * loaded into the web view, started activities, toasts, the spinner dialog and notifications.
 */
package com.quadarel.mm119t;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.quadarel.customWebView.JsToNative;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * Asserts that the provider holds a single row, so repeated agreements leave one row, and
     * returns that row's Customer_Agreement value.
     */
    private static String latestAgreement(Application app) {
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://go.fire.provider.report"), null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(c.getColumnIndex("Customer_Agreement"));
        }
    }

    @Test
    public void agreementIsStoredThenStatusWrittenBroadcastAndWifiSwitchedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MM119R_Main main = MainScreen.start(new Intent(), "01012345678");
        // Wi-Fi is switched off before agreeing, so the later isWifiEnabled check shows that
        // setAgree turned it on.
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        JsToNative bridge = MainScreen.bridge();

        bridge.setAgree();
        File report = new File(main.getFilesDir(), "report.txt");
        // report.txt appears asynchronously, so the test waits for the file before checking the
        // state that setAgree recorded.
        Wait.until(report::exists);
        assertEquals(1, MM119R_Main.pref.getInt("Customer_Agreement", 0));
        assertFalse(MM119R_Main.pref.getBoolean("appFirst", true));
        assertEquals("1", latestAgreement(app));
        assertEquals(1, new DataProvider().getAuthkey());
        // The file holds "name : ON/OFF" lines ending in CRLF. Mobile data was on and Wi-Fi off
        // when it was written, so data reads ON and Wi-Fi OFF.
        assertTrue(Files.readString(report.toPath()).startsWith("dataNetwork : ON\r\nwifiNetwork : OFF\r\ngpsProvider : ON\r\nnetworkProvider : ON\r\nagpsProvider : ON"));
        // Takes the last broadcast sent, which must be the report intent with intentFlag start.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("android.intent.KOR_GO_FIRE_REPORT", sent.getAction());
        assertEquals("start", sent.getStringExtra("intentFlag"));
        assertTrue(app.getSystemService(WifiManager.class).isWifiEnabled());

        // on a Wi-Fi-only tablet: no mobile radio and no mobile data setting
        Settings.Secure.putString(app.getContentResolver(), "mobile_data", null);
        // Without a mobile_data setting or a mobile network, the next report shows data OFF. Wi-Fi
        // now reads ON because the first agreement switched it on.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // The old file is deleted so that the read below sees the one written by the second
        // setAgree; idling the main looper runs that call's posted work.
        report.delete();
        bridge.setAgree();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1", latestAgreement(app));
        assertTrue(Files.readString(report.toPath()).startsWith("dataNetwork : OFF\r\nwifiNetwork : ON"));
        // doAgree("false") stores 0 both in the preference and in the provider's single row.
        bridge.doAgree("false");
        assertEquals(0, MM119R_Main.pref.getInt("Customer_Agreement", 1));
        assertEquals("0", latestAgreement(app));
    }

    @Test
    public void deviceStatusCallsAnswerThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MM119R_Main main = MainScreen.start(new Intent(), "+821012345678");
        JsToNative bridge = MainScreen.bridge();
        // The fix is delivered before the status call so that the script carries its coordinates.
        MainScreen.gpsFix(main, 35.1587, 129.1604, 5);

        // a Wi-Fi-only tablet has no mobile network
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        bridge.getOnOffStatus("onStatus");
        // getOnOffStatus answers by loading a script that calls the named callback with a json
        // object. The number +821012345678 appears there as 01012345678, with the +82 prefix
        // replaced by 0.
        String script = MainScreen.loaded("onStatus(json)");
        // y carries the latitude 35.1587 and x the longitude 129.1604.
        for (String part : new String[] {"gps\t\t: 'ON'", "y\t\t: '35.1587'", "x\t\t: '129.1604'", "phonenumber : '01012345678'",
                "accuracy : '5.0'", "GPS_CRDNT_TY : 'GPS'", "ADDR_TY : '4'"}) {
            assertTrue(part, script.contains(part));
        }
        bridge.gpsIsOnOff("onGps");
        MainScreen.loaded("onGps('true')");

        JSONObject status = new JSONObject(bridge.getStatus());
        assertEquals("0", status.getString("CheckAppCode"));
        assertEquals("1", status.getString("kill"));
        assertEquals("7.5.0", bridge.getAppVer());
        assertEquals(Locale.getDefault().getLanguage(), bridge.getLanguage());
        assertEquals("false", bridge.getAccessibility());
        assertEquals("01012345678", bridge.getPhoneNumber());
        shadowOf(app).denyPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE);
        // Once the SMS, phone-number and phone-state permissions are denied, the number comes back
        // as an empty string rather than null.
        assertEquals("", bridge.getPhoneNumber());

        bridge.gpsActive();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        bridge.showToast("위치를 확인하세요");
        assertEquals("위치를 확인하세요", ShadowToast.getTextOfLatestToast());
        bridge.showProgress();
        // Showing and dismissing the shared spinner take effect asynchronously, so the test waits
        // for each state.
        Wait.until(() -> JsToNative.getJsSpinnerDialog().isShowing());
        bridge.disMissProgress();
        Wait.until(() -> !JsToNative.getJsSpinnerDialog().isShowing());
        // A notification posted through the screen's own manager lets the test see NotiCancel
        // clear it.
        main.getNotiManager().notify(1, new android.app.Notification());
        bridge.NotiCancel();
        assertEquals(0, shadowOf(main.getNotiManager()).size());
        bridge.MM119R_Finish();
        assertTrue(main.isFinishing());
    }
}
