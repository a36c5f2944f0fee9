/*
 * Stand-in for the Nend SDK: interstitial ads. loadAd() loads the ad of a spot after a network-like
 * delay; showAd() shows the loaded ad, which closes on its own after a while, and tells by its
 * result whether it could.
 */
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NendAdInterstitial {
    /** Time a load takes. */
    public static final long LOAD_MILLIS = 1000;
    /** Time a shown ad stays on screen. */
    public static final long SHOW_MILLIS = 3000;

    public enum NendAdInterstitialShowResult {
        SUCCESS,
        NOT_LOADED,
        ALREADY_SHOWING
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static boolean loaded;
    private static boolean showing;

    /**
     * Any apiKey and spotId load in this stub, unlike Nend, which fetches that spot's ad.
     */
    public static void loadAd(Context context, String apiKey, int spotId) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        }, LOAD_MILLIS);
    }

    public static NendAdInterstitialShowResult showAd(Activity activity) {
        if (!loaded) {
            return NendAdInterstitialShowResult.NOT_LOADED;
        }
        if (showing) {
            return NendAdInterstitialShowResult.ALREADY_SHOWING;
        }
        showing = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showing = false;
            }
        }, SHOW_MILLIS);
        return NendAdInterstitialShowResult.SUCCESS;
    }
}
