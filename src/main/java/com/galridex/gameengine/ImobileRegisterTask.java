package com.galridex.gameengine;

import jp.co.imobile.sdkads.android.ImobileSdkAd;

final class ImobileRegisterTask implements Runnable {
    final String publisherId;
    final String mediaId;
    final String spotId;

    ImobileRegisterTask(String str, String str2, String str3) {
        this.publisherId = str;
        this.mediaId = str2;
        this.spotId = str3;
    }

    public void run() {
        // The spot must be registered before start(), which begins loading for that same spot id.
        ImobileSdkAd.registerSpotFullScreen(CommonFunction._activity, this.publisherId, this.mediaId, this.spotId);
        ImobileSdkAd.start(this.spotId);
    }
}
