/*
 * Robolectric tests of the interstitial ads reached through CommonFunction. They cover AdStir
 * loading, showing, closing and reloading, with the callbacks checked in GameNativeHalf.calls, and
 * also the nend log results and the i-mobile showing flag. Time passes by advancing the main
 * looper's clock.
 */
package com.galridex.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galridex.witchatelier.AppActivity;
import com.jalreza.interstitial.AdstirInterstitial;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import nativehalf.GameNativeHalf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {
    @Before
    public void start() throws Exception {
        // Clears the AdstirInterstitialManager singleton through reflection, so each test builds
        // its own interstitial instead of one left loaded by an earlier test.
        Field f = AdstirInterstitialManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        GameNativeHalf.calls.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static void wait(int seconds) {
        // Advances the main looper's clock and runs what falls due; wait(0) runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void adstirInterstitialShowsClosesAndReloads() {
        CommonFunction.prepareAdstirMedia("M", new int[]{3});
        CommonFunction.initAdstirInterstitial("M", 3);
        AdstirInterstitial first = AdstirInterstitialManager.getInstance().interstitial;
        // A second init for the same spot keeps the existing interstitial.
        CommonFunction.initAdstirInterstitial("M", 3);
        assertSame(first, AdstirInterstitialManager.getInstance().interstitial);
        wait(1);
        CommonFunction.showAdstirInterstitial();
        wait(0);
        assertEquals(Collections.singletonList("onAdsVideoStarted"), GameNativeHalf.calls);
        // Three seconds in, the ad has closed. One more second lets it reload, so a second show
        // gives a third call.
        wait(3);
        assertEquals(Arrays.asList("onAdsVideoStarted", "onAdsVideoClosed"), GameNativeHalf.calls);
        wait(1);
        CommonFunction.showAdstirInterstitial();
        wait(0);
        assertEquals(3, GameNativeHalf.calls.size());
    }

    @Test
    public void adstirInterstitialReloadsAfterAFailure() {
        // Spot 4 of media N is not prepared yet, so loading fails and a show reports nothing.
        // After preparing, one second is enough for the retried load.
        CommonFunction.initAdstirInterstitial("N", 4);
        wait(3);
        CommonFunction.showAdstirInterstitial();
        wait(0);
        assertTrue(GameNativeHalf.calls.isEmpty());
        CommonFunction.prepareAdstirMedia("N", new int[]{4});
        wait(1);
        CommonFunction.showAdstirInterstitial();
        wait(0);
        assertEquals(Collections.singletonList("onAdsVideoStarted"), GameNativeHalf.calls);
    }

    @Test
    public void nendLoadsThenShows() {
        // This show comes before init and logs NOT_LOADED under the tag "NEND = "; the later show
        // logs SUCCESS.
        CommonFunction.showNendInterstitial();
        CommonFunction.initNendInterstitial("key", "12");
        wait(1);
        CommonFunction.showNendInterstitial();
        assertEquals("NOT_LOADED", ShadowLog.getLogsForTag("NEND = ").get(0).msg);
        assertEquals("SUCCESS", ShadowLog.getLogsForTag("NEND = ").get(1).msg);
    }

    @Test
    public void imobileShowsTheRegisteredSpot() {
        CommonFunction.initImobile("pub", "media", "spot");
        wait(1);
        assertFalse(CommonFunction.isImobileInterstitialShowing());
        CommonFunction.showImobileInterstitial();
        assertTrue(CommonFunction.isImobileInterstitialShowing());
        wait(3);
        assertFalse(CommonFunction.isImobileInterstitialShowing());
    }
}
