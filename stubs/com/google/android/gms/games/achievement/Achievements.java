/*
 * Stand-in for Play Games' achievements client: the Intent of the achievements screen.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class Achievements {

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    public Intent getAchievementsIntent(GoogleApiClient client) {
        Games.requireConnected(client);
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }
}
