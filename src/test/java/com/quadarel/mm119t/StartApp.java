/*
 * Runs the app's start as a launcher would and prints each step to standard output instead of
 * asserting: the page loaded, the permissions asked, each started activity, the integrity check's
 * outcome, any dialogs, and whether the service bound after every permission is granted.
 * Robolectric does not launch started activities itself, so IntroActivity is built by hand when
 * the main screen starts it, and dialogs are printed and dismissed so later steps are not blocked.
 */
package com.quadarel.mm119t;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubs.Servers;

/**
 * The app's start (README): launches MM119R_Main as the launcher does, with the server
 * replacements of stubs/server, lets the user grant the permissions it asks for, runs the
 * integrity check it starts, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void launch() throws Exception {
        Servers.start();
        // Prepared before the activity is built, because setup() runs the activity up to resumed,
        // which includes the start that binds.
        MainScreen.provideBindService(RuntimeEnvironment.getApplication());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MM119R_Main main = Robolectric.buildActivity(MM119R_Main.class, launcher).setup().get();
        say("page loaded", shadowOf(MM119R_Main.mM119CorWebView.getWebView()).getLastLoadedUrl());
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        say("permissions asked", Arrays.toString(asked));
        // startedClasses consumes the started intents, so each is printed once.
        for (String started : StartTest.startedClasses(main)) {
            say("activity started", started);
            if (IntroActivity.class.getName().equals(started)) {
                IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
                // The wait ends when the check either finishes the intro or replaces its progress
                // dialog with another dialog; the next line tells the two apart.
                Wait.until(() -> intro.isFinishing() || !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
                say("integrity check", intro.isFinishing() ? "passed, back to the main screen" : "failed");
                showDialogs();
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Request code 1 is the same one StartTest uses when answering the permission request.
        main.onRequestPermissionsResult(1, asked, granted);
        say("user granted", "all permissions");
        Wait.until(() -> main.getService() != null);
        say("service bound", main.getService().getClass().getName());
        showDialogs();
        say("main screen", main.isFinishing() ? "finished" : "open");
    }

    private static void showDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Progress dialogs are skipped, and dismissing each printed dialog keeps it from being
            // printed again on the next call, since only showing dialogs count.
            if (dialog instanceof AlertDialog && dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog)) {
                say("dialog", shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage());
                dialog.dismiss();
            }
        }
    }

    private static void say(String what, Object value) {
        System.out.println("[MM119T] " + what + ": " + value);
    }
}
