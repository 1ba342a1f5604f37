/*
 * Checks the main screen's start in its three outcomes: ungranted, where it loads the intro page,
 * asks for permissions and starts IntroActivity; already granted through MainScreen.start, where
 * it reads the stored agreement and starts services; and refused or rooted, where it finishes. It
 * also checks key routing and that an invalid certificate is never accepted. startedClasses is
 * shared with StartApp.
 */
package com.quadarel.mm119t;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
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

        // keys other than back reach the screen's focused view (the web view has no size here)
        WebView web = MM119R_Main.mM119CorWebView.getWebView();
        android.view.View screen = (android.view.View) web.getParent();
        // The listener records the key code and returns true for any positive code, which consumes
        // the event.
        int[] key = new int[1];
        screen.setFocusableInTouchMode(true);
        screen.setOnKeyListener((v, code, event) -> (key[0] = code) > 0);
        screen.requestFocus();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(KeyEvent.KEYCODE_ENTER, key[0]);

        // a page whose certificate is invalid is not opened, whatever the user taps
        boolean[] proceeded = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { proceeded[0] = true; }
            @Override public void cancel() { }
        };
        // The SslError argument is null, so the client's handling up to the dialog must not depend
        // on it.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's posted work run; proceed still was not called.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(proceeded[0]);
    }

    @Test
    public void grantedStartBindsAndStartsServicesReadsAgreementAndNotesMissingPhoneNumber() throws Exception {
        android.content.ContentValues agreed = new android.content.ContentValues();
        // Inserting into this provider stores the agreement the start reads; the values are empty.
        RuntimeEnvironment.getApplication().getContentResolver().insert(android.net.Uri.parse("content://go.fire.provider.report"), agreed);
        // A null phone number is what leads to the phonenumber notice checked below.
        MM119R_Main main = MainScreen.start(new Intent(), null);

        // No permission request was made, since MainScreen.start begins with the permissions
        // granted.
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertEquals(main.getString(R.string.phonenumber), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("reboot", 0).getString("kill", ""));
        assertEquals(AutoStartService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        // the stored agreement (1) made the start write the device status file
        assertTrue(new java.io.File(main.getFilesDir(), "report.txt").exists());
    }

    @Test
    public void deniedPermissionsShowNoticeThenFinish() {
        MM119R_Main main = Robolectric.buildActivity(MM119R_Main.class).setup().get();
        // -1 is PackageManager.PERMISSION_DENIED.
        main.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {-1});
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.permission), shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(main::isFinishing);
    }

    @Test
    public void rootedDeviceFinishesTheMainScreen() throws Exception {
        MM119R_Main[] main = new MM119R_Main[1];
        // Only create() runs, inside Rooted.run, so the activity is already finishing during its
        // creation.
        Rooted.run(() -> main[0] = Robolectric.buildActivity(MM119R_Main.class).create().get());
        assertTrue(main[0].isFinishing());
    }

    static java.util.List<String> startedClasses(android.app.Activity activity) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Explicit intents are named by their class and implicit ones by their action. The
            // queue is drained, so a second call returns only intents started after the first.
            names.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        return names;
    }
}
