/*
 * Shows the activity_mm119r_gps layout and nothing more, and the onStart override only calls
 * through to the superclass.
 */
package com.quadarel.mm119t;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MM119R_GPS extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mm119r_gps);

    }

    @Override
    protected void onStart() {
        super.onStart();

    }


}
