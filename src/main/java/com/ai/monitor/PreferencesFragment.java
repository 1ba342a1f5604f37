/*
 * Settings screen fragment that fills its preference hierarchy from a fixed XML resource id,
 * rooted at rootKey.
 */
package com.ai.monitor;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

public class PreferencesFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(2131951616, rootKey);
    }
}
