/*
 * Robolectric tests that launch AppActivity before each test and then check the static
 * CommonFunction helpers against it: overlay and back-key handling, device and package queries,
 * the progress spinner and the two-button ad dialog. Results are read through Robolectric shadows
 * rather than a device. Dialogs are fetched as the latest one created, and started screens as the
 * next intent the shadow activity recorded. The helpers take no activity argument, yet their
 * dialogs and intents show up on the activity built in start.
 */
package com.galridex.witchatelier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.galridex.gameengine.CommonFunction;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private AppActivity activity;

    @Before
    public void start() {
        // setup() drives create, start, resume and visible, so the content view already holds
        // everything the activity adds during start before any test body runs.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void startAddsOverlayAndBackPressFocusesGameFirst() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content frame must be the RelativeLayout overlay, which sits on
        // top of the game view.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof RelativeLayout);

        // An ad view in the overlay takes the focus away from the game.
        EditText other = new EditText(activity);
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).addView(other);
        other.requestFocus();
        Cocos2dxGLSurfaceView game = Cocos2dxGLSurfaceView.getInstance();
        // This confirms the EditText really took focus from the game view, so the back press below
        // is tested from the unfocused state.
        assertFalse(game.hasFocus());

        // The first back press only hands focus back to the game view and keeps the activity
        // alive. A second press, made with the game already focused, finishes it.
        activity.onBackPressed();
        assertTrue(game.hasFocus());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceInfo() {
        // The package reported is the application's, which ends in witchateliermod, not the Java
        // package this test class lives in.
        assertEquals("com.galridex.witchateliermod", CommonFunction.getPackageName());
        assertEquals("1.0", CommonFunction.getPackageVersion());
        assertEquals(Build.VERSION.RELEASE, CommonFunction.getOSVersion());
        ShadowBuild.setModel("Model-with-a-very-long-name-indeed");
        // The 34-character model name keeps only its first 25 characters,
        // "Model-with-a-very-long-na", while the short "Pixel" comes back whole.
        assertEquals("Model-with-a-very-long-na", CommonFunction.getModelName());
        ShadowBuild.setModel("Pixel");
        assertEquals("Pixel", CommonFunction.getModelName());
        // getCurrentTime is whole seconds: the shadow clock's milliseconds divided by 1000,
        // truncated.
        assertEquals(ShadowSystem.currentTimeMillis() / 1000, CommonFunction.getCurrentTime()); // the app's clock

        assertTrue(CommonFunction.isAppInstalled("com.galridex.witchateliermod"));
        assertFalse(CommonFunction.isAppInstalled("com.twitter.android"));
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        // After the shadow package manager learns of the package, the same query returns true, so
        // an earlier false answer is not kept.
        assertTrue(CommonFunction.isAppInstalled("com.twitter.android"));

        assertFalse(CommonFunction.isTablet());
        // Adding the large screen qualifier at run time flips isTablet, so the helper reads the
        // current configuration on each call.
        RuntimeEnvironment.setQualifiers("+large");
        assertTrue(CommonFunction.isTablet());
    }

    @Test
    public void spinnerShowsTextAndHides() {
        CommonFunction.hideSpinner(); // harmless before any show
        CommonFunction.showSpinner("Loading");
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        assertEquals("Loading", shadowOf(spinner).getMessage());
        // The user can't cancel the spinner; only hideSpinner takes it down.
        assertFalse(shadowOf(spinner).isCancelable());
        CommonFunction.hideSpinner();
        assertFalse(spinner.isShowing());

        CommonFunction.showSpinner("  ");
        // A message of only spaces ends up as an empty string, so the text is trimmed before it is
        // shown.
        assertEquals("", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void dialogAdNegativeClosesAndPositiveOpensLink() {
        CommonFunction.showDialogAds("New game", "Try it", "Later", "Open", "https://example.com/game");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New game", shadowOf(dialog).getTitle().toString());
        assertEquals("Try it", shadowOf(dialog).getMessage().toString());
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The main looper is idled so that whatever the click posted has run before the dialog
        // state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The negative button only closes the dialog; no screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        CommonFunction.showDialogAds("New game", "Try it", "Later", "Open", "https://example.com/game");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The positive button closes the dialog and starts a VIEW intent on the link passed as the
        // fifth argument.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/game"), opened.getData());
    }
}
