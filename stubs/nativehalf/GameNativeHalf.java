/*
 * Stand-in for the game's native (C++) half, which is not part of this project. Robolectric routes
 * CommonFunction's native callbacks here (robolectric.properties: instrumentedPackages and shadows),
 * and each call is recorded by name, in order, so a run can see what reached the game.
 */
package nativehalf;

import com.galridex.gameengine.CommonFunction;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(CommonFunction.class)
public class GameNativeHalf {

    /** Names of the callbacks received so far, oldest first. */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    @Implementation
    protected static void onShareSuccess() {
        calls.add("onShareSuccess");
    }

    @Implementation
    protected static void onAdsVideoReady() {
        calls.add("onAdsVideoReady");
    }

    @Implementation
    protected static void onAdsVideoStarted() {
        calls.add("onAdsVideoStarted");
    }

    @Implementation
    protected static void onAdsVideoClosed() {
        calls.add("onAdsVideoClosed");
    }

    @Implementation
    protected static void onAdsVideoReward() {
        calls.add("onAdsVideoReward");
    }
}
