/*
 * Robolectric tests for the share helpers in CommonFunction. setGameShareInfo stores a title,
 * text, link and image, and each show call builds a send intent from them. That intent is either
 * wrapped in a system chooser or aimed at one installed package. The image reaches other apps as a
 * content URI from the FileProvider under the GameShare authority. Each share that starts a screen
 * adds onShareSuccess to GameNativeHalf.calls. Each test starts a new activity, calls
 * initGameShare and clears the recorded calls before sharing.
 */
package com.galridex.witchatelier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.galridex.gameengine.CommonFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import nativehalf.GameNativeHalf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        // FileProvider keeps its roots per authority for the process; each test here has its own files dir.
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection with setAccessible is needed to reach
        // it. Without clearing it, URIs for this test's files would be resolved against roots
        // cached for an earlier test.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        CommonFunction.initGameShare();
        // Clearing the recorded calls leaves each test's list holding only the callbacks its own
        // shares caused.
        GameNativeHalf.calls.clear();
    }

    /**
     * Registers a fake app that answers ACTION_SEND for one MIME type, with an activity name built
     * from the package name, so a targeted share can find that package.
     */
    private void install(String packageName, String mimeType) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".ShareActivity";
        // The registered intent carries only an action and a type, so the package is found only by
        // a query using that exact type.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(mimeType), info);
    }

    @Test
    public void shareSheetWithAssetImageFileAndText() throws Exception {
        CommonFunction.setGameShareInfo("Share", "I brewed a potion!", "https://example.com/game", "share.png");
        CommonFunction.showGameShare();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The real send intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // Text and link are joined with a single space into EXTRA_TEXT.
        assertEquals("I brewed a potion! https://example.com/game", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A bare name such as share.png is written into the files dir, as the next check shows,
        // and shared from the provider's share path under the same name.
        assertEquals("content://com.galridex.witchatelier.GameShare/share/share.png", image.toString());
        assertTrue(new File(activity.getFilesDir(), "share.png").length() > 0);
        assertEquals(Arrays.asList("onShareSuccess"), GameNativeHalf.calls);

        try (Cursor cursor = activity.getContentResolver().query(image, null, null, null, null)) {
            // The provider's cursor for the shared URI lists the MediaStore DATA column and has a
            // row whose _display_name is the file name.
            assertTrue(Arrays.asList(cursor.getColumnNames()).contains(MediaStore.MediaColumns.DATA));
            assertTrue(cursor.moveToFirst());
            assertEquals("share.png", cursor.getString(cursor.getColumnIndex("_display_name")));
        }

        File shot = new File(activity.getFilesDir(), "shot.png"); // a screenshot the game saved
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(1);
        }
        // An absolute path to a file already in the files dir is shared under that file's own
        // name, giving the share/shot.png URI.
        CommonFunction.setGameShareInfo("Share", "Look", "", shot.getAbsolutePath());
        CommonFunction.showGameShare();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.galridex.witchatelier.GameShare/share/shot.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // An image name of a single space counts as no image: the type falls back to text/plain
        // and no stream is attached.
        CommonFunction.setGameShareInfo("Share", "Just text", "", " ");
        CommonFunction.showGameShare();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareToInstalledAppsTargetsThem() {
        install("com.twitter.android", "image/*");
        install("com.google.android.gm", "text/plain");
        CommonFunction.setGameShareInfo("Share", "My score", "https://example.com", "share.png");
        CommonFunction.showGameShareTwitter();
        Intent twitter = shadowOf(activity).getNextStartedActivity();
        // A targeted share is an explicit intent with the package as its component, not wrapped in
        // a chooser.
        assertEquals("com.twitter.android", twitter.getComponent().getPackageName());
        assertEquals("My score https://example.com", twitter.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content://com.galridex.witchatelier.GameShare/share/share.png",
                twitter.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        CommonFunction.setGameShareInfo("Share", "Hello", "", "");
        CommonFunction.showMailToRecipient("friend@example.com");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
        // showMailToRecipient puts the one address into EXTRA_EMAIL as a single-element array.
        assertArrayEquals(new String[] {"friend@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        CommonFunction.showGameShareMail();
        // showGameShareMail sends a one-element array holding an empty string.
        assertArrayEquals(new String[] {""}, shadowOf(activity).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Each of the three shares started above adds exactly one onShareSuccess.
        assertEquals(Arrays.asList("onShareSuccess", "onShareSuccess", "onShareSuccess"), GameNativeHalf.calls);
    }

    @Test
    public void missingAppsOpenTheirStorePage() {
        CommonFunction.setGameShareInfo("Share", "Hello", "", "");
        CommonFunction.showGameShareFacebook();
        // With the target app not installed, a market details URI for its package is started
        // instead of a share.
        assertEquals(Uri.parse("market://details?id=com.facebook.katana"), shadowOf(activity).getNextStartedActivity().getData());
        CommonFunction.showMailToRecipient("friend@example.com"); // the mail path too
        // The mail share falls back to a market page the same way, with the id this assertion
        // gives.
        assertEquals(Uri.parse("market://details?id=android.gm"), shadowOf(activity).getNextStartedActivity().getData());
        // Opening only a store page reports no share success.
        assertTrue(GameNativeHalf.calls.isEmpty());
    }
}
