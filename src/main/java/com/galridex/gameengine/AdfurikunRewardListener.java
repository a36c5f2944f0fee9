/*
 * Receives Adfurikun playback events, logs each with the ad network key and name, and relays them
 * to CommonFunction's ad-video hooks. It reaches the manager through the init task's host field so
 * it can consume the manager's rewardPending flag, which show() raises just before play().
 */
package com.galridex.gameengine;

import android.util.Log;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieRewardListener;
import jp.tjkapp.adfurikunsdk.moviereward.MovieRewardData;

class AdfurikunRewardListener implements AdfurikunMovieRewardListener {
    final AdfurikunInitTask task;

    AdfurikunRewardListener(AdfurikunInitTask adfurikunInitTask) {
        this.task = adfurikunInitTask;
    }

    public void onPrepareSuccess() {
        Log.d("AdsVideoAdfurikun", "動画広告の準備が完了しました。");
        CommonFunction.onAdsVideoReady();
    }

    public void onStartPlaying(MovieRewardData movieRewardData) {
        Log.d("AdsVideoAdfurikun", "動画広告の再生を開始しました。(" + movieRewardData.adnetworkKey + ":" + movieRewardData.adnetworkName + ")");
        CommonFunction.onAdsVideoStarted();
    }

    public void onFinishedPlaying(MovieRewardData movieRewardData) {
        Log.d("AdsVideoAdfurikun", "動画広告の再生が完了しました。(" + movieRewardData.adnetworkKey + ":" + movieRewardData.adnetworkName + ")");
        // The reward fires only if show() raised the flag, and clearing it first means a second
        // finished event for the same play grants nothing.
        if (this.task.host.rewardPending) {
            this.task.host.rewardPending = false;
            CommonFunction.onAdsVideoReward();
        }
    }

    public void onFailedPlaying(MovieRewardData movieRewardData) {
        Log.d("AdsVideoAdfurikun", "動画広告の再生が中断しました。(" + movieRewardData.adnetworkKey + ":" + movieRewardData.adnetworkName + ")");
    }

    public void onAdClose(MovieRewardData movieRewardData) {
        Log.d("AdsVideoAdfurikun", "動画広告を閉じました。(" + movieRewardData.adnetworkKey + ":" + movieRewardData.adnetworkName + ")");
        CommonFunction.onAdsVideoClosed();
    }
}
