/*
 * A listener that turns each AdapterListener callback into a short string in calls, appending the
 * spot number where the callback has one, so tests compare whole sequences as lists. await runs
 * the main looper until a given string shows up.
 */
package com.jalreza.interstitial.mediationadapter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.jalreza.videoreward.AdstirVideoRewardResult;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Plays the AdStir SDK's listener: records each callback. */
class RecordingListener implements AdapterListener {
    /**
     * A copy-on-write list lets the test thread read while callbacks from other threads add to it.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();

    /** Runs the main looper (clock included) until the call comes. */
    void await(String call) throws Exception {
        // At most 200 rounds, each advancing the looper clock 100 ms and sleeping 50 ms of real
        // time for background threads: about 20 s simulated and 10 s real before the assertion
        // fails with the calls seen so far.
        for (int i = 0; i < 200 && !calls.contains(call); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(calls.toString(), calls.contains(call));
    }

    public void onLoad(int s) { calls.add("load" + s); }
    public void onFailed(int s) { calls.add("fail" + s); }
    public void onStart() { calls.add("start"); }
    public void onStartFailed(int s) { calls.add("startFail" + s); }
    public void onClicked() { calls.add("click"); }
    public void onFinished(AdstirVideoRewardResult r) { calls.add("finish"); }
    public void onClose() { calls.add("close"); }
    public void onReward() { calls.add("reward"); }
    public void onRewardCanceled() { calls.add("cancel"); }
}
