/*
 * Process-wide singleton that loads one interstitial ad and shows it later. Both steps are posted
 * to the activity's UI thread as AdstirLoadTask and AdstirShowTask, each given this manager. show
 * does nothing until load has run, and it also returns while the interstitial field is still null.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.util.Log;

import com.jalreza.interstitial.AdstirInterstitial;
import com.jalreza.interstitial.AdstirInterstitialListener;

public class AdstirInterstitialManager
{
    private static AdstirInterstitialManager instance;

    private AdstirInterstitialManager()
    {
    }

    public static synchronized AdstirInterstitialManager getInstance()
    {
        if (instance == null) {
            instance = new AdstirInterstitialManager();
        }
        return instance;
    }

    /**
     * Package-private so the task classes given this manager can reach the activity, interstitial
     * and listener.
     */
    Activity activity;
    AdstirInterstitial interstitial;
    AdstirInterstitialListener listener = new AdstirListener(this);
    private boolean initialized = false;

    public void load(Activity activity, String mediaUUID, int spotNumber)
    {
        // Only the first call has any effect; later calls, even with another activity or spot, are
        // ignored. The flag is set right after posting, before the load task has run.
        if (!initialized) {
            this.activity = activity;
            this.activity.runOnUiThread(new AdstirLoadTask(this, mediaUUID, spotNumber));
            initialized = true;
        }
    }

    public void show()
    {
        if (!initialized) {
            return;
        }

        if (interstitial == null) {
            Log.d("AdsInterstitialAdstir", "show: _adstirInterstitial is null");
            return;
        }
        Log.d("AdsInterstitialAdstir", "show");
        // canShow is checked on the calling thread; only the display itself is posted to the UI
        // thread.
        if (interstitial.canShow()) {
            activity.runOnUiThread(new AdstirShowTask(this));
        }
    }
}
