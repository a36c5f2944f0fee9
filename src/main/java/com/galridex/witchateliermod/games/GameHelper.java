package com.galridex.witchateliermod.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Connects the Play Games API client and runs the sign-in flow: a connection failure that has a
 * resolution opens the sign-in screen, whose result comes back through onActivityResult.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    static final String TAG = "GameHelper";

    /** Client flag for the Games API. */
    public static final int CLIENT_GAMES = 1;

    /** Request code of the sign-in screen, the same as PlayGamesHelper.signInRequestCode. */
    static final int RC_RESOLVE = 5000;

    Activity activity;
    /**
     * A bit mask of CLIENT_ flags; setup adds only the Games API, and other bits are ignored.
     */
    final int requestedClients;
    final Handler handler;
    GoogleApiClient apiClient;
    SignInCallback listener;

    // A cancelled sign-in screen turns this off, so later starts don't ask again until the user
    // asks to sign in.
    boolean connectOnStart = true;
    // True while the sign-in screen is open; nothing connects until its result comes back.
    boolean expectingResolution = false;
    ConnectionResult connectionResult;
    SignInFailureReason signInFailureReason;

    public GameHelper(Activity activity, int clients) {
        this.activity = activity;
        this.requestedClients = clients;
        this.handler = new Handler();
    }

    /**
     * Must run before any other call, since they all use apiClient and, through notifyListener,
     * the listener.
     */
    public void setup(SignInCallback listener) {
        this.listener = listener;
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity, this, this);
        if ((requestedClients & CLIENT_GAMES) != 0) {
            builder.addApi(Games.API);
        }
        apiClient = builder.build();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        return apiClient.isConnected();
    }

    public void onStart(Activity activity) {
        // The newest activity is kept, so a later sign-in screen opens from it.
        this.activity = activity;
        if (!connectOnStart) {
            // The user cancelled sign-in before: the listener hears false instead of a new prompt.
            Log.d(TAG, "Not connecting on start: the user cancelled sign-in.");
            // Posted, not called, so the listener hears false only after onStart has returned.
            handler.post(new SignInFailedTask(this));
        }
        else if (expectingResolution) {
            Log.d(TAG, "The sign-in screen is open; waiting for its result.");
        }
        else {
            // Its outcome comes back through onConnected or onConnectionFailed.
            apiClient.connect();
        }
    }

    public void beginUserInitiatedSignIn() {
        // Asked for by the user, so a cancelled sign-in no longer holds it back.
        connectOnStart = true;
        onStart(activity);
    }

    public void signOut() {
        // Games.signOut needs a connected client; disconnect runs either way.
        if (apiClient.isConnected()) {
            Games.signOut(apiClient);
        }
        apiClient.disconnect();
    }

    /**
     * The sign-out that the user asks for, through CommonFunction.signOutGooglePlayServices.
     */
    public void userSignOut() {
        signOut();
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Other request codes (the leaderboards and achievements screens) need nothing here.
        if (requestCode != RC_RESOLVE) {
            return;
        }
        // Cleared first, so any later onStart may connect again, whatever the result was.
        expectingResolution = false;
        Log.d(TAG, "Sign-in screen result: " + GameHelperUtils.activityResponseCodeToString(responseCode));
        if (responseCode == Activity.RESULT_OK) {
            apiClient.connect();
        }
        else if (responseCode == Activity.RESULT_CANCELED) {
            // Only a cancel stops later starts from prompting; a failure through giveUp does not.
            connectOnStart = false;
            apiClient.disconnect();
            notifyListener(false);
        }
        else {
            // connectionResult was set in onConnectionFailed before the screen opened, so it is
            // not null here.
            giveUp(new SignInFailureReason(connectionResult.getErrorCode(), responseCode));
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // A success drops the reason kept from an earlier failure.
        signInFailureReason = null;
        notifyListener(true);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        connectionResult = result;
        if (result.hasResolution()) {
            // The result comes back to onActivityResult with RC_RESOLVE.
            expectingResolution = true;
            result.startResolutionForResult(activity, RC_RESOLVE);
        }
        else {
            giveUp(new SignInFailureReason(result.getErrorCode()));
        }
    }

    /**
     * The reason stays readable in signInFailureReason until the next success.
     */
    void giveUp(SignInFailureReason reason) {
        signInFailureReason = reason;
        Log.w(TAG, "Sign-in failed: " + reason);
        apiClient.disconnect();
        notifyListener(false);
    }

    public void notifyListener(boolean success) {
        if (success) {
            listener.onSignInSucceeded();
        }
        else {
            listener.onSignInFailed();
        }
    }

    public AlertDialog makeSimpleDialog(String text) {
        return new AlertDialog.Builder(activity).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
    }
}
