/*
 * Settings screen built from R.xml.settings. onPreferenceTreeClick matches taps on four keyed
 * entries and sends them to the system location settings, the main screen, process exit, or the
 * AgreeCheck screen. Each time the screen resumes, isGPSon is refreshed from the LocationManager.
 */
package com.quadarel.mm119t;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;

public class MM119R_Preference extends PreferenceActivity {

    boolean isGPSon;
    LocationManager mLocationManager;
    SharedPreferences defaultSharedPref;
    boolean flagLOG = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

    }

    @Override
    protected void onResume() {
        // This is read on every resume, so the flag catches changes the user made in the location
        // settings opened by the UseGPS entry.
        isGPSon = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        super.onResume();
    }

    /**
     * 설정 프레퍼런스이 터치 처리 일처리 합니다.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Each entry is matched against the preference found by its key. The checks are separate
        // ifs, and every tap still reaches the superclass call at the end.
        if (preference.equals(findPreference("UseGPS"))) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);

        }
        if (preference.equals(findPreference("EndPreference"))) {
            Intent intent;
            intent = new Intent(this, MM119R_Main.class);
            // Together, SINGLE_TOP and CLEAR_TOP reuse a running MM119R_Main and remove the
            // activities stacked above it, instead of creating a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        if (preference.equals(findPreference("Exit"))) {
            moveTaskToBack(true);
            finish();
            // Killing its own process right after finish ends the app without waiting for the
            // normal teardown.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        if (preference.equals(findPreference("AgreeCheck"))) {
            // This screen finishes before AgreeCheck starts, so pressing back from AgreeCheck does
            // not return here.
            finish();
            Intent intent = new Intent(this, AgreeCheck.class);
            startActivity(intent);
        }


        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }


}
