/*
 * Initializes CommonFunction's play-services helper with the shared activity before calling signIn
 * on it.
 */
package com.galridex.gameengine;

final class PlayServicesSignInTask implements Runnable {
    PlayServicesSignInTask() {
    }

    public void run() {
        CommonFunction._playServices.initialize(CommonFunction._activity);
        CommonFunction._playServices.signIn();
    }
}
