/*
 * Registers one i-mobile full-screen spot on CommonFunction's activity with the publisher, media
 * and spot ids, then starts that spot by its id; ImobileShowTask handles display separately.
 */
package com.galridex.gameengine;

import jp.co.imobile.sdkads.android.ImobileSdkAd;

final class ImobileRegisterTask implements Runnable {
    final String publisherId;
    final String mediaId;
    final String spotId;

    ImobileRegisterTask(String publisherId, String mediaId, String spotId) {
        this.publisherId = publisherId;
        this.mediaId = mediaId;
        this.spotId = spotId;
    }

    public void run() {
        ImobileSdkAd.registerSpotFullScreen(CommonFunction._activity, this.publisherId, this.mediaId, this.spotId);
        ImobileSdkAd.start(this.spotId);
    }
}
