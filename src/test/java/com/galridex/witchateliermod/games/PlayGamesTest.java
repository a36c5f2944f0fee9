/*
 * Robolectric tests of the Play Games sign-in flow and of the leaderboard and achievement calls in
 * CommonFunction. Each test starts AppActivity, saves its active network and calls initGameCenter;
 * after that a sign-in screen with request code 5000 is waiting on the main looper. Tests answer
 * that screen through receiveResult. They then check the next screen started for a result, the
 * signed-in state, the rank, or the last failure logged under the GameHelper tag. Board and
 * achievement requests made while signed out lead to the sign-in screen first.
 */
package com.galridex.witchateliermod.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galridex.gameengine.CommonFunction;
import com.galridex.witchatelier.AppActivity;
import com.galridex.witchateliermod.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    private AppActivity activity;
    private NetworkInfo network;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The original network info is kept because setOnline(false) replaces it with null, and
        // setOnline(true) needs this object back.
        network = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        CommonFunction.initGameCenter();
    }

    /** Runs what is posted to the main looper and returns the next screen started for a result. */
    private IntentForResult next() {
        // Idling first lets any screen posted to the main looper start; the result is null when
        // none was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The sign-in screen must be up; answers it with resultCode. */
    private void answerSignIn(int resultCode) {
        IntentForResult screen = next();
        assertEquals(5000, screen.requestCode);
        // receiveResult hands the answer to the activity's result callback, and the idle after it
        // runs whatever the sign-in result posts.
        shadowOf(activity).receiveResult(screen.intent, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void nativeCall(String name) throws Exception {
        // The native hooks are private static methods with no arguments, reached by reflection and
        // invoked with a null target.
        Method m = CommonFunction.class.getDeclaredMethod(name);
        m.setAccessible(true);
        m.invoke(null);
    }

    private void setOnline(boolean online) {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online ? network : null);
    }

    @Test
    public void signInAndOut() throws Exception {
        assertFalse(CommonFunction.isSignedInGooglePlayServices());
        answerSignIn(Activity.RESULT_OK);
        assertTrue(CommonFunction.isSignedInGooglePlayServices());
        CommonFunction.signOutGooglePlayServices();
        assertFalse(CommonFunction.isSignedInGooglePlayServices());
        // After an explicit sign-out, the native start hook still brings up the sign-in screen
        // again.
        nativeCall("onStartGooglePlayServices");
        answerSignIn(Activity.RESULT_OK);
        assertTrue(CommonFunction.isSignedInGooglePlayServices());
        nativeCall("onStopGooglePlayServices");
        // The native stop hook also signs the player out.
        assertFalse(CommonFunction.isSignedInGooglePlayServices());
        CommonFunction.signInGooglePlayServices();
        answerSignIn(Activity.RESULT_OK);
        assertTrue(CommonFunction.isSignedInGooglePlayServices());
    }

    @Test
    public void leaderboards() {
        // While signed out, this call only leads to the sign-in screen answered next; the call
        // after sign-in opens the board.
        CommonFunction.showLeaderboard("game");
        answerSignIn(Activity.RESULT_OK);
        CommonFunction.showLeaderboard("game");
        IntentForResult board = next();
        // Board and achievement screens are started with request code 5001, unlike sign-in's 5000.
        assertEquals(5001, board.requestCode);
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", board.intent.getAction());
        CommonFunction.sendLeaderboard("board", 120);
        CommonFunction.refreshRank("board");
        // next() is called for its looper idle, which lets the refreshed rank arrive; rank 1
        // follows the score of 120 sent just before.
        next();
        assertEquals(1, CommonFunction.getRank());
    }

    @Test
    public void achievements() {
        CommonFunction.showAchievements();
        answerSignIn(Activity.RESULT_OK);
        CommonFunction.showAchievements();
        CommonFunction.sendAchievement("first", 100f);
        // Two achievement screens are expected after the calls above, each for request code 5001.
        for (int i = 0; i < 2; i++) {
            IntentForResult screen = next();
            assertEquals(5001, screen.requestCode);
            assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", screen.intent.getAction());
        }
    }

    @Test
    public void cancelGivesUpButOtherFailuresAreLoggedAndRetried() throws Exception {
        answerSignIn(Activity.RESULT_CANCELED);
        // A canceled sign-in leaves the player signed out, and later native starts no longer ask.
        assertFalse(CommonFunction.isSignedInGooglePlayServices());
        nativeCall("onStartGooglePlayServices");
        assertNull(next());

        // Asked for by the user, sign-in runs again; a failed screen is kept, and starts still ask.
        CommonFunction.signInGooglePlayServices();
        // A result code that is neither OK nor canceled is logged as a sign-in failure, with the
        // reason text checked in full.
        answerSignIn(10002);
        assertEquals("Sign-in failed: SignInFailureReason(serviceErrorCode:SIGN_IN_REQUIRED(4),"
                + "activityResultCode:RESULT_SIGN_IN_FAILED)", lastLog());
        setOnline(false);
        // With no active network, a start logs a network error instead of opening the screen.
        nativeCall("onStartGooglePlayServices");
        assertNull(next());
        assertEquals("Sign-in failed: SignInFailureReason(serviceErrorCode:NETWORK_ERROR(7))", lastLog());
        setOnline(true);
        nativeCall("onStartGooglePlayServices");
        // Back online, a start opens the sign-in screen again: the earlier failure didn't stop
        // later attempts the way the cancel did.
        assertEquals(5000, next().requestCode);
    }

    private static String lastLog() {
        // Reads the newest entry under the GameHelper tag; the list lookup throws if nothing was
        // logged there.
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GameHelper");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void scoresDroppedWhenSignedOutAndOfflineDialogs() {
        CommonFunction.sendLeaderboard("dropped", 50);
        answerSignIn(Activity.RESULT_OK);
        CommonFunction.refreshRank("dropped");
        next();
        // The score sent while signed out was not kept for later: the rank after signing in is 0.
        assertEquals(0, CommonFunction.getRank());

        // Offline, each screen is replaced by an alert carrying its own no-connection message.
        setOnline(false);
        CommonFunction.showLeaderboard("game");
        assertDialog(R.string.leaderboards_no_connection);
        CommonFunction.showAchievements();
        assertDialog(R.string.achievements_no_connection);
    }

    /**
     * Checks that the newest alert is showing, has the given string resource as its message and
     * has an OK neutral button.
     */
    private void assertDialog(int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(android.R.string.ok), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    }
}
