/*
 * Shows a non-cancelable progress dialog and stores it in the shared field that
 * ProgressDismissTask reads.
 */
package com.galridex.gameengine;

import android.app.ProgressDialog;

final class ProgressShowTask implements Runnable {
    final String message;

    ProgressShowTask(String message) {
        this.message = message;
    }

    public void run() {
        CommonFunction.myProgressDialog = new ProgressDialog(CommonFunction._activity);
        // Whitespace-only text such as "  " sets no message, so the dialog shows without text.
        if (!this.message.trim().equals("")) {
            CommonFunction.myProgressDialog.setMessage(this.message);
        }
        CommonFunction.myProgressDialog.setCancelable(false);
        CommonFunction.myProgressDialog.show();
    }
}
