/*
 * Stand-in for the AdStir SDK's mediation parameters of a spot: named string values (ids and keys
 * of the ad network); a name that was not given answers null.
 */
package com.jalreza.interstitial;

import java.util.HashMap;
import java.util.Map;

public class AdstirInterstitialParam {
    private final Map<String, String> parameters;

    public AdstirInterstitialParam(Map<String, String> parameters) {
        this.parameters = new HashMap<String, String>(parameters);
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }
}
