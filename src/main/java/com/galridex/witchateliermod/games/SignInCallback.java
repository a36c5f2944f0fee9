/*
 * Listener that PlayGamesHelper implements to learn whether a sign-in attempt worked.
 */
package com.galridex.witchateliermod.games;

public interface SignInCallback {

    void onSignInSucceeded();

    void onSignInFailed();
}
