/*
 * Checks the report buttons that hand a report to the phone's SMS screen addressed to 119, before
 * and after a location fix, and that the TM coordinate conversion returns to its start. smsScreen
 * waits for the toast the report shows, then searches the started activities for the VIEW intent.
 */
package com.quadarel.mm119t;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quadarel.com.GPS2TM;
import com.quadarel.com.TM2GPS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Servers;

@RunWith(RobolectricTestRunner.class)
public class SmsReportTest {

    private static Intent smsScreen() {
        Wait.until(() -> ShadowToast.shownToastCount() > 0);
        // Each intent taken here is consumed, so activities started before the SMS screen are
        // discarded and a later call sees only newer ones.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                return i;
            }
        }
        throw new AssertionError("no SMS screen opened");
    }

    @Test
    public void reportButtonsOpenTheSmsScreenTo119WithTypeLocationAndAddress() throws Exception {
        Servers.start();
        MM119R_Main main = MainScreen.start(new Intent(), "01012345678");

        // no location fix yet: provider type 0 and no address
        MainScreen.bridge().doReport("구조");
        Intent sms = smsScreen();
        assertEquals("119", sms.getStringExtra("address"));
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // Before a fix the body carries 0.0 for both coordinates, provider type 0 and an empty
        // address field.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").startsWith("119앱긴급신고;13306;700000113;0.0;0.0;0;;"));

        MainScreen.gpsFix(main, 37.5665, 126.9780, 12);
        // Clearing the toasts makes the next smsScreen wait for this report's toast instead of
        // returning at once on the old one.
        ShadowToast.reset();
        MainScreen.bridge().doReport("화재");
        String body = smsScreen().getStringExtra("sms_body");
        // 126.9780 appears as 126.978 because a double prints without trailing zeros, and the
        // accuracy 12 prints as 12.0.
        assertTrue(body, body.startsWith("119앱긴급신고;0040001;700000113;37.5665;126.978;1;서울특별시 중구 세종대로 110;위치 정확도 : 12.0 [화재]"));
    }

    @Test
    public void tmConversionGoesThereAndBackWithinAMetre() {
        GPS2TM tm = new GPS2TM(35.1798, 129.0750, 0, 3);
        TM2GPS back = new TM2GPS(tm.GetResultX(), tm.GetResultY());
        double north = (back.GetResultLat() - 35.1798) * 111000;
        // A degree is taken as 111 km; east-west it is scaled by the cosine of the latitude, and
        // the combined error must stay under one metre.
        double east = (back.GetResultLon() - 129.0750) * 111000 * Math.cos(Math.toRadians(35.18));
        assertTrue(north + " " + east, Math.hypot(north, east) < 1);
    }
}
