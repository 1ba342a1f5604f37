/*
 * Drives the main screen's JavaScript bridge the way the web page would and checks two ends: the
 * scripts the screen loads back into the page, found with MainScreen.loaded, and the reports the
 * server records under this phone, read through reports(). start() runs before each test, so each
 * test gets a new screen, bridge and encrypted phone key. Upload tests first hand a file to the
 * screen through a camera or gallery result, then call SendToServer with "1" as second argument so
 * the report carries it.
 */
package com.quadarel.mm119t;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.provider.MediaStore;

import com.quadarel.customWebView.JsToNative;
import com.quadarel.seed.Seedx;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;
import java.util.List;

import stubs.ReportServer;
import stubs.Servers;

@RunWith(RobolectricTestRunner.class)
public class ServerReportTest {

    private static final String PHONE = "01055550119";
    private MM119R_Main main;
    private JsToNative bridge;
    private String telno;

    @Before
    public void start() throws Exception {
        Servers.start();
        // The screen gets the international form, "+82" followed by PHONE without its leading 0
        // (+821055550119), while telno holds the encrypted local form that reports() looks up.
        main = MainScreen.start(new Intent(), "+82" + PHONE.substring(1));
        bridge = MainScreen.bridge();
        telno = new Seedx().EncryptByte(PHONE);
    }

    /**
     * Tests take this list's size before sending and then read the element at that index, so each
     * check looks at the report its own call added even when earlier reports exist for the same
     * phone.
     */
    private List<ReportServer.Report> reports() {
        return Servers.report.reports(telno);
    }

    /** The gallery hands the file back to the screen's album request. */
    private void picked(java.io.File file) {
        // Precondition: a bridge call such as getAlbumVideo must already have started the gallery
        // request, otherwise there is no started activity to answer.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaStoreStandIn.uri(file)));
    }

    @Test
    public void reportFromThePageReachesTheServerEncryptedAndTheCallbackGetsSuccess() throws Exception {
        int before = reports().size();
        // The second argument is empty here and "1" in the tests that upload a file. The JSON has
        // three keys the server checks below by name and one, 층수, that it does not.
        bridge.SendToServer("{\"STTEMNT_TY_CODE\":\"0040001\",\"STTEMNT_CN\":\"3층 화재\",\"APLCNT_TELNO\":\"" + PHONE + "\",\"층수\":\"<3>\"}", "", "onSendResult");
        String script = MainScreen.loaded("onSendResult(");
        // The offset 13 is the length of "onSendResult(", so the text between it and the last ")"
        // is the JSON argument of the callback.
        assertEquals("SUCCESS", new JSONObject(script.substring(script.indexOf("onSendResult(") + 13, script.lastIndexOf(")"))).getString("RESULT"));
        ReportServer.Report report = reports().get(before);
        Seedx seed = new Seedx();
        // Comparing against a fresh Seedx works only because EncryptByte gives the same output for
        // the same input, whatever the instance.
        assertEquals(seed.EncryptByte("0040001"), report.values.get("STTEMNT_TY_CODE"));
        assertEquals(seed.EncryptByte("3층 화재"), report.values.get("STTEMNT_CN"));
        // keys the server does not know travel as STD_K/STD_V pairs, the value escaped for XML
        assertEquals(seed.EncryptByte("층수"), report.values.get("STD_K1"));
        assertEquals(seed.EncryptByte("&lt;3&gt;"), report.values.get("STD_V1"));
        // 층수 is the one key outside the named fields, so the pair count is 1.
        assertEquals(seed.EncryptByte("1"), report.values.get("STD_COUNT"));
        // With an empty second argument the report is marked as having no attachment.
        assertEquals(seed.EncryptByte("0"), report.values.get("ATCHMNFL_AT"));
    }

    @Test
    public void reportWithoutTypeGetsErrorAndNoNetworkGetsNetworkNotConnect() throws Exception {
        // No STTEMNT_TY_CODE is given, which yields ERROR.
        bridge.SendToServer("{\"STTEMNT_CN\":\"내용만\"}", "", "cbError");
        String error = MainScreen.loaded("cbError(");
        assertTrue(error, error.contains("\"RESULT\":\"ERROR\""));

        // Both mobile and Wi-Fi are marked disconnected; leaving either one connected would let
        // the report go out.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(main.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // This request does carry a type code, so the NETWORKNOTCONNECT answer comes from the
        // network state and not from the check above.
        bridge.SendToServer("{\"STTEMNT_TY_CODE\":\"13306\"}", "", "cbOffline");
        String offline = MainScreen.loaded("cbOffline(");
        assertTrue(offline, offline.contains("NETWORKNOTCONNECT"));
    }

    @Test
    public void capturedImageReachesThePageAndIsUploadedWithItsReport() throws Exception {
        bridge.getCaptureImage("onAttach");
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFFD32F2F);
        // A capture request without an output location gets its picture back as a small Bitmap in
        // the "data" extra, which is what this result imitates with an 8x8 red image.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        String script = MainScreen.loaded("onAttach(");
        assertTrue(script.endsWith("','1');})()"));
        // The Base64 text between "('" and "','1')" is what the page received; decoding it gives
        // the bytes that must later reach the server unchanged.
        byte[] png = Base64.getDecoder().decode(script.substring(script.indexOf("('") + 2, script.indexOf("','1')")));

