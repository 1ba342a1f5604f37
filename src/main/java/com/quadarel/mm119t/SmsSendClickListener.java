/*
 * Dialog click listener that texts 119 when its button is pressed. The constructor fixes the
 * SmsManager, the message body and the sent and delivered PendingIntents that sendTextMessage
 * fires; the service-center argument is null, so the default center is used.
 */
package com.quadarel.mm119t;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.telephony.gsm.SmsManager;

class SmsSendClickListener implements DialogInterface.OnClickListener {

	final MM119R_Main activity;
	final SmsManager smsManager;
	final String smsMessage;
	final PendingIntent sentPendingIntent;
	final PendingIntent deliveredPendingIntent;
	
	SmsSendClickListener(MM119R_Main activity, SmsManager smsManager, String msg, PendingIntent sentPI, PendingIntent deliveredPI) {
		this.activity = activity;		
		this.smsManager = smsManager;
		this.smsMessage = msg;
		this.sentPendingIntent = sentPI;
		this.deliveredPendingIntent = deliveredPI;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		smsManager.sendTextMessage("119", null,  smsMessage, sentPendingIntent, deliveredPendingIntent);
	}
}
