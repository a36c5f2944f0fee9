/*
 * Stand-in for the Vungle SDK: one shared instance. init() starts preparing an ad on a background
 * thread (as the SDK downloads one), which after PREPARE_MILLIS is playable. playAd() opens
 * FullScreenAdActivity with that ad (or reports it unavailable); the activity plays the video and
 * reports start, the video view and the end, after which the next ad is prepared. Nothing plays
 * before init or while the app is paused.
 */
package com.vungle.publisher;

import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VunglePub {
    /** Time it takes to prepare an ad. */
    public static final long PREPARE_MILLIS = 500;

    private static final VunglePub instance = new VunglePub();

    private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
    private Context context;
    private String appId;
    private volatile boolean adPlayable;
    private boolean paused;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        prepareAd();
    }

    private void prepareAd() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(PREPARE_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
                adPlayable = true;
                for (EventListener listener : listeners) {
                    listener.onAdPlayableChanged(true);
                }
            }
        }, "vungle-prepare-" + appId).start();
    }

    /** Replaces the listeners. */
    public void setEventListeners(EventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public boolean isAdPlayable() {
        return adPlayable;
    }

    public void playAd(AdConfig config) {
        if (!adPlayable || paused) {
            for (EventListener listener : listeners) {
                listener.onAdUnavailable(adPlayable ? "app is paused" : "no ad is playable");
            }
            return;
        }
        adPlayable = false;
        for (EventListener listener : listeners) {
            listener.onAdPlayableChanged(false);
        }
        Intent intent = new Intent(context, FullScreenAdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(FullScreenAdActivity.EXTRA_IMMERSIVE, config.immersiveMode);
        // Incentivized ads keep the back button off unless asked otherwise, so the view is watched.
        intent.putExtra(FullScreenAdActivity.EXTRA_BACK_ENABLED,
                config.backButtonImmediatelyEnabled || !config.incentivized);
        context.startActivity(intent);
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    void adStarted() {
        for (EventListener listener : listeners) {
            listener.onAdStart();
        }
    }

    void adEnded(boolean completed, int watchedMillis, int durationMillis) {
        for (EventListener listener : listeners) {
            listener.onVideoView(completed, watchedMillis, durationMillis);
        }
        for (EventListener listener : listeners) {
            listener.onAdEnd(completed);
        }
        prepareAd();
    }
}
