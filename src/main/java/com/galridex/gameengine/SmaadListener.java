/*
 * Callback object that SmaadVideoManager.init hands to a_2.a. It forwards b(), c() and e() to
 * CommonFunction's ready, started and closed hooks, and its other no-argument and int methods do
 * nothing.
 */
package com.galridex.gameengine;

import android.util.Log;

import jp.a.a.a.a.c_2;

class SmaadListener implements c_2 {
    final SmaadVideoManager host;

    SmaadListener(SmaadVideoManager smaadVideoManager) {
        this.host = smaadVideoManager;
    }

    public void a(int i) {
    }

    public void b(int i) {
    }

    public void a() {
    }

    public void b() {
        CommonFunction.onAdsVideoReady();
    }

    public void c() {
        CommonFunction.onAdsVideoStarted();
    }

    public void d() {
    }

    public void a(String str) {
        Log.d("AdsVideoSmaad", "Smaad onComplete");
        // Grants the reward once per raised flag, clearing the flag before the callback runs.
        if (this.host.rewardPending) {
            this.host.rewardPending = false;
            CommonFunction.onAdsVideoReward();
        }
    }

    public void e() {
        CommonFunction.onAdsVideoClosed();
    }
}
