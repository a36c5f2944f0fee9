/*
 * Builds and shows a two-button alert on CommonFunction's activity from the strings captured at
 * construction. The positive button goes to AlertPositiveListener, which receives this task, and
 * the negative button goes to AlertCancelListener, which cancels the dialog.
 */
package com.galridex.gameengine;

import android.app.AlertDialog;

final class AlertDialogTask implements Runnable {
    final String message;
    final String title;
    final String positiveLabel;
    final String linkUrl;
    final String negativeLabel;

    AlertDialogTask(String message, String title, String positiveLabel, String linkUrl, String negativeLabel) {
        this.message = message;
        this.title = title;
        this.positiveLabel = positiveLabel;
        this.linkUrl = linkUrl;
        this.negativeLabel = negativeLabel;
    }

    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CommonFunction._activity);
        builder.setMessage(this.message);
        builder.setTitle(this.title);
        builder.setPositiveButton(this.positiveLabel, new AlertPositiveListener(this));

        builder.setNegativeButton(this.negativeLabel, new AlertCancelListener(this));
        builder.create().show();
    }
}
