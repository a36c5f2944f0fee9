/*
 * Lazily created singleton that owns the Adfurikun reward object and forwards lifecycle calls and
 * playback requests to it. init hands creation to AdfurikunInitTask on the UI thread, so
 * movieReward stays null until that task has run, and every other method checks for that null.
 * show raises rewardPending before play so AdfurikunRewardListener grants one reward per play;
 * when no prepared ad exists, it posts a RetryDialogTask notice instead.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.util.Log;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;

/**
 * ADFURIKUN 動画広告のコントローラー
 */
public class AdfurikunVideoManager {
    private static AdfurikunVideoManager instance;
    Activity activity;
    AdfurikunMovieReward movieReward;
    /**
     * Set by show just before play and consumed by AdfurikunRewardListener.onFinishedPlaying when
     * playback finishes.
     */
    boolean rewardPending;
    private boolean initialized = false;

    private AdfurikunVideoManager() {
    }

    public static synchronized AdfurikunVideoManager getInstance() {
        if (instance == null) {
            instance = new AdfurikunVideoManager();
        }
        return instance;
    }

    // ADFURIKUN 動画広告の初期化
    public void init(Activity activity, String appId) {
        // Only the first call takes effect; later calls keep the first activity and app id and
        // post no second init task.
        if (!initialized) {
            // SDK 初期設定
            this.activity = activity;
            this.activity.runOnUiThread(new AdfurikunInitTask(this, appId));
            rewardPending = false;
            // 初期化完了
            initialized = true;
        }
    }

    // ADFURIKUN 広告 onStart
    public void start() {
        if (movieReward != null) {
            movieReward.onStart();
        }
    }

    // ADFURIKUN 広告 onResume
    public void resume() {
        if (movieReward != null) {
            movieReward.onResume();
        }
    }

    // ADFURIKUN 広告 onPause
    public void pause() {
        if (movieReward != null) {
            movieReward.onPause();
        }
    }

    // ADFURIKUN 広告 onStop
    public void stop() {
        if (movieReward != null) {
            movieReward.onStop();
        }
    }

    // ADFURIKUN 広告 onDestroy
    public void destroy() {
        if (movieReward != null) {
            movieReward.onDestroy();
        }
    }

    // ADFURIKUN 動画広告の再生準備
    public boolean isReady() {
        if (!initialized) {
            return false;
        }
        // movieReward is created later on the UI thread
        return movieReward != null && movieReward.isPrepared();
    }

    // ADFURIKUN 動画広告の表示
    public void show() {
        // Before init nothing happens; with no reward object yet, or an ad that is not prepared,
        // the user sees the retry notice instead of playback.
        if (initialized) {
            if (movieReward == null) {
                Log.d("AdsVideoAdfurikun", "show: _adfurikunVideo is null");
                showRetryDialog();
            } else {
                Log.d("AdsVideoAdfurikun", "show");
                if (movieReward.isPrepared()) {
                    rewardPending = true;
                    movieReward.play();
                } else {
                    showRetryDialog();
                }
            }
        }
    }


    private void showRetryDialog() {
        // With no activity there is nowhere to post the dialog, so only a log line is written.
        if (activity == null) {
            Log.d("AdsVideoAdfurikun", "showRetryDialog: _activity is null");
        } else {
            activity.runOnUiThread(new RetryDialogTask(this));
        }
    }
}
