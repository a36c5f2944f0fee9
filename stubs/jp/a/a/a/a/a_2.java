/*
 * Stand-in for the Smaad SDK (its names are obfuscated; these are the ones the callers use): reward
 * videos by app id. a(activity, appId, secretKey, flag, listener) sets an app id up and prepares a
 * video after a network-like delay; b(appId) tells whether one is ready; a(activity, appId) plays
 * it: it starts, completes and closes, and the next one is prepared. Callbacks come on the main
 * looper.
 */
package jp.a.a.a.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class a_2 {
    /** Time a video takes to prepare. */
    public static final long PREPARE_MILLIS = 1000;
    /** Time a video plays. */
    public static final long PLAY_MILLIS = 5000;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, c_2> listeners = new HashMap<String, c_2>();
    private static final Set<String> ready = new HashSet<String>();
    private static final Set<String> playing = new HashSet<String>();

    // The boolean's meaning is not told by the callers; the stand-in ignores it.
    public static synchronized void a(Activity activity, String appId, String secretKey, boolean flag, c_2 listener) {
        listeners.put(appId, listener);
        prepare(appId);
    }

    public static synchronized boolean b(String appId) {
        return ready.contains(appId);
    }

    public static synchronized void a(Activity activity, final String appId) {
        if (!ready.contains(appId) || playing.contains(appId)) {
            return;
        }
        ready.remove(appId);
        playing.add(appId);
        final c_2 listener = listeners.get(appId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.c();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (a_2.class) {
                    playing.remove(appId);
                }
                listener.a(appId);
                listener.e();
                prepare(appId);
            }
        }, PLAY_MILLIS);
    }

    private static void prepare(final String appId) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                c_2 listener;
                synchronized (a_2.class) {
                    ready.add(appId);
                    listener = listeners.get(appId);
                }
                listener.b();
            }
        }, PREPARE_MILLIS);
    }
}
