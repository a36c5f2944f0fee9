/*
 * Stand-in for Play services' GoogleApiClient. connect() reports on the main looper: with no active
 * network it fails with NETWORK_ERROR; with no signed-in account it fails with SIGN_IN_REQUIRED,
 * whose resolution is the sign-in screen; a connect that follows that screen being started signs the
 * account in (the caller connects again only when the screen returns OK). Games.signOut forgets the
 * account, and disconnect() drops a started screen.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashSet;
import java.util.Set;

public class GoogleApiClient {

    /** Action of the sign-in screen's Intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final ConnectionCallbacks callbacks;
        private final OnConnectionFailedListener failedListener;
        private final Set<Api> apis = new HashSet<Api>();

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.context = context;
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        /**
         * This stub builds a client even when no API was added, unlike the Play services builder,
         * which throws IllegalArgumentException in that case.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private final Set<Api> apis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = DISCONNECTED;
    private boolean accountSignedIn;
    private boolean signInScreenStarted;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
        failedListener = builder.failedListener;
        apis = new HashSet<Api>(builder.apis);
    }

    public void connect() {
        if (state != DISCONNECTED) {
            return;
        }
        state = CONNECTING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                finishConnect();
            }
        });
    }

    private void finishConnect() {
        if (state != CONNECTING) {
            return; // disconnected meanwhile
        }
        if (!isNetworkUp()) {
            fail(new ConnectionResult(ConnectionResult.NETWORK_ERROR, null, null));
            return;
        }
        if (signInScreenStarted) {
            signInScreenStarted = false;
            accountSignedIn = true;
        }
        if (!accountSignedIn) {
            fail(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent(ACTION_SIGN_IN), new Runnable() {
                @Override
                public void run() {
                    signInScreenStarted = true;
                }
            }));
            return;
        }
        state = CONNECTED;
        callbacks.onConnected(null);
    }

    private void fail(ConnectionResult result) {
        state = DISCONNECTED;
        failedListener.onConnectionFailed(result);
    }

    private boolean isNetworkUp() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void disconnect() {
        state = DISCONNECTED;
        signInScreenStarted = false;
    }

    public boolean isConnected() {
        return state == CONNECTED;
    }

    public boolean hasConnectedApi(Api api) {
        return isConnected() && apis.contains(api);
    }

    /** Forgets the signed-in account (Games.signOut). */
    public void clearSignedInAccount() {
        accountSignedIn = false;
    }
}
