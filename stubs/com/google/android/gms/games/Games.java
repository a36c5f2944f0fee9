/*
 * Stand-in for Play Games' entry point: the Games API to build a GoogleApiClient with, the
 * leaderboard and achievement clients, and sign-out. Calls that need a connected client with the
 * Games API throw IllegalStateException without one.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {

    public static final Api API = new Api("Games.API");

    public static final Leaderboards Leaderboards = new Leaderboards();

    public static final Achievements Achievements = new Achievements();

    private Games() {
    }

    /**
     * Play services returns a PendingResult<Status> from this; this stub returns nothing.
     */
    public static void signOut(GoogleApiClient client) {
        requireConnected(client);
        client.clearSignedInAccount();
    }

    /** Throws as Play services does when a call needs a connected client with the Games API. */
    public static void requireConnected(GoogleApiClient client) {
        if (!client.hasConnectedApi(API)) {
            throw new IllegalStateException("GoogleApiClient is not connected to " + API);
        }
    }
}
