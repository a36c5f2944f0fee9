package com.galridex.gameengine;

/**
 * Needs CommonFunction._aidSdkController to be non-null when run.
 */
final class AidSdkStartTask implements Runnable {
    AidSdkStartTask() {
    }

    public void run() {
        CommonFunction._aidSdkController.stopLoading();
    }
}
