/*
 * Logs Adstir interstitial events with their spot number and keeps an ad queued: on load failure,
 * show failure and close, it calls load() again on the manager's interstitial. The start and close
 * of a display are reported to CommonFunction's ad-video hooks.
 */
package com.galridex.gameengine;

import android.util.Log;

import com.jalreza.interstitial.AdstirInterstitialListener;

class AdstirListener implements AdstirInterstitialListener {
    final AdstirInterstitialManager host;

    AdstirListener(AdstirInterstitialManager adstirInterstitialManager) {
        this.host = adstirInterstitialManager;
    }

    public void onLoad(int spot) {
        Log.d("AdsInterstitialAdstir", "広告の読み込みが完了しました " + spot);
    }

    public void onFailed(int spot) {
        Log.d("AdsInterstitialAdstir", "広告の読み込みに失敗しました " + spot);
        // Reloads through the manager's interstitial field, which AdstirLoadTask sets before it
        // registers this listener.
        this.host.interstitial.load();
    }

    public void onStart(int spot) {
        Log.d("AdsInterstitialAdstir", "広告が表示されました " + spot);
        CommonFunction.onAdsVideoStarted();
    }

    public void onStartFailed(int spot) {
        Log.d("AdsInterstitialAdstir", "広告の表示に失敗しました " + spot);
        this.host.interstitial.load();
    }

    public void onFinished(int spot) {
        Log.d("AdsInterstitialAdstir", "広告が表示完了しました " + spot);
    }

    public void onClose(int spot) {
        Log.d("AdsInterstitialAdstir", "広告が閉じられました " + spot);
        this.host.interstitial.load();
        CommonFunction.onAdsVideoClosed();
    }
}
