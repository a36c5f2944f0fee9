/*
 * Runnable that initializes the Adstir interstitial SDK with CommonFunction's shared activity and
 * with the app id and spot ids captured at construction.
 */
package com.galridex.gameengine;

import com.jalreza.interstitial.AdstirInterstitial;

final class AdstirInitTask implements Runnable {
    final String appId;
    final int[] spotIds;

    AdstirInitTask(String appId, int[] spotIds) {
        this.appId = appId;
        this.spotIds = spotIds;
    }

    @Override
    public void run() {
        AdstirInterstitial.init(CommonFunction._activity, appId, spotIds);
    }
}
