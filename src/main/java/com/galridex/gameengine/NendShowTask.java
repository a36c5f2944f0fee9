/*
 * Asks nend to show the loaded interstitial on CommonFunction's activity and logs the enum name of
 * the returned show result; nothing else acts on that result.
 */
package com.galridex.gameengine;

import android.util.Log;

import net.nend.android.NendAdInterstitial;
import net.nend.android.NendAdInterstitial.NendAdInterstitialShowResult;

final class NendShowTask implements Runnable {
    NendShowTask() {
    }

    public void run() {
        NendAdInterstitialShowResult result = NendAdInterstitial.showAd(CommonFunction._activity);
        Log.d("NEND = ", result.name());
    }
}
