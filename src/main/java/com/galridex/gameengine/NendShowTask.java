package com.galridex.gameengine;

import android.util.Log;

import net.nend.android.NendAdInterstitial;
import net.nend.android.NendAdInterstitial.NendAdInterstitialShowResult;

/**
 * Every show result, success or not, is only logged by name; nothing is retried.
 */
final class NendShowTask implements Runnable {
    NendShowTask() {
    }

    public void run() {
        NendAdInterstitialShowResult showAd = NendAdInterstitial.showAd(CommonFunction._activity);
        switch (showAd) {
            default:
                Log.d("NEND = ", showAd.name());
                return;
        }
    }
}
