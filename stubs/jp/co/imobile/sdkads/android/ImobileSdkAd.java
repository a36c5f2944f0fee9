/*
 * Stand-in for the i-mobile SDK: full-screen ads by spot id. A spot is registered, then started:
 * it gets ready after a network-like delay, or fails at once if it was never registered. showAd()
 * shows a ready spot, which closes on its own after a while; a shown ad is used up until the spot
 * is started again. Callbacks come on the main looper.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImobileSdkAd {
    /** Time a spot takes to get ready. */
    public static final long LOAD_MILLIS = 1000;
    /** Time a shown ad stays on screen. */
    public static final long SHOW_MILLIS = 3000;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> registered = new HashSet<String>();
    private static final Set<String> ready = new HashSet<String>();
    private static final Set<String> showing = new HashSet<String>();
    private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<String, ImobileSdkAdListener>();

    public static synchronized void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
        registered.add(spotId);
    }

    public static synchronized void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
        listeners.put(spotId, listener);
    }

    public static synchronized void start(final String spotId) {
        if (!registered.contains(spotId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ImobileSdkAdListener listener = listenerOf(spotId);
                    if (listener != null) {
                        listener.onFailed(FailNotificationReason.NOT_REGISTERED);
                    }
                }
            });
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (ImobileSdkAd.class) {
                    ready.add(spotId);
                }
                ImobileSdkAdListener listener = listenerOf(spotId);
                if (listener != null) {
                    listener.onAdReadyCompleted();
                }
            }
        }, LOAD_MILLIS);
    }

    public static synchronized void showAd(Activity activity, final String spotId) {
        if (!ready.contains(spotId) || showing.contains(spotId)) {
            return;
        }
        ready.remove(spotId);
        showing.add(spotId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ImobileSdkAdListener listener = listenerOf(spotId);
                if (listener != null) {
                    listener.onAdShowCompleted();
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (ImobileSdkAd.class) {
                    showing.remove(spotId);
                }
                ImobileSdkAdListener listener = listenerOf(spotId);
                if (listener != null) {
                    listener.onAdCloseCompleted();
                }
            }
        }, SHOW_MILLIS);
    }

    public static synchronized boolean isShowAd(String spotId) {
        return showing.contains(spotId);
    }

    private static synchronized ImobileSdkAdListener listenerOf(String spotId) {
        return listeners.get(spotId);
    }
}
