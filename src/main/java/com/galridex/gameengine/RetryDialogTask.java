/*
 * Shows a notice on the Adfurikun manager's activity, with a title and message from string
 * resources and a single OK button; AdfurikunVideoManager posts it when show() finds no prepared
 * ad.
 */
package com.galridex.gameengine;

import android.app.AlertDialog;

import com.galridex.witchateliermod.R;

class RetryDialogTask implements Runnable {
    final AdfurikunVideoManager host;

    RetryDialogTask(AdfurikunVideoManager adfurikunVideoManager) {
        this.host = adfurikunVideoManager;
    }

    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.host.activity);

        builder.setTitle(R.string.notice);
        builder.setMessage(R.string.ads_video_loading);
        builder.setNeutralButton("OK", new AdfurikunDialogCancelListener(this));

        builder.create().show();

    }
}
