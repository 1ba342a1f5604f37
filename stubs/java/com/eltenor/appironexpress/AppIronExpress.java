/*
 * Replacement for the AppIron Express integrity client, which can't be had. verifyApp() sends
 * what identifies the installed app and the device (package name, version, SHA-256 of the
 * signing certificate as PackageManager gives it, the device id) to the inspect server at
 * ip:port (stubs/server: InspectServer) and builds an AppIronResult from its answer.
 */
package com.eltenor.appironexpress;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppIronExpress {

    private final Activity activity;
    private final String ip;
    private final int port;

    public AppIronExpress(Activity activity, String ip, int port) {
        this.activity = activity;
        this.ip = ip;
        this.port = port;
    }

    public AppIronResult verifyApp() throws AppIronException, IOException {
        PackageInfo info;
        try {
            info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AppIronException(9001, "package not installed: " + activity.getPackageName());
        }
        String query = "package=" + encode(info.packageName)
                + "&version=" + encode(info.versionName)
                + "&cert=" + encode(certDigest(info.signatures))
                + "&device=" + encode(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));

        HttpURLConnection conn = (HttpURLConnection) new URL("http", ip, port, "/inspect").openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(query.getBytes(StandardCharsets.UTF_8));
        }
        String answer;
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            answer = body.toString("UTF-8").trim();
        } finally {
            conn.disconnect();
        }

        AppIronResult result;
        try {
            result = new AppIronResult(answer);
        } catch (RuntimeException e) {
            throw new IOException("malformed inspect answer: " + answer, e);
        }
        if (result.getResultCode() != 0) {
            throw new AppIronException(result.getResultCode(), result.getPayload());
        }
        return result;
    }

    private static String certDigest(Signature[] signatures) {
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
