/*
 * Runnable that hides one banner's container; posted to the UI thread by CommonFunction.
 */
package com.galridex.gameengine;

final class HideBannerTask implements Runnable
{
    final AdstirBanner banner;

    HideBannerTask(AdstirBanner banner)
    {
        this.banner = banner;
    }

    @Override
    public void run()
    {
        banner.setVisible(false);
    }
}
