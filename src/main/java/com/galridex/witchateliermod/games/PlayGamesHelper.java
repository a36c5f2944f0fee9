/*
 * Wraps GameHelper to sign in to Google Play Games, show leaderboards and achievements, submit
 * scores and load the player's score. initialize must run first: it stores the activity as the
 * context, creates GameHelper and registers this object as its sign-in callback. Every other
 * method uses that GameHelper, so calling them before initialize fails. UI actions are wrapped in
 * Runnables and passed to runOnUiThread; those tasks use this helper's package-private fields and
 * its methods.
 */
package com.galridex.witchateliermod.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;

public class PlayGamesHelper implements SignInCallback{

    private Context context = null;
    GameHelper gameHelper;

    /**
     * Request codes let sign-in results (5000) and leaderboard screen results (5001) be told apart
     * in onActivityResult.
     */
    final int signInRequestCode = 5000;
    final int leaderboardRequestCode = 5001;
    /**
     * Set to 0 by initialize and returned by getRank.
     */
    int rank;

    public PlayGamesHelper() {
    }

    public void initialize(Activity activity) {
        context = activity;
        gameHelper = new GameHelper(activity, GameHelper.CLIENT_GAMES);
        gameHelper.setup(this);
        rank = 0;
    }

    public void signIn() {
        // The cast holds because initialize stores an Activity in context.
        gameHelper.onStart((Activity)context);
    }

    public void signOut() {
        gameHelper.signOut();
    }

    public void onActivityResult(int request,int response,Intent data) {
        gameHelper.onActivityResult(request,response,data);
    }

    public boolean isSignedIn() {
        return gameHelper.isSignedIn();
    }

    public void beginUserInitiatedSignIn() {
        gameHelper.beginUserInitiatedSignIn();
    }

    public void userSignOut() {
        gameHelper.userSignOut();
    }

    public void openLeaderboards(Activity activity) {
        activity.runOnUiThread(new LeaderboardLauncher(this, activity));
    }

    public void submitScore(Activity activity,String leaderboardId,int score) {
        activity.runOnUiThread(new LeaderboardSubmitTask(this, leaderboardId, score));
    }

    public void showAchievements(Activity activity) {
        activity.runOnUiThread(new ShowAchievementsTask(this, activity));
    }

    final boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no network; a connection that is still
        // being set up also counts as connected.
        if ((connectivityManager.getActiveNetworkInfo() != null) && (connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting()))
            return true;
        return false;
    }

    /**
     * Both callbacks are empty, so nothing here reacts to a sign-in success or failure.
     */
    @Override
    public void onSignInSucceeded()
    {
    }

    @Override
    public void onSignInFailed()
    {
    }


    public void loadLeaderboardScore(Activity activity,final String leaderboardId) {
        Log.v("leaderboard", "innnin   "+leaderboardId+"   ");
        // Requests the current player's all-time score on the public leaderboard without blocking.
        // The result is handed to a LeaderboardScoreCallback built with this helper.
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(gameHelper.getApiClient(), leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME,
        LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(new LeaderboardScoreCallback(this));
    }

    public int getRank(){
        return rank;
    }
}
