/*
 * Runnable that creates the AdLoader for a media code on the UI thread and stores it in
 * CommonFunction._aidSdkController.
 */
package com.galridex.gameengine;

import jp.galdarix.dialog.AdLoader;

final class InitAidTask implements Runnable
{
    final String mediaCode;

    InitAidTask(String code)
    {
        mediaCode = code;
    }

    @Override
    public void run() {
        // If the constructor throws, the trace is printed and the field stays null, so the AID
        // calls in CommonFunction keep doing nothing.
        try {
            CommonFunction._aidSdkController = new AdLoader(mediaCode, CommonFunction._activity);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
