/*
 * Stand-in for Play Games' leaderboards client. Submitted scores are kept in memory, each player's
 * best per leaderboard (higher is better); the player's rank is one more than the number of players
 * with a better score. The one player here is whoever is signed in.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {

    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    public interface LoadPlayerScoreResult extends Result {
        LeaderboardScore getScore();
    }

    private static final String PLAYER = "signed-in player";

    /** Leaderboard id to player to best score. */
    private final Map<String, Map<String, Long>> boards = new HashMap<String, Map<String, Long>>();

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        Games.requireConnected(client);
        return new Intent(ACTION_SHOW_LEADERBOARDS);
    }

    public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Games.requireConnected(client);
        Map<String, Long> scores = boards.get(leaderboardId);
        if (scores == null) {
            scores = new HashMap<String, Long>();
            boards.put(leaderboardId, scores);
        }
        Long best = scores.get(PLAYER);
        if (best == null || score > best) {
            scores.put(PLAYER, score);
        }
    }

    /** A client that is not connected gets SIGN_IN_REQUIRED; a board with no score of the player, a null score. */
    public synchronized PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int timeSpan, int collection) {
        // timeSpan and collection are ignored in this stub. Play Games ranks within the asked span
        // and collection.
        if (!client.hasConnectedApi(Games.API)) {
            return new PendingResult<LoadPlayerScoreResult>(result(ConnectionResult.SIGN_IN_REQUIRED, null));
        }
        Map<String, Long> scores = boards.get(leaderboardId);
        Long mine = scores == null ? null : scores.get(PLAYER);
        if (mine == null) {
            return new PendingResult<LoadPlayerScoreResult>(result(ConnectionResult.SUCCESS, null));
        }
        long rank = 1;
        for (Long other : scores.values()) {
            if (other > mine) {
                rank++;
            }
        }
        return new PendingResult<LoadPlayerScoreResult>(result(ConnectionResult.SUCCESS, new LeaderboardScore(rank)));
    }

    private static LoadPlayerScoreResult result(int statusCode, final LeaderboardScore score) {
        final Status status = new Status(statusCode);
        return new LoadPlayerScoreResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public LeaderboardScore getScore() {
                return score;
            }
        };
    }
}
