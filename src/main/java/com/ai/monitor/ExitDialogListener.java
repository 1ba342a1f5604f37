/*
 * Click listener for the error dialog's button: when exitOnConfirm is true, a click ends the
 * owner's process through LifecycleHandler; otherwise the click is ignored.
 */
package com.ai.monitor;

import android.content.DialogInterface;

public class ExitDialogListener implements DialogInterface.OnClickListener {

    public final LifecycleHandler owner;
    public final boolean exitOnConfirm;

    public ExitDialogListener(LifecycleHandler owner, boolean exitOnConfirm) {
        this.owner = owner;
        this.exitOnConfirm = exitOnConfirm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (exitOnConfirm)
            LifecycleHandler.terminateFromDialog(owner);
    }
}
