/*
 * Connects an interstitial spot to the i-mobile SDK. init copies the publisherId, mediaId and
 * spotId of each configured spot into static maps keyed by spot number. fetch looks these ids up,
 * registers the spot and a listener, and then either reports a cached ready state or starts the
 * SDK and polls spotLoading from a background thread. The listener writes each load outcome into
 * spotLoading, and show reads it before calling showAd. All maps are static and each access locks
 * the map itself, so every instance and thread shares them.
 */
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;

import com.jalreza.common.Log;
import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.interstitial.AdstirInterstitialParam;
import com.jalreza.interstitial.AdstirInterstitialSpot;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class IMobile extends AdapterBase {

    private static final String NAME = "IMobile";
    private static String apiKey;
    /**
     * These three maps run in parallel from spot number to the SDK's publisher, media and spot
     * ids. fetch needs all three entries to be non-null, while show needs only the spot id.
     */
    private static HashMap<Integer, String> spotListP = new HashMap<Integer, String>();
    private static HashMap<Integer, String> spotListM = new HashMap<Integer, String>();
    private static HashMap<Integer, String> spotListS = new HashMap<Integer, String>();
    /**
     * Load state is kept per SDK spot id, not per spot number: true once ready, false after a
     * failure, and absent before the first result or after a show. Two spot numbers with the same
     * spot id therefore share one state.
     */
    static HashMap<String, Boolean> spotLoading = new HashMap<String, Boolean>();
    private static String[] allowedTypes = {"instl"};
    /**
     * Once init clears this for a type other than "instl", no code here sets it back to true.
     */
    private static boolean isAllowed = true;

    public static boolean isAllowedAdapter() {
        return isAllowed;
    }

    @Override
    public void fetch(final int spotNo) {
        // Each id is read under its own map's lock. A missing key or a null value ends the fetch
        // with onFailed before anything is registered with the SDK.
        String publisherId = null;
        synchronized (spotListP) {
            if (!spotListP.containsKey(spotNo) || spotListP.get(spotNo) == null) {
                onFailed(spotNo);
                return;
            }
            publisherId = spotListP.get(spotNo);
        }

        String mediaId = null;
        synchronized (spotListM) {
            if (!spotListM.containsKey(spotNo) || spotListM.get(spotNo) == null) {
                onFailed(spotNo);
                return;
            }
            mediaId = spotListM.get(spotNo);
        }

        String spotId = null;
        synchronized (spotListS) {
            if (!spotListS.containsKey(spotNo) || spotListS.get(spotNo) == null) {
                onFailed(spotNo);
                return;
            }
            spotId = spotListS.get(spotNo);
        }
        final String spotId_ = spotId;

        // The listener is registered after the spot, and the cached state is checked only after
        // that, so a ready spot is reported at once without starting the SDK again.
        ImobileSdkAd.registerSpotFullScreen(activity, publisherId, mediaId, spotId);

        ImobileSdkAd.setImobileSdkAdListener(spotId, new ImobileSdkAdListener() {

            // The SDK callbacks only record a result here; the poll thread or a later fetch turns
            // that result into onLoad or onFailed.
            @Override
            public void onAdReadyCompleted() {
                synchronized (spotLoading) {
                    spotLoading.put(spotId_, true);
                }
            }

            @Override
            public void onFailed(FailNotificationReason failNotificationReason) {
                synchronized (spotLoading) {
                    spotLoading.put(spotId_, false);
                }
            }

            @Override
            public void onAdShowCompleted() {
                synchronized (spotLoading) {
                    // Dropping the state after a show means the next fetch of this spot id finds
                    // nothing cached and starts the SDK again, and show does not reject it in the
                    // meantime.
                    spotLoading.remove(spotId_);
                }
                onStart();
            }

            @Override
            public void onAdCliclkCompleted() {
                onClicked();
            }

            @Override
            public void onAdCloseCompleted() {
                onClose();
            }

            // Both close-related callbacks report onClose.
            @Override
            public void onDismissAdScreen() {
                onClose();
            }
        });
        synchronized (spotLoading) {
            if (spotLoading.containsKey(spotId)) {
                boolean load = spotLoading.get(spotId);
                if (load) {
                    onLoad(spotNo);
                    return;
                }
                // A failed load is cleared and the SDK is started again below.
                spotLoading.remove(spotId);
            }
        }

        // Reaching this line means no state is cached for the spot id, either because none was
        // ever recorded or because a failure was just cleared.
        ImobileSdkAd.start(spotId);
        // Poll the load state for up to 15 seconds
        new Thread(new Runnable() {

            @Override
            public void run() {
                // There are fifteen checks one second apart, starting immediately. A result
                // recorded after about three seconds is seen on the fourth pass. With no result,
                // the loop ends after about 15 seconds and onFailed is posted.
                for (int i = 0; i < 15; ++i) {
                    synchronized (spotLoading) {
                        if (spotLoading.containsKey(spotId_)) {
                            // The entry stays in the map, so a later fetch that finds true reports
                            // onLoad without polling. Both outcomes are posted to the UI thread.
                            final boolean load = spotLoading.get(spotId_);
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (load)
                                        onLoad(spotNo);
                                    else
                                        onFailed(spotNo);
                                }
                            });
                            return;
                        }
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        onFailed(spotNo);
                    }
                });
            }
        }).start();
    }

    /**
     * A type other than "instl" disables the adapter and stores no spots. Otherwise every spot of
     * each config whose class name is "IMobile" is copied into the id maps, and a later entry for
     * the same spot number replaces an earlier one.
     */
    public static void init(Activity activity, ArrayList<AdstirInterstitialConfig> configs, String type, String mediaUserId) {
        if (!isAllowedType(allowedTypes, type)) {
            isAllowed = false;
            return;
        }

        try {
            for (AdstirInterstitialConfig config : configs) {
                if (config.getClassName().equals(NAME)) {
                    for (AdstirInterstitialSpot spot : config.getSpots()) {
                        AdstirInterstitialParam spotParam = spot.getParam();
                        // apiKey is overwritten for each spot, so the last spot of the last
                        // matching config wins.
                        apiKey = spotParam.getParameter("apiKey");
                        synchronized (spotListP) {
                            spotListP.put(spot.getSpot(), spotParam.getParameter("publisherId"));
                        }
                        synchronized (spotListM) {
                            spotListM.put(spot.getSpot(), spotParam.getParameter("mediaId"));
                        }
                        synchronized (spotListS) {
                            spotListS.put(spot.getSpot(), spotParam.getParameter("spotId"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the loop and is only logged; spots stored before it stay in the
            // maps.
            Log.e(e);
        }
    }

    @Override
    public boolean show(int spotNo) {
        String spotId = null;
        synchronized (spotListS) {
            if (!spotListS.containsKey(spotNo) || spotListS.get(spotNo) == null) {
                onStartFailed(spotNo);
                return false;
            }
            spotId = spotListS.get(spotNo);
        }

        // An absent state, as before any result or after an earlier show, does not block the show.
        // Only a recorded failure does, and it is reported through onFailed rather than
        // onStartFailed.
        synchronized (spotLoading) {
            if (spotLoading.containsKey(spotId)) {
                boolean load = spotLoading.get(spotId);
                if (!load) {
                    onFailed(spotNo);
                    return false;
                }
            }
        }
        ImobileSdkAd.showAd(activity, spotId);
        return true;
    }

    /**
     * The lifecycle hooks do nothing, so the SDK is not paused, resumed or released by this
     * adapter.
     */
    @Override
    public void pause() {
    }

    @Override
    public void resume(Activity activity) {
    }

    @Override
    public void destroy() {
    }

    @Override
    protected String getSdkKey() {
        // This adapter supplies no SDK key, and getRewardedVideoCallbackUrl likewise returns null.
        return null;
    }

    @Override
    protected String[] getAllowedTypes() {
        return allowedTypes;
    }

    @Override
    protected String getRewardedVideoCallbackUrl() {
        return null;
    }
}
