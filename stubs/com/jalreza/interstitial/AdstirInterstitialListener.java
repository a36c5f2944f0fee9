/*
 * Stand-in for the AdStir SDK: the listener of an AdStir interstitial. Each callback names the spot
 * it is about.
 */
package com.jalreza.interstitial;

public interface AdstirInterstitialListener {
    void onLoad(int spot);

    void onFailed(int spot);

    void onStart(int spot);

    void onStartFailed(int spot);

    void onFinished(int spot);

    void onClose(int spot);
}
