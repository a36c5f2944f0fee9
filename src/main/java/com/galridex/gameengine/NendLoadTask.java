/*
 * Starts a nend interstitial load on CommonFunction's activity; the spot id arrives as a string
 * and is parsed, so non-numeric text throws NumberFormatException.
 */
package com.galridex.gameengine;

import net.nend.android.NendAdInterstitial;

final class NendLoadTask implements Runnable {
    final String apiKey;
    final String spotId;

    NendLoadTask(String apiKey, String spotId) {
        this.apiKey = apiKey;
        this.spotId = spotId;
    }

    public void run() {
        NendAdInterstitial.loadAd(CommonFunction._activity, this.apiKey, Integer.parseInt(this.spotId));
    }
}
