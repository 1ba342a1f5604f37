/*
 * Robolectric tests of IntroActivity's app inspection, using a server whose host:port comes from
 * the mm119t.inspect system property, and of the AppIronResult parser. A registered app finishes
 * the intro. An unregistered app gets a dialog whose title is the error code, with the message in
 * its body. An unreachable server leads to a network-error dialog, and confirming it finishes the
 * intro.
 */
package com.quadarel.mm119t;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.eltenor.appironexpress.AppIronResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Set;

import stubs.InspectServer;
import stubs.Servers;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    private IntroActivity start() {
        return Robolectric.buildActivity(IntroActivity.class).setup().get();
    }

    private AlertDialog dialog() {
        // Waits until the progress dialog shown during the request has been replaced as the latest
        // dialog, then returns the replacement.
        Wait.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void registeredAppReturnsToMainScreen() throws Exception {
        Servers.start();
        System.setProperty("mm119t.inspect", Servers.inspect.address());
        IntroActivity intro = start();
        Wait.until(intro::isFinishing);
    }

    @Test
    public void unregisteredAppShowsErrorCodeAndMessage() throws Exception {
        // An inspect server with an empty set of registered apps answers this package with code
        // 1001.
        try (InspectServer server = new InspectServer(Set.of())) {
            System.setProperty("mm119t.inspect", server.address());
            IntroActivity intro = start();
            AlertDialog dialog = dialog();
            assertEquals("1001", shadowOf(dialog).getTitle().toString());
            assertTrue(shadowOf(dialog).getMessage().toString().contains("등록되지 않은 앱입니다: com.quadarel.mm119t"));
            assertFalse(intro.isFinishing());
        }
    }

    @Test
    public void unreachableServerShowsNetworkErrorThenReturns() {
        // Port 1 on loopback normally has no listener, so the connection fails and the network
        // error path runs.
        System.setProperty("mm119t.inspect", "127.0.0.1:1");
        IntroActivity intro = start();
        AlertDialog dialog = dialog();
        assertEquals("네트워크 에러", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(intro::isFinishing);
    }

    @Test
    public void resultParsesSuccessAndErrorPayloads() {
        // The first four characters are the result code. For code 0, a 16-character device id and
        // then the token follow: "0000" + "0123456789abcdef" + "TOKEN".
        AppIronResult ok = new AppIronResult("00000123456789abcdefTOKEN");
        assertEquals(0, ok.getResultCode());
        assertEquals("0123456789abcdef", ok.getDeviceId());
        assertEquals("TOKEN", ok.getToken());
        // For a nonzero code, the rest of the text is the payload and no device id is parsed.
        AppIronResult error = new AppIronResult("1001unknown app");
        assertEquals(1001, error.getResultCode());
        assertEquals("unknown app", error.getPayload());
        assertNull(error.getDeviceId());
    }
}
