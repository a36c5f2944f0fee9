/*
 * Tests the Vungle adapter through a fake FullScreenAdActivity: fetch, show, leave early or play
 * to the end, and the reward callback. adapter() builds a Vungle whose distribution response
 * carries app id, placement, spot 5, network 7, currency and amount; init sets the user. A
 * finished reward video stores the reward callback URL and requests it through the HTTPS proxy
 * named in system properties. The tests point that proxy at local sockets so the request stays on
 * the machine.
 */
package com.jalreza.interstitial.mediationadapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.jalreza.interstitial.AdstirInterstitialDistResponse;
import com.vungle.publisher.FullScreenAdActivity;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.*;
import java.util.regex.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VungleTest {
    /**
     * A field initializer runs for each test instance, so every test gets a new host activity.
     */
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    Vungle adapter(String appId) {
        HashMap<String, String> p = new HashMap<>();
        // A null appId leaves the key out entirely, for the missing-id case.
        if (appId != null) p.put("vungleAppId", appId);
        p.put("placement", "PL");
        AdstirInterstitialDistResponse d = new AdstirInterstitialDistResponse();
        d.setMediationParameters(p);
        d.setSpId(5);
        d.setNid(7);
        d.setCurrency("coin");
        d.setAmount("10");
        Vungle v = new Vungle();
        v.setType("vrm");
        v.setDistResponse(d);
        v.setAdId("ifa");
        return v;
    }

    /**
     * show() only records the ad activity's intent on the application, so it is launched here with
     * that intent.
     */
    Activity play() {
        return Robolectric.buildActivity(FullScreenAdActivity.class,
                shadowOf(a.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** Fetches an interstitial on the spot, shows it and leaves it early. */
    void fetchAndLeave(Vungle v, RecordingListener r, int spot) throws Exception {
        v.setType("instl");
        v.fetch(a, r, spot);
        r.await("load" + spot);
        v.show(spot);
        play().onBackPressed();
    }

    @Test
    public void fetchPlayAndReward() throws Exception {
        Vungle.init(a, new ArrayList<>(), "vrm", "user 1");
        Vungle v = adapter("app1");
        RecordingListener r = new RecordingListener();
        v.fetch(a, r, 1);
        r.await("load1");
        adapter("app2").fetch(a, r, 2);
        adapter(null).fetch(a, r, 3);
        // After app1 loads, a fetch with another app id, or with none, fails.
        assertEquals(asList("load1", "fail2", "fail3"), r.calls);

        // an interstitial may be left early: no reward
        r.calls.clear();
        v.setType("instl");
        v.show(1);
        play().onBackPressed();
        // An interstitial left by back press gives start, finish and cancel before close, with no
        // reward.
        assertEquals(asList("start", "finish", "cancel", "close"), r.calls);

        // a reward video can't be left; a full view stores and requests the reward URL
        r.calls.clear();
        v.fetch(a, r, 1);
        r.await("load1");
        v.setType("vrm");
        ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Backlog 1 on loopback, with a 20 s timeout so accept fails instead of hanging if no
        // request comes.
        proxy.setSoTimeout(20000);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + proxy.getLocalPort());
        try {
            v.show(1);
            play().onBackPressed();
            // Advancing the clock by the video length plays the video to its end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FullScreenAdActivity.VIDEO_MILLIS));
            // The back press did not end the reward video; playing it out gives finish, reward,
            // click and close.
            assertEquals(asList("load1", "start", "finish", "reward", "click", "close"), r.calls);
            try (Socket s = proxy.accept()) {
                assertTrue(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine()
                        .startsWith("CONNECT vr.ad-stir.com:443 "));
                // Answering the CONNECT with 502 makes the reward request fail, so its URL stays
                // in the store file read below.
                s.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\n\r\n".getBytes());
            }
        } finally {
            // The proxy settings stay for this JVM (one per test class): the reward thread's retry
            // a minute later must not leave the machine either.
            proxy.close();
        }
        String stored = new String(Files.readAllBytes(
                new File(a.getFilesDir(), "adstir_reward_store_url.dat").toPath()));
        // The stored line has try count 0, the user form-encoded with a plus for the space, and a
        // 36-character reward id.
        Matcher m = Pattern.compile("0\thttps://vr\\.ad-stir\\.com/video/reward/callback/vungle_sdk\\?spid=5&nid=7"
                + "&user=user\\+1&ifa=ifa&rwd_id=([-0-9a-f]{36})&rwd_currency=coin&rwd_amount=10&validation=(\\w+)\n")
                .matcher(stored);
        assertTrue(stored, m.matches());
        // The validation is the SHA-1 of spot id, network id, reward id, currency, amount and user
        // joined, for example "5" + "7" + id + "coin" + "10" + "user 1".
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(("57" + m.group(1) + "coin10user 1").getBytes());
        // %040x pads to 40 hex digits, since BigInteger drops leading zeros.
        assertEquals(String.format("%040x", new BigInteger(1, sha1)), m.group(2));

        // a second adapter on another spot gets its own events, and so does a fetch after destroy
        r.calls.clear();
        RecordingListener r2 = new RecordingListener();
        Vungle w = adapter("app1");
        fetchAndLeave(w, r2, 4);
        assertEquals(asList("load4", "start", "finish", "cancel", "close"), r2.calls);
        w.destroy();
        fetchAndLeave(v, r, 1);
        // After w is destroyed, v on spot 1 still gets its own full sequence of events.
        assertEquals(asList("load1", "start", "finish", "cancel", "close"), r.calls);
    }

    @Test
    public void savingRewardInfoSendsNoRewardAndInfoWithoutCurrencyIsSent() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // A port that was just closed refuses the proxy connections.
        closed.close();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + closed.getLocalPort());
        Vungle.init(a, new ArrayList<>(), "vrm", "user 1");
        Vungle v = adapter("app1");
        v.getDistResponse().setCurrency(null);
        v.getDistResponse().setAmount(null);
        RecordingListener r = new RecordingListener();
        v.fetch(a, r, 1);
        r.await("load1");
        assertTrue(v.saveRewardInfos());
        Thread.sleep(500);
        File store = new File(a.getFilesDir(), "adstir_reward_store_url.dat");
        // saveRewardInfos returns true but writes no store file within half a second.
        assertFalse(store.exists());

        // With no response set, the callback thread builds the URL from the saved reward info
        // instead.
        v.setDistResponse(null); // read back from the saved file, which has no currency or amount
        v.getRewardCallbackThread().start();
        // Waits up to 5 s for the thread to write the store file.
        for (int i = 0; i < 100 && !store.exists(); i++) Thread.sleep(50);
        String stored = new String(Files.readAllBytes(store.toPath()));
        assertTrue(stored, stored.contains("?spid=5&nid=7&user=user+1&ifa=ifa&rwd_id="));
        // The null currency and amount go out as empty parameters.
        assertTrue(stored, stored.contains("&rwd_currency=&rwd_amount=&validation="));
    }
}
