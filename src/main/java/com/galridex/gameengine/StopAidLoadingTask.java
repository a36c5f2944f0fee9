/*
 * Runnable that calls stopLoading on CommonFunction's shared _aidSdkController.
 */
package com.galridex.gameengine;

final class StopAidLoadingTask implements Runnable {
    StopAidLoadingTask() {
    }

    public void run() {
        CommonFunction._aidSdkController.stopLoading();
    }
}
