/*
 * Stand-in for the AdStir SDK's mediation config: one ad network (named by its adapter class) with
 * the spots the media set up for it. The SDK builds these from its config and passes a list of them
 * to each adapter's static init.
 */
package com.jalreza.interstitial;

import java.util.ArrayList;

public class AdstirInterstitialConfig {
    private final String className;
    private final ArrayList<AdstirInterstitialSpot> spots;

    public AdstirInterstitialConfig(String className, ArrayList<AdstirInterstitialSpot> spots) {
        this.className = className;
        this.spots = spots;
    }

    public String getClassName() {
        return className;
    }

    public ArrayList<AdstirInterstitialSpot> getSpots() {
        return spots;
    }
}
