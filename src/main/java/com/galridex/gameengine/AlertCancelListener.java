/*
 * Negative-button handler for AlertDialogTask's dialog: pressing the button cancels the dialog, so
 * it closes with no further action.
 */
package com.galridex.gameengine;

import android.content.DialogInterface;

class AlertCancelListener implements DialogInterface.OnClickListener {
    final AlertDialogTask task;

    AlertCancelListener(AlertDialogTask alertDialogTask) {
        this.task = alertDialogTask;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
