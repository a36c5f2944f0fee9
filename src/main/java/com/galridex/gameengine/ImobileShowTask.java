/*
 * Shows the i-mobile ad on the shared activity for the spot id held in
 * CommonFunction.myImobileSpotID.
 */
package com.galridex.gameengine;

import jp.co.imobile.sdkads.android.ImobileSdkAd;

final class ImobileShowTask implements Runnable {
    ImobileShowTask() {
    }

    public void run() {
        ImobileSdkAd.showAd(CommonFunction._activity, CommonFunction.myImobileSpotID);
    }
}
