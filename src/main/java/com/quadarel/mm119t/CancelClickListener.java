/*
 * Dialog click listener that cancels its dialog; the main activity's exit confirmation uses it for
 * the No button.
 */
package com.quadarel.mm119t;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final MM119R_Main activity;

	CancelClickListener(MM119R_Main activity) {
		
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
