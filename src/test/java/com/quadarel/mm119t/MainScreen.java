package com.quadarel.mm119t;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.quadarel.customWebView.JsToNative;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts MM119R_Main as a user whose phone already granted every permission it asks for. */
final class MainScreen {
    static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_SMS};

    private MainScreen() {
    }

    static MM119R_Main start(Intent intent, String phoneNumber) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setLine1Number(phoneNumber);
        // a new process: no location known yet
        for (String field : new String[] {"latitude", "longitude"}) {
            java.lang.reflect.Field f = MM119R_Main.class.getDeclaredField(field);
            f.setAccessible(true);
            f.setDouble(null, 0);
        }
        shadowOf(app).grantPermissions(PERMISSIONS);
        android.content.ContentResolver cr = app.getContentResolver();
        Settings.Secure.putString(cr, "mobile_data", "1");
        Settings.Secure.putString(cr, Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps,network");
        Settings.Secure.putString(cr, "assisted_gps_enabled", "1");
        android.location.LocationManager location = app.getSystemService(android.location.LocationManager.class);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        provideBindService(app);
        MM119R_Main main = Robolectric.buildActivity(MM119R_Main.class, intent).setup().get();
        Wait.until(() -> main.getService() != null);
        return main;
    }

    /**
     * Robolectric hands bindService the binder of a service created here; BindService reads the
     * screen's prefs when it is bound, as the app's own bind does.
     */
    static void provideBindService(Application app) {
        MM119R_Main.pref = app.getSharedPreferences("pref", 0);
        BindService service = Robolectric.buildService(BindService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BindService.class), service.onBind(new Intent()));
    }

    /** The phone's GPS reports a fix at lat/lon; waits until the screen has it. */
    static void gpsFix(MM119R_Main main, double lat, double lon, float accuracy) {
        android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        // past the 1 s minimum interval the screen asked its updates for
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(main.getSystemService(android.location.LocationManager.class)).simulateLocation(location);
        Wait.until(() -> main.getLocation() != null && main.getLocation().getLatitude() == lat);
    }

    static JsToNative bridge() {
        return (JsToNative) shadowOf(MM119R_Main.mM119CorWebView.getWebView()).getJavascriptInterface("MM119T");
    }

    /** Waits for the web view to be handed a script or page that contains text, and returns it. */
    static String loaded(String text) {
        Wait.until(() -> String.valueOf(shadowOf(MM119R_Main.mM119CorWebView.getWebView()).getLastLoadedUrl()).contains(text));
        return shadowOf(MM119R_Main.mM119CorWebView.getWebView()).getLastLoadedUrl();
    }
}
