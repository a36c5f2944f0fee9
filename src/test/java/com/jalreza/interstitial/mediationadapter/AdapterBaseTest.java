/*
 * Tests AdapterBase.hitStoredTrackUrl against a local HTTP server. Each line of the store file is
 * a try count, a tab and a URL. One pass requests the URLs and rewrites the file: a 200 answer
 * removes the entry, and a failure keeps it with its count raised by one. An entry at 11 is
 * dropped without a request. When offline, the call sends nothing and leaves the file alone.
 */
package com.jalreza.interstitial.mediationadapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdapterBaseTest {

    @Test
    public void storedUrlsAreRetriedUpToTenTimesWhenOnline() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        List<String> hits = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            hits.add(x.getRequestURI().getPath());
            // Only /ok answers 200; every other path gets 500 with no body, as length -1 asks.
            x.sendResponseHeaders(x.getRequestURI().getPath().equals("/ok") ? 200 : 500, -1);
            x.close();
        });
        server.start();
        String u = "http://127.0.0.1:" + server.getAddress().getPort();
        File f = new File(c.getFilesDir(), "adstir_reward_store_url.dat");
        Files.write(f.toPath(), ("0\t" + u + "/ok\n3\t" + u + "/bad\n10\t" + u + "/last\n11\t" + u + "/old\n").getBytes());
        // Worked result of one pass: /ok succeeded and is gone, /bad went from 3 to 4, /last from
        // 10 to 11, and /old at 11 was dropped unrequested.
        String kept = "4\t" + u + "/bad\n11\t" + u + "/last\n";
        try {
            AdapterBase.hitStoredTrackUrl(c);
            assertEquals(asList("/ok", "/bad", "/last"), hits);
            assertEquals(kept, new String(Files.readAllBytes(f.toPath())));

            shadowOf(c.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            AdapterBase.hitStoredTrackUrl(c);
            // No new hits while offline, and the file still holds the same two lines.
            assertEquals(3, hits.size());
            assertEquals(kept, new String(Files.readAllBytes(f.toPath())));
        } finally {
            server.stop(0);
        }
    }
}
