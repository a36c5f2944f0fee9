/*
 * Runnable that reports a failed sign-in by calling the helper's notifyListener with false.
 */
package com.galridex.witchateliermod.games;

class SignInFailedTask implements Runnable
{
    SignInFailedTask(GameHelper gameHelper) {
        this.helper = gameHelper;
    }
    final GameHelper helper;
    @Override
    public void run() {
        helper.notifyListener(false);
    }
}
