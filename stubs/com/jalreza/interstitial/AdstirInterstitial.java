/*
 * Stand-in for the AdStir SDK: an interstitial of one media and spot. init() sets a media's spots
 * up; load() answers after a network-like delay (loaded for a set-up spot, failed otherwise); show()
 * shows a loaded ad, which starts, finishes and closes on its own. Callbacks come on the main looper.
 */
package com.jalreza.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdstirInterstitial {
    /** Time a load takes before its result comes back. */
    public static final long LOAD_MILLIS = 1000;
    /** Time a shown ad stays on screen before it closes. */
    public static final long SHOW_MILLIS = 3000;

    /** Spots set up by init(), by media code. */
    private static final Map<String, Set<Integer>> preparedSpots = new HashMap<String, Set<Integer>>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String media;
    private final int spot;
    private AdstirInterstitialListener listener;
    private boolean loaded;
    private boolean showing;

    private final Runnable loadResult = new Runnable() {
        @Override
        public void run() {
            boolean ready;
            synchronized (preparedSpots) {
                Set<Integer> spots = preparedSpots.get(media);
                ready = spots != null && spots.contains(spot);
            }
            loaded = ready;
            if (listener == null) {
                return;
            }
            if (ready) {
                listener.onLoad(spot);
            } else {
                listener.onFailed(spot);
            }
        }
    };

    public static void init(Activity activity, String media, int[] spots) {
        synchronized (preparedSpots) {
            Set<Integer> set = preparedSpots.get(media);
            if (set == null) {
                set = new HashSet<Integer>();
                preparedSpots.put(media, set);
            }
            for (int s : spots) {
                set.add(s);
            }
        }
    }

    public AdstirInterstitial(Activity activity, String media, int spot) {
        this.media = media;
        this.spot = spot;
    }

    public void setAdstirInterstitialListener(AdstirInterstitialListener listener) {
        this.listener = listener;
    }

    /** Starts a load; a load already under way is restarted. */
    public void load() {
        handler.removeCallbacks(loadResult);
        handler.postDelayed(loadResult, LOAD_MILLIS);
    }

    public boolean canShow() {
        return loaded && !showing;
    }

    public void show() {
        if (!canShow()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStartFailed(spot);
                    }
                }
            });
            return;
        }
        // A loaded ad is shown once.
        loaded = false;
        showing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(spot);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showing = false;
                if (listener != null) {
                    listener.onFinished(spot);
                    listener.onClose(spot);
                }
            }
        }, SHOW_MILLIS);
    }
}
