/*
 * Handles a request for the Play Games achievements screen: offline it shows a no-connection
 * dialog, signed in it opens the screen, and otherwise it starts sign-in.
 */
package com.galridex.witchateliermod.games;

import android.app.Activity;

import com.galridex.witchateliermod.R;
import com.google.android.gms.games.Games;

class ShowAchievementsTask implements Runnable {
    final PlayGamesHelper client;
    final Activity activity;
    ShowAchievementsTask(PlayGamesHelper client, Activity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!client.isNetworkConnected()) {
            client.gameHelper.makeSimpleDialog(activity.getString(R.string.achievements_no_connection)).show();
        } else if (client.isSignedIn()) {
            // 5001 is the request code that comes back to this activity's onActivityResult when
            // the achievements screen closes.
            activity.startActivityForResult(
                    Games.Achievements.getAchievementsIntent(client.gameHelper.getApiClient()),
                    5001);
        } else {
            // Signed out and online: starts the sign-in that the user asks for.
            client.beginUserInitiatedSignIn();
        }
    }
}
