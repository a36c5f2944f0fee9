/*
 * Shows the manager's interstitial, which AdstirLoadTask must already have created.
 */
package com.galridex.gameengine;

class AdstirShowTask implements Runnable {
    final AdstirInterstitialManager host;

    AdstirShowTask(AdstirInterstitialManager adstirInterstitialManager) {
        this.host = adstirInterstitialManager;
    }

    public void run() {
        this.host.interstitial.show();
    }
}
