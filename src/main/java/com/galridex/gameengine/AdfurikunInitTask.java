/*
 * Creates the Adfurikun movie reward object on the UI thread and stores it in the owning manager's
 * movieReward field. It then attaches a listener that reaches back through this task to that
 * manager, and starts and resumes the ad.
 */
package com.galridex.gameengine;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;

class AdfurikunInitTask implements Runnable {
    final AdfurikunVideoManager host;
    final String appId;

    AdfurikunInitTask(AdfurikunVideoManager host, String appId) {
        this.host = host;
        this.appId = appId;
    }

    public void run() {
        this.host.movieReward = new AdfurikunMovieReward(this.appId, this.host.activity);
        this.host.movieReward.setAdfurikunMovieRewardListener(new AdfurikunRewardListener(this));
        this.host.movieReward.onStart();
        this.host.movieReward.onResume();
    }
}
