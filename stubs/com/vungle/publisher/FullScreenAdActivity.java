/*
 * Stand-in for the Vungle SDK's ad screen: plays the ad's video for VIDEO_MILLIS on the main looper
 * and then closes as a completed view; a back press, where the ad allows it, closes it early as an
 * incomplete view. It reports through VunglePub's listeners.
 */
package com.vungle.publisher;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

public class FullScreenAdActivity extends Activity {
    /** Length of the ad's video. */
    public static final int VIDEO_MILLIS = 15000;
    static final String EXTRA_IMMERSIVE = "immersive";
    static final String EXTRA_BACK_ENABLED = "backEnabled";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable videoEnd = new Runnable() {
        @Override
        public void run() {
            end(true);
        }
    };
    private boolean backEnabled;
    private long startedAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_IMMERSIVE, false)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        backEnabled = getIntent().getBooleanExtra(EXTRA_BACK_ENABLED, true);
        startedAt = SystemClock.uptimeMillis();
        VunglePub.getInstance().adStarted();
        handler.postDelayed(videoEnd, VIDEO_MILLIS);
    }

    @Override
    public void onBackPressed() {
        if (backEnabled) {
            handler.removeCallbacks(videoEnd);
            end(false);
        }
    }

    private void end(boolean completed) {
        int watched = completed ? VIDEO_MILLIS : (int) (SystemClock.uptimeMillis() - startedAt);
        VunglePub.getInstance().adEnded(completed, watched, VIDEO_MILLIS);
        finish();
    }
}
