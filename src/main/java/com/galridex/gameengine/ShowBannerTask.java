/*
 * Runnable that makes one banner's container visible on the UI thread.
 */
package com.galridex.gameengine;

final class ShowBannerTask implements Runnable
{
    final AdstirBanner banner;

    ShowBannerTask(AdstirBanner banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        banner.setVisible(true);
    }
}
