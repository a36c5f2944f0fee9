/*
 * Robolectric tests of the Adfurikun and Smaad reward videos. They check readiness and its
 * callback, that a full play gives the callbacks in PLAY order, the notice shown when no video is
 * ready, that readiness follows the activity's pause, resume and destroy, and that each finished
 * play pays one reward.
 */
package com.galridex.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galridex.witchatelier.AppActivity;
import com.galridex.witchateliermod.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;
import jp.tjkapp.adfurikunsdk.moviereward.MovieRewardData;
import nativehalf.GameNativeHalf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    /**
     * The callbacks of one full play, in the order the game receives them.
     */
    private static final List<String> PLAY = Arrays.asList("onAdsVideoStarted", "onAdsVideoReward", "onAdsVideoClosed");

    @Before
    public void clear() {
        GameNativeHalf.calls.clear();
    }

    /**
     * Advances the main looper's clock by the given seconds and runs the tasks due by then.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void adfurikunPlaysOnceReadyAndFollowsTheActivity() {
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        CommonFunction.initAdfurikunVideo("game");
        AdfurikunMovieReward reward = AdfurikunVideoManager.getInstance().movieReward;
        // A second init, even with another id, keeps the first movie reward.
        CommonFunction.initAdfurikunVideo("other");
        assertSame(reward, AdfurikunVideoManager.getInstance().movieReward);
        assertFalse(CommonFunction.isAdfurikunVideoReady());
        wait(1);
        assertTrue(CommonFunction.isAdfurikunVideoReady());
        assertEquals(Collections.singletonList("onAdsVideoReady"), GameNativeHalf.calls);
        GameNativeHalf.calls.clear();
        CommonFunction.showAdfurikunVideo();
        wait(5);
        assertEquals(PLAY, GameNativeHalf.calls);

        // The video just played is not ready again yet, so this shows a notice with the loading
        // message instead of playing.
        CommonFunction.showAdfurikunVideo();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.get().getString(R.string.notice), dialog.getTitle().toString());
        assertEquals(app.get().getString(R.string.ads_video_loading), dialog.getMessage().toString());

        // Pausing drops readiness within two seconds and resuming restores it within one; destroy
        // clears it at once.
        app.pause();
        wait(2);
        assertFalse(CommonFunction.isAdfurikunVideoReady());
        app.resume();
        wait(1);
        assertTrue(CommonFunction.isAdfurikunVideoReady());
        app.pause().stop().destroy();
        assertFalse(CommonFunction.isAdfurikunVideoReady());
    }

    @Test
    public void adfurikunPaysOneRewardAPlay() {
        AdfurikunVideoManager host = AdfurikunVideoManager.getInstance();
        // Built by hand with no activity, and rewardPending is set directly, so only the reward
        // path is checked.
        AdfurikunRewardListener listener = new AdfurikunRewardListener(new AdfurikunInitTask(host, "game"));
        host.rewardPending = true;
        // The second finish finds the pending flag already used and reports no reward.
        listener.onFinishedPlaying(new MovieRewardData());
        listener.onFinishedPlaying(new MovieRewardData());
        assertEquals(Collections.singletonList("onAdsVideoReward"), GameNativeHalf.calls);
    }

    @Test
    public void smaadPlaysOnlyWhenReadyAndPaysEachPlay() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // A show before init, and one before loading finishes, are both dropped with no callback.
        CommonFunction.showSmaadVideo();
        CommonFunction.initSmaadVideo("pub", "media");
        CommonFunction.showSmaadVideo();
        wait(0);
        assertFalse(CommonFunction.isSmaadVideoReady());
        assertTrue(GameNativeHalf.calls.isEmpty());
        wait(1);
        // A second init with other ids leaves the loaded video ready and adds no second ready
        // callback.
        CommonFunction.initSmaadVideo("other", "key");
        assertTrue(CommonFunction.isSmaadVideoReady());
        assertEquals(Collections.singletonList("onAdsVideoReady"), GameNativeHalf.calls);
        for (int play = 0; play < 2; play++) {
            GameNativeHalf.calls.clear();
            CommonFunction.showSmaadVideo();
            wait(5);
            assertEquals(PLAY, GameNativeHalf.calls);
            // A second of waiting lets the next video load before the next show.
            wait(1);
        }
    }
}
