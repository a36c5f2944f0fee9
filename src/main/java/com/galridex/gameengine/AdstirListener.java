package com.galridex.gameengine;

import android.util.Log;

import com.jalreza.interstitial.AdstirInterstitialListener;

/**
 * Every failure or close path calls load() again, so a new ad is always being fetched for the next
 * show.
 */
class AdstirListener implements AdstirInterstitialListener {
    final AdstirInterstitialManager host;

    AdstirListener(AdstirInterstitialManager adstirInterstitialManager) {
        this.host = adstirInterstitialManager;
    }

    public void onLoad(int i) {
        Log.d("AdsInterstitialAdstir", "広告の読み込みが完了しました " + i);
    }

    public void onFailed(int i) {
        Log.d("AdsInterstitialAdstir", "広告の読み込みに失敗しました " + i);
        // Retries at once, with no delay or retry limit.
        this.host.interstitial.load();
    }

    public void onStart(int i) {
        Log.d("AdsInterstitialAdstir", "広告が表示されました " + i);
        CommonFunction.onAdsVideoStarted();
    }

    public void onStartFailed(int i) {
        Log.d("AdsInterstitialAdstir", "広告の表示に失敗しました " + i);
        this.host.interstitial.load();
    }

    public void onFinished(int i) {
        Log.d("AdsInterstitialAdstir", "広告が表示完了しました " + i);
    }

    public void onClose(int i) {
        Log.d("AdsInterstitialAdstir", "広告が閉じられました " + i);
        // Reload comes before the game callback so the next ad starts loading while the game
        // resumes.
        this.host.interstitial.load();
        CommonFunction.onAdsVideoClosed();
    }
}
