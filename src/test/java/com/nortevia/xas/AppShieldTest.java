/*
 * Robolectric tests of the XecureAppShield object returned by getInstance: its SSL configuration,
 * service context, app check, debugging and CPU-time checks, error messages and rooting check.
 * Results are read through return codes, the static DebugDetector.debuggable flag and
 * ShadowProcess kill records. Each test takes its instance from getInstance, and the context test
 * sets live update back to false at its end.
 */
package com.nortevia.xas;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AppShieldTest {

    private final XecureAppShield shield = XecureAppShield.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();
    private final int pid = android.os.Process.myPid();

    @Test
    public void sslConfigAcceptsSupportedVersionsOnly() {
        shield.setSSLConfig(XASConfig.TLS_MODULE_EXTERNAL_0, XASConfig.TLS_VERSION_1_2);
        assertEquals(XASConfig.TLS_MODULE_EXTERNAL_0, XASConfig.getInstance().getTlsModule());
        assertEquals(XASConfig.TLS_VERSION_1_2, XASConfig.getInstance().getTlsVersion());
        // Rejected combinations throw UnsupportedOperationException and leave the module set above
        // in place, as the last assertion checks.
        assertThrows(UnsupportedOperationException.class, () -> shield.setSSLConfig(XASConfig.TLS_MODULE_INTERNAL_0, XASConfig.TLS_VERSION_1_2));
        assertThrows(UnsupportedOperationException.class, () -> shield.setSSLConfig(7, XASConfig.TLS_VERSION_1_0));
        assertEquals(XASConfig.TLS_MODULE_EXTERNAL_0, XASConfig.getInstance().getTlsModule());
    }

    @Test
    public void contextBuildsTheServiceUrlsAndCheckAppEndsWithItsOwnCode() {
        shield.setXASContext("https://xas.example.kr/", "mm119t", "7.5.0", false);
        // The check URL is the base address with jsp/checkSecureSession.jsp appended, so the base
        // is given with its trailing slash.
        assertEquals("https://xas.example.kr/jsp/checkSecureSession.jsp", shield.getCheckSecureSessioinUrl());
        assertEquals("mm119t", shield.getAppId());
        assertEquals("7.5.0", shield.getAppver());
        assertEquals("00000000", shield.getSID());
        // the APK is opened with the SDK's hidden mode "", so no certificate is read
        assertEquals(-110, shield.checkApp(context));
        assertEquals(-110, shield.checkAppSkip(context));
        // live update with no bundled library to copy: the library can't be loaded
        shield.setXASContext("https://xas.example.kr/", "mm119t", "7.5.0", true);
        // With live update on, the result changes from -110 to -100; the context is then set back
        // with live update off.
        assertEquals(-100, shield.checkApp(context));
        shield.setXASContext("https://xas.example.kr/", "mm119t", "7.5.0", false);
    }

    @Test
    public void signingAlgorithmsNameTheirOwnDigest() {
        // The extractor is given null because only its id lookup is used. 0x0103 and 0x0104 are
        // the APK signing block's RSA PKCS#1 v1.5 ids with SHA-256 and SHA-512, and 0x0201 and
        // 0x0301 are its ECDSA and DSA ids with SHA-256.
        com.android.apksig.ApkSigningBlockExtractor extractor = new com.android.apksig.ApkSigningBlockExtractor(null);
        assertEquals("SHA256", extractor.findById(0x0103));
        assertEquals("SHA512", extractor.findById(0x0104));
        assertEquals("SHA256", extractor.findById(0x0201));
        assertEquals("SHA256", extractor.findById(0x0301));
    }

    @Test
    public void antiDebuggingEndsTheProcessOfADebuggableAppOnly() {
        // On an app that is not debuggable, antiDebugging leaves the flag false and the process
        // alive.
        shield.antiDebugging(context);
        assertFalse(DebugDetector.debuggable);
        assertFalse(ShadowProcess.wasKilled(pid));
        // Setting FLAG_DEBUGGABLE on the application's ApplicationInfo makes the same call mark
        // the app debuggable and end the process.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        shield.antiDebugging(context);
        assertTrue(DebugDetector.debuggable);
        assertTrue(ShadowProcess.wasKilled(pid));
    }

    @Test
    public void cpuTimeCheckEndsTheProcessPastItsLimitOnly() {
        // Back-to-back start and end calls stay under a 60 s limit. The second pair, measured
        // against a 0 ms limit, is expected to end the process.
        shield.setSecLimitTime(60);
        shield.antiDebugTimeCountStart();
        shield.antiDebugTimeCountEnd();
        assertFalse(ShadowProcess.wasKilled(pid));
        shield.setMilliSecLimitTime(0);
        shield.antiDebugTimeCountStart();
        shield.antiDebugTimeCountEnd();
        assertTrue(ShadowProcess.wasKilled(pid));
    }

    @Test
    public void nativeCallsAnswerFromTheirArguments() {
        shield.antiDebugging(context);
        assertEquals("application check failed", shield.GetErrorMsg(-110));
        // A code with no mapped message falls back to text that embeds the number, as 42 shows.
        assertEquals("unknown error (42)", shield.GetErrorMsg(42));
        // SOUpdate is expected to return -1 for so.version 2.1 and 0 for 0.9.
        assertEquals(-1, shield.SOUpdate("app=mm119t&so.version=2.1"));
        assertEquals(0, shield.SOUpdate("app=mm119t&so.version=0.9"));
    }

    @Test
    public void antiRootingStopsAtTheHiddenSuCommand() {
        // antiRooting is expected to throw IllegalArgumentException rather than return a code.
        assertThrows(IllegalArgumentException.class, () -> shield.antiRooting(context));
    }
}
