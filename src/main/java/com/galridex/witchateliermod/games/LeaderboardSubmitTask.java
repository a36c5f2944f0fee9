/*
 * When run, submits one score to one leaderboard through the helper's API client, and does nothing
 * if the player is not signed in.
 */
package com.galridex.witchateliermod.games;

import com.google.android.gms.games.Games;

class LeaderboardSubmitTask implements Runnable {
    final PlayGamesHelper client;
    final String leaderboardId;
    final int score;
    LeaderboardSubmitTask(PlayGamesHelper client, String leaderboardId, int score) {
        this.client = client;
        this.leaderboardId = leaderboardId;
        this.score = score;
    }

    @Override
    public void run() {
        if (client.isSignedIn()) {
            Games.Leaderboards.submitScore(client.gameHelper.getApiClient(), leaderboardId, score);
        }
    }
}
