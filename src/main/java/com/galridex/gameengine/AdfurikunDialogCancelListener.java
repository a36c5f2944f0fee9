/*
 * Closes the ad-loading notice that RetryDialogTask builds: pressing its neutral button cancels
 * the dialog and nothing else happens.
 */
package com.galridex.gameengine;

import android.content.DialogInterface;

class AdfurikunDialogCancelListener implements DialogInterface.OnClickListener {
    final RetryDialogTask task;

    AdfurikunDialogCancelListener(RetryDialogTask retryDialogTask) {
        this.task = retryDialogTask;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
