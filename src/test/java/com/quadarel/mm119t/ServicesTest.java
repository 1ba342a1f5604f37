/*
 * Checks the app's background services and its device check in isolation: each service is built
 * with Robolectric and its onStartCommand is called directly, and Rooted.run makes the same calls
 * behave as on a rooted device.
 */
package com.quadarel.mm119t;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void bootCheckServiceToastsAndStaysForItsMinuteOnAnUnrootedDevice() {
        AutoStartService service = Robolectric.buildService(AutoStartService.class).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
        assertEquals("서비스 시작됨", ShadowToast.getTextOfLatestToast());
        // On an unrooted device the service has not stopped itself right after starting.
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void bootCheckServiceStopsAtOnceOnARootedDevice() throws Exception {
        AutoStartService service = Robolectric.buildService(AutoStartService.class).create().get();
        Rooted.run(() -> service.onStartCommand(new Intent(), 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stickyServiceAsksToBeRestarted() {
        ServiceClass service = Robolectric.buildService(ServiceClass.class).create().get();
        // A restarted sticky service can receive a null intent, which this call passes.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
    }

    @Test
    public void rootCheckFindsSuAndAnUninstalledPackage() throws Exception {
        AgreeCheck check = new AgreeCheck();
        // AppCheck answers "" normally and "rooting" inside Rooted.run. Removing the app's own
        // package comes last because it changes the shared application for any later call in this
        // test.
        assertEquals("", check.AppCheck(RuntimeEnvironment.getApplication()));
        Rooted.run(() -> assertEquals("rooting", check.AppCheck(RuntimeEnvironment.getApplication())));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.quadarel.mm119t");
        assertEquals("NameNotFoundException", check.AppCheck(RuntimeEnvironment.getApplication()));
    }
}
