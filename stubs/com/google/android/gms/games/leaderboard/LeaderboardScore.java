/*
 * Stand-in for Play Games' LeaderboardScore: the signed-in player's entry on a leaderboard.
 */
package com.google.android.gms.games.leaderboard;

public final class LeaderboardScore {

    private final long rank;

    LeaderboardScore(long rank) {
        this.rank = rank;
    }

    public long getRank() {
        return rank;
    }

    public String getDisplayRank() {
        return Long.toString(rank);
    }
}
