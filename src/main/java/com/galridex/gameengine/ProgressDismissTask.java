/*
 * Dismisses the progress dialog last stored by ProgressShowTask, and does nothing if none was ever
 * shown.
 */
package com.galridex.gameengine;

final class ProgressDismissTask implements Runnable {
    ProgressDismissTask() {
    }

    public void run() {
        if (CommonFunction.myProgressDialog != null) {
            CommonFunction.myProgressDialog.dismiss();
        }
    }
}
