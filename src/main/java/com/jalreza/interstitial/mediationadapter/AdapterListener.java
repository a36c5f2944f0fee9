package com.jalreza.interstitial.mediationadapter;

import com.jalreza.videoreward.AdstirVideoRewardResult;

/**
 * Callbacks from an adapter to the AdStir SDK, which implements this and hands it to fetch. The
 * int arguments carry the spot number the call is about.
 */
public interface AdapterListener {

    void onLoad(int spotNo);

    void onFailed(int spotNo);

    /**
     * Unlike the load and failure callbacks, this and the callbacks below carry no spot number.
     */
    void onStart();

    void onStartFailed(int spotNo);

    void onClicked();

    void onFinished(AdstirVideoRewardResult result);

    void onClose();

    void onReward();

    void onRewardCanceled();
}