        int before = reports().size();
        bridge.SendToServer("{\"STTEMNT_TY_CODE\":\"0040001\",\"MSFRTN_KN_CODE\":\"0040001\",\"APLCNT_TELNO\":\"" + PHONE + "\"}", "1", "onSendResult");
        assertTrue(MainScreen.loaded("onSendResult(").contains("SUCCESS"));
        ReportServer.Report report = reports().get(before);
        assertArrayEquals(png, report.attachment);
        // An image is uploaded with type 1; the album video below gets type 2.
        assertEquals(new Seedx().EncryptByte("1"), report.values.get("ATCHMNFL_TY1"));
    }

    @Test
    public void videoOverTheSizeLimitGivesTheNotice() throws Exception {
        java.io.File video = new java.io.File(System.getProperty("java.io.tmpdir"), "big.video.mp4");
        try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(video, "rw")) {
            // setLength makes a sparse file two MiB above the limit without writing its content.
            f.setLength(JsToNative.getMaxFileSize() + 2L * 1024 * 1024);
        }
        MediaStoreStandIn.add(video);
        bridge.getAlbumVideo("onAttach");
        picked(video);
        assertTrue(MainScreen.loaded("alert(").contains("20MB보다 큰파일은 전송할수 없습니다."));
        video.delete();
    }

    @Test
    public void emptyAlbumVideoIsUploadedWithItsReport() throws Exception {
        // createTempFile leaves the file empty, so this checks that a zero-length video still
        // uploads.
        java.io.File video = java.io.File.createTempFile("empty_video", ".mp4");
        MediaStoreStandIn.add(video);
        bridge.getAlbumVideo("onAttach");
        picked(video);
        int before = reports().size();
        bridge.SendToServer("{\"STTEMNT_TY_CODE\":\"13306\",\"MSFRTN_KN_CODE\":\"13306\",\"APLCNT_TELNO\":\"" + PHONE + "\"}", "1", "onSendResult");
        assertTrue(MainScreen.loaded("onSendResult(").contains("SUCCESS"));
        assertEquals(new Seedx().EncryptByte("2"), reports().get(before).values.get("ATCHMNFL_TY1"));
        video.delete();
    }

    @Test
    public void albumImageWhoseSizeTheGalleryDoesNotKnowReachesThePage() throws Exception {
        java.io.File photo = java.io.File.createTempFile("photo", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // addUnsized registers the photo without a size, so the screen has to reach the callback
        // without one from the gallery.
        MediaStoreStandIn.addUnsized(photo);
        bridge.getAlbumImage("onAttach");
        picked(photo);
        assertTrue(MainScreen.loaded("onAttach(").endsWith("','1');})()"));
        photo.delete();
    }

    @Test
    public void pollingShowsReceiptsWithVibrationAndToastUntilTheSituationEnds() throws Exception {
        // Vibrate ringer mode is the condition under which the test expects both the toast and a
        // 1000 ms vibration.
        main.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        bridge.SendToServer("{\"STTEMNT_TY_CODE\":\"13306\",\"APLCNT_TELNO\":\"" + PHONE + "\"}", "", "onSendResult");
        MainScreen.loaded("onSendResult(");
        bridge.ServiceOnOff("on");
        assertTrue(main.getIsLService());
        // The receipt script appends to the page's stored content and ends by calling
        // pollingResult(); unlike a single fetch it does not change page.
        String script = MainScreen.loaded("119에 신고가 접수되었습니다");
        assertTrue(script.contains("setItem('content',getItem('content')"));
        assertTrue(script.endsWith("pollingResult();})()"));
        assertFalse(script.contains("movePage("));
        assertEquals(main.getString(R.string.newMessage), ShadowToast.getTextOfLatestToast());
        assertEquals(1000, shadowOf(main.getSystemService(Vibrator.class)).getMilliseconds());

        // Ending the situation on the server makes the next poll return the closing script.
        Servers.report.end(telno);
        script = MainScreen.loaded("상황이 종료되었습니다");
        assertTrue(script.contains("setItem('MSSAGE_TY_CODE','700000009');window.MM119T.ServiceOnOff('off');"));
        // Robolectric's web view does not run the loaded script, so the test makes the
        // ServiceOnOff('off') call that the script contains.
        bridge.ServiceOnOff("off");
        assertFalse(main.getIsLService());
    }

    @Test
    public void fetchOnceMovesToTheRepliesPage() throws Exception {
        // Gives Robolectric's media player empty media info for every data source, so setting a
        // source during this test does not fail for lack of it.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        bridge.SendToServer("{\"STTEMNT_TY_CODE\":\"13306\",\"APLCNT_TELNO\":\"" + PHONE + "\"}", "", "onSendResult");
        MainScreen.loaded("onSendResult(");
        bridge.getRSPNMSG();
        // A single fetch with getRSPNMSG produces the same receipt text as polling, but its script
        // moves to sub.html.
        assertTrue(MainScreen.loaded("119에 신고가 접수되었습니다").contains("movePage('REPORT/html/sub.html');"));
    }
}
