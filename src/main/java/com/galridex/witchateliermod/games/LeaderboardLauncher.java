/*
 * Runnable that PlayGamesHelper.openLeaderboards posts to the UI thread. With no network it shows
 * a dialog, when signed in it opens the leaderboards screen, and otherwise it starts a sign-in
 * that the user asked for.
 */
package com.galridex.witchateliermod.games;

import android.app.Activity;
import android.util.Log;

import com.galridex.witchateliermod.R;
import com.google.android.gms.games.Games;

class LeaderboardLauncher implements Runnable
{
    LeaderboardLauncher(PlayGamesHelper owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }
    final PlayGamesHelper owner;
    final Activity activity;
    @Override
    public void run() {
        if (!owner.isNetworkConnected()) {
                Log.d("MyPlayService", "1111111111");
                owner.gameHelper.makeSimpleDialog(activity.getString(R.string.leaderboards_no_connection)).show();
        }
        else if (owner.isSignedIn()) {
                // The result comes back to the activity's onActivityResult with request code 5001.
                activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(owner.gameHelper.getApiClient()),owner.leaderboardRequestCode);
        }
        else {
                owner.beginUserInitiatedSignIn();
        }
    }
}
