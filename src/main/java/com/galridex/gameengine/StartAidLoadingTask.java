/*
 * Runnable that starts loading on the AdLoader; the controller must already exist.
 */
package com.galridex.gameengine;

final class StartAidLoadingTask implements Runnable
{
    @Override
    public void run() {
        CommonFunction._aidSdkController.startLoading();
    }
}
