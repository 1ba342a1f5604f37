package com.quadarel.mm119t;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsIntroAsksPermissionsAndStartsIntegrityCheck() {
        MM119R_Main main = Robolectric.buildActivity(MM119R_Main.class).setup().get();

        assertEquals("file:///android_asset/www/MM119T/MAIN/html/intro.html",
                shadowOf(MM119R_Main.mM119CorWebView.getWebView()).getLastLoadedUrl());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertTrue(startedClasses(main).contains(IntroActivity.class.getName()));
        assertFalse(main.isFinishing());
    }

    static java.util.List<String> startedClasses(android.app.Activity activity) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            names.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        return names;
    }
}
