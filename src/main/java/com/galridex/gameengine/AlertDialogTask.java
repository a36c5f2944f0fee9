package com.galridex.gameengine;

import android.app.AlertDialog;

/**
 * Built on the UI thread from CommonFunction._activity, which must be set.
 */
final class AlertDialogTask implements Runnable {
    final String message;
    final String title;
    final String positiveLabel;
    final String neutralLabel;
    final String negativeLabel;

    AlertDialogTask(String str, String str2, String str3, String str4, String str5) {
        this.message = str;
        this.title = str2;
        this.positiveLabel = str3;
        this.neutralLabel = str4;
        this.negativeLabel = str5;
    }

    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CommonFunction._activity);
        builder.setMessage(this.message);
        builder.setTitle(this.title);
        builder.setPositiveButton(this.positiveLabel, new AlertPositiveListener(this));

        // The negative button only cancels; the positive button's effect lives in
        // AlertPositiveListener.
        builder.setNegativeButton(this.negativeLabel, new AlertCancelListener(this));
        builder.create().show();
    }
}
