/*
 * Robolectric tests of the main screen's location reports to the report server, and of the boot
 * receiver. Reports are looked up by the Seedx form of the phone number, and each reported value
 * is compared in the same encrypted form. Automatic reports come from BindService ticks and forced
 * reports from the bridge; the user can switch the automatic ones off.
 */
package com.quadarel.mm119t;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;

import com.quadarel.seed.Seedx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Servers;

@RunWith(RobolectricTestRunner.class)
public class LocationReportTest {

    @Test
    public void startFlagStartsAutomaticReportsWhichTheUserCanSwitchOffAndForcedSendGoesAtOnce() throws Exception {
        Servers.start();
        String phone = "01077770119";
        // Seedx gives the same output for the same input, so encrypting the number here yields the
        // key under which the server files this phone's reports.
        String telno = new Seedx().EncryptByte(phone);
        MM119R_Main main = MainScreen.start(new Intent().putExtra("startFlag", "001"), phone);
        MainScreen.gpsFix(main, 37.5663, 126.9779, 8);

        // the ticks every 10 s first keep the location as their baseline, then send it (its type
        // changed from none to GPS)
        Thread.sleep(10000);
        Wait.until(() -> Servers.report.reports(telno).size() == 1);
        Seedx seed = new Seedx();
        assertEquals(seed.EncryptByte("37.5663"), Servers.report.reports(telno).get(0).values.get("GPS_Y"));
        assertEquals(seed.EncryptByte("GPS"), Servers.report.reports(telno).get(0).values.get("GPS_CRDNT_TY"));

        // A forced send goes out without waiting for a tick and becomes the second report,
        // carrying the same fix's longitude.
        MainScreen.bridge().compulsionSendLocation();
        Wait.until(() -> Servers.report.reports(telno).size() == 2);
        assertEquals(seed.EncryptByte("126.9779"), Servers.report.reports(telno).get(1).values.get("GPS_X"));

        // With automatic reports switched off, a new fix and an 11 s wait past the next tick must
        // leave the count at two.
        MainScreen.bridge().setAgreeAutoLoctionReport("false");
        assertFalse(MM119R_Main.pref.getBoolean("autolocationReport", true));
        MainScreen.gpsFix(main, 35.1798, 129.0750, 8);
        Thread.sleep(11000);
        Wait.until(() -> true);
        assertEquals(2, Servers.report.reports(telno).size());
    }

    @Test
    public void aTickWithoutLocationAfterASendSendsNothing() throws Exception {
        Servers.start();
        String phone = "01033330119";
        String telno = new Seedx().EncryptByte(phone);
        MM119R_Main main = MainScreen.start(new Intent(), phone);
        MainScreen.gpsFix(main, 37.5663, 126.9779, 8);
        // The tick is built on the bound service and run synchronously, so the test decides
        // exactly how many runs happen.
        BindService.autoLocationReport tick = main.getService().new autoLocationReport();
        tick.doInBackground();
        tick.doInBackground();
        // Two runs over the same fix yield a single report.
        assertEquals(1, Servers.report.reports(telno).size());
        // GPS switched off: the screen has no location any more
        shadowOf(main.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Wait.until(() -> main.getLocation() == null);
        // Once the screen has no location, a further tick adds no report.
        tick.doInBackground();
        assertEquals(1, Servers.report.reports(telno).size());
    }

    @Test
    public void rebootRestartsTheScreenOnlyWhileItWasRunning() throws Exception {
        MM119R_Main main = MainScreen.start(new Intent(), "01011112222");
        // Drains the activities that the start itself launched, so the next activity read is the
        // one the reboot starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the start's own activities
        }
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // While the screen is alive, a boot broadcast restarts MM119R_Main with startFlag 004.
        new Reboot().onReceive(RuntimeEnvironment.getApplication(), boot);
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MM119R_Main.class.getName(), restart.getComponent().getClassName());
        assertEquals("004", restart.getStringExtra("startFlag"));

        // After onDestroy, the same broadcast starts nothing.
        main.onDestroy();
        new Reboot().onReceive(RuntimeEnvironment.getApplication(), boot);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
