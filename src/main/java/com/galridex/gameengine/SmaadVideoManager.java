/*
 * Lazily created singleton that sets up the SMAAD SDK once with an activity, app id and secret
 * key, registering a SmaadListener bound to this manager. The stored app id is passed to the later
 * readiness and playback calls. rewardPending links show() to that listener's reward grant.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.util.Log;

import jp.a.a.a.a.a_2;

/**
 * SMAAD 動画広告のコントローラー
 */
public class SmaadVideoManager {
    private static SmaadVideoManager instance;
    private Activity activity;
    private String appId;
    private boolean initialized = false;
    boolean rewardPending;

    private SmaadVideoManager() {
    }

    public static synchronized SmaadVideoManager getInstance() {
        if (instance == null) {
            instance = new SmaadVideoManager();
        }
        return instance;
    }

    // SMAAD 動画広告の初期化
    public void init(Activity activity, String appId, String secretKey) {
        // Only the first call takes effect; the secret key is only passed to a_2.a and is not
        // stored.
        if (!initialized) {
            // SDK 初期設定
            this.activity = activity;
            this.appId = appId;
            a_2.a(this.activity, this.appId, secretKey, true, new SmaadListener(this));
            rewardPending = false;
            // 初期化完了
            initialized = true;
        }
    }

    // SMAAD 動画広告の再生準備
    public boolean isReady() {
        // Before init no app id has been stored, so false is returned without calling a_2.b.
        if (initialized) {
            return a_2.b(this.appId);
        } else {
            return false;
        }
    }

    // SMAAD 動画広告の表示
    public void show() {
        if (initialized) {
            Log.d("AdsVideoSmaad", "show");
            // Plays only when ready; the flag is raised before the play so its completion pays out.
            if (a_2.b(this.appId)) {
                rewardPending = true;
                a_2.a(this.activity, this.appId);
            }
        }
    }
}
