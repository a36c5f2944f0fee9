/*
 * Stand-in for the AdStir SDK's mediation spot: a spot number and the ad network's parameters for it.
 */
package com.jalreza.interstitial;

public class AdstirInterstitialSpot {
    private final int spot;
    private final AdstirInterstitialParam param;

    public AdstirInterstitialSpot(int spot, AdstirInterstitialParam param) {
        this.spot = spot;
        this.param = param;
    }

    public int getSpot() {
        return spot;
    }

    public AdstirInterstitialParam getParam() {
        return param;
    }
}
