package com.galridex.gameengine;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the link that the game passes as the dialog's third custom value, then closes the dialog.
 */
class AlertPositiveListener implements DialogInterface.OnClickListener {
    final AlertDialogTask task;

    AlertPositiveListener(AlertDialogTask alertDialogTask) {
        this.task = alertDialogTask;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // The link opens before the dialog closes; if no app handles the link, startActivity
        // throws and the dialog stays open.
        CommonFunction._activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.task.linkUrl)));
        dialogInterface.dismiss();
    }
}
