package com.galridex.gameengine;

import net.nend.android.NendAdInterstitial;

final class NendLoadTask implements Runnable {
    final String apiKey;
    final String spotId;

    NendLoadTask(String str, String str2) {
        this.apiKey = str;
        this.spotId = str2;
    }

    public void run() {
        // spotId must hold a decimal integer, or parseInt throws NumberFormatException on the UI
        // thread.
        NendAdInterstitial.loadAd(CommonFunction._activity, this.apiKey, Integer.parseInt(this.spotId));
    }
}
