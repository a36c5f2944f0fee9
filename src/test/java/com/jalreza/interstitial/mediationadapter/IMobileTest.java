/*
 * Drives the IMobile interstitial adapter with two configured spots, numbered 1 and 2, whose spot
 * ids are S1 and S2, recording each listener callback. After init with the instl type, a fetch and
 * show on spot 1 yields load, start and close. A spot number missing from the config fails. A spot
 * whose entry in spotLoading is false is not shown and can be fetched again. Init with any other
 * type disallows the adapter.
 */
package com.jalreza.interstitial.mediationadapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import com.jalreza.interstitial.*;
import java.util.ArrayList;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMobileTest {

    @Test
    public void fetchShowCloseAndRules() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<AdstirInterstitialSpot> spots = new ArrayList<>();
        for (int no = 1; no <= 2; no++) {
            HashMap<String, String> p = new HashMap<>();
            p.put("publisherId", "P");
            p.put("mediaId", "M");
            p.put("spotId", "S" + no);
            spots.add(new AdstirInterstitialSpot(no, new AdstirInterstitialParam(p)));
        }
        ArrayList<AdstirInterstitialConfig> configs = new ArrayList<>(asList(
                new AdstirInterstitialConfig("IMobile", spots)));
        IMobile.init(a, configs, "instl", "u");
        IMobile m = new IMobile();
        // setType accepts instl, the type passed to init.
        assertTrue(m.setType("instl"));
        RecordingListener r = new RecordingListener();
        m.fetch(a, r, 1);
        r.await("load1");
        assertTrue(m.show(1));
        r.await("close");
        assertEquals(asList("load1", "start", "close"), r.calls);

        // a spot not in the config, and a spot whose load the SDK failed: not shown, loaded again
        r.calls.clear();
        m.fetch(a, r, 9);
        // Marking S2 as false in spotLoading stands for an SDK load that failed on that spot.
        IMobile.spotLoading.put("S2", false);
        assertFalse(m.show(2));
        m.fetch(a, r, 2);
        r.await("load2");
        assertEquals(asList("fail9", "fail2", "load2"), r.calls);

        // any other type turns the adapter off
        IMobile.init(a, configs, "vrm", "u");
        // Init with the vrm type leaves the adapter disallowed.
        assertFalse(IMobile.isAllowedAdapter());
    }
}
