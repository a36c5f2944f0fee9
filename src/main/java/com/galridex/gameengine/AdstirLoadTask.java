/*
 * Builds the manager's AdstirInterstitial for one media id and spot, attaches the manager's shared
 * listener and starts the first load. AdstirShowTask and AdstirListener later use the interstitial
 * stored here.
 */
package com.galridex.gameengine;

import com.jalreza.interstitial.AdstirInterstitial;

class AdstirLoadTask implements Runnable {
    final AdstirInterstitialManager host;
    final String mediaUUID;
    final int spotNumber;

    AdstirLoadTask(AdstirInterstitialManager host, String mediaUUID, int spotNumber) {
        this.host = host;
        this.mediaUUID = mediaUUID;
        this.spotNumber = spotNumber;
    }

    public void run() {
        this.host.interstitial = new AdstirInterstitial(this.host.activity, this.mediaUUID, this.spotNumber);
        this.host.interstitial.setAdstirInterstitialListener(this.host.listener);
        this.host.interstitial.load();
    }
}
