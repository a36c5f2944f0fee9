/*
 * Stand-in for the Adfurikun SDK: a reward video for one app id. It prepares a video while its
 * activity is resumed (a network-like delay, paused by onPause, dropped by onDestroy) and reports
 * it ready; play() plays the prepared video, which starts, finishes and closes, and then prepares
 * the next one. Callbacks come on the main looper.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdfurikunMovieReward {
    /** Time a video takes to prepare. */
    public static final long PREPARE_MILLIS = 1000;
    /** Time a video plays. */
    public static final long PLAY_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdfurikunMovieRewardListener listener;
    private boolean resumed;
    private boolean destroyed;
    private boolean preparing;
    private boolean prepared;
    private boolean playing;

    private final Runnable prepare = new Runnable() {
        @Override
        public void run() {
            preparing = false;
            prepared = true;
            if (listener != null) {
                listener.onPrepareSuccess();
            }
        }
    };

    public AdfurikunMovieReward(String appId, Activity activity) {
    }

    public void setAdfurikunMovieRewardListener(AdfurikunMovieRewardListener listener) {
        this.listener = listener;
    }

    // Preparing follows onResume and onPause alone; start and stop change nothing here.
    public void onStart() {
    }

    public void onResume() {
        resumed = true;
        prepareNext();
    }

    public void onPause() {
        resumed = false;
        if (preparing) {
            preparing = false;
            handler.removeCallbacks(prepare);
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        onPause();
        destroyed = true;
        prepared = false;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void play() {
        if (!prepared || playing) {
            return;
        }
        prepared = false;
        playing = true;
        final MovieRewardData data = new MovieRewardData();
        data.adnetworkKey = "standin";
        data.adnetworkName = "stand-in";
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStartPlaying(data);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playing = false;
                if (listener != null) {
                    listener.onFinishedPlaying(data);
                    listener.onAdClose(data);
                }
                prepareNext();
            }
        }, PLAY_MILLIS);
    }

    private void prepareNext() {
        if (resumed && !destroyed && !prepared && !preparing && !playing) {
            preparing = true;
            handler.postDelayed(prepare, PREPARE_MILLIS);
        }
    }
}
