/*
 * Reads the "kill" string from the private "reboot" preferences. Only when it is "1" and the
 * action is BOOT_COMPLETED does it start MM119R_Main, with the extra startFlag "004", by sending a
 * one-shot PendingIntent. The values "0" and "2" are only logged, and any other value does
 * nothing.
 */
package com.quadarel.mm119t;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class Reboot extends BroadcastReceiver {

	static int intenFB = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences pref = context.getSharedPreferences("reboot", Activity.MODE_PRIVATE);
		String restart = pref.getString("kill", "");

		if(restart.compareTo("0") == 0){
			Log.d("MM119T","0");
		}else if(restart.equals("1")){
			Log.d("MM119T","1");

			if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
				try{
					Intent restartService = new Intent(context, MM119R_Main.class);
					restartService.putExtra("startFlag","004");

					PendingIntent.getActivity(context, 0, restartService,PendingIntent.FLAG_ONE_SHOT).send();
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}
			}

		}else if(restart.equals("2")){
			Log.d("MM119T","2");
		}
	}
}
