/*
 * Broadcast receiver holding the main activity; on receipt it reads the current result code and
 * does nothing else.
 */
package com.quadarel.mm119t;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReportReceiver extends BroadcastReceiver {

	final MM119R_Main activity;

	ReportReceiver(MM119R_Main activity) {

		this.activity = activity;
	}

	public void onReceive(Context context, Intent i) {
		this.getResultCode();
	}
}
