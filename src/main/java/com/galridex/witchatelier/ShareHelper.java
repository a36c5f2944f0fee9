/*
 * Singleton that builds Android ACTION_SEND intents to share the stored message, extra text and
 * optional image, either through the system chooser or aimed at one app found by package name.
 * init must be called with an activity before any share method, because every method uses it;
 * setShareContent then fills in the text, title and image path. An image path is first tried as an
 * asset copied into internal storage, then as a plain file path, and the file is exposed as a
 * content URI with read permission. When none of the target apps is installed, the user is sent to
 * the store page of the first listed package.
 */
package com.galridex.witchatelier;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.galridex.gameengine.CommonFunction;
import com.galridex.gameengine.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ShareHelper
{
    /**
     * Created lazily on the first getInstance call.
     */
    private static ShareHelper instance = null;

    private Activity activity;
    private boolean initialized = false;

    private String chooserTitle;
    private String message;
    private String extraText;
    private String imagePath;
    /**
     * Set only by shareByEmail and cleared by shareToGmail; it is read only when a target package
     * contains "android.gm".
     */
    private String email;

    private ShareHelper()
    {
    }

    /**
     * Synchronized, so two threads that both call this first still end up with a single instance.
     */
    public static synchronized ShareHelper getInstance()
    {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /**
     * Resets all content to empty strings. A share with no setShareContent call sends the text " "
     * and no image.
     */
    public void init(Activity activity)
    {
        this.activity = activity;
        this.chooserTitle = "";
        this.message = "";
        this.extraText = "";
        this.imagePath = "";
        this.email = "";
    }

    public void setShareContent(String chooserTitle, String message, String extraText, String imagePath) {
        this.chooserTitle = chooserTitle;
        this.message = message;
        this.extraText = extraText;
        this.imagePath = imagePath;
    }

    public void share() {
        // Success is reported as soon as the chooser is requested, before the user picks an app or
        // finishes sharing.
        CommonFunction.onShareSuccess();
        String mimeType = "text/plain";
        File imageFile = null;
        // The trim check also treats a path made only of spaces as having no image.
        if (null != imagePath && !imagePath.trim().equals("") && !imagePath.isEmpty()) {
            mimeType = "image/*";
            // copyAssetToFile returns null when the path cannot be opened or copied as an asset,
            // and the path is then used as an ordinary file path.
            imageFile = copyAssetToFile(imagePath);
            if (imageFile == null) {
                imageFile = new File(imagePath);
            }
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(mimeType);
        // Lets the receiving app read the content URI of the attached image.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Message and extra text are joined by one space; for example "Hi" and "#tag" become "Hi
        // #tag".
        shareIntent.putExtra(Intent.EXTRA_TEXT, message + " " + extraText);
        if (null != imageFile) {
            Log.d("GameShare", "shareImage " + imageFile.toString());
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.galridex.witchatelier.GameShare", imageFile));
        }
        activity.startActivity(Intent.createChooser(shareIntent, chooserTitle));
    }

    public void shareToFacebook() {
        String[] packagesArray = {"com.facebook.katana"};
        launchShareApp(packagesArray);
    }

    public void shareToLine() {
        String[] packagesArray = {"jp.naver.line.android"};
        launchShareApp(packagesArray);
    }

    public void shareToGmail() {
        // Clears any address left by an earlier shareByEmail call, so Gmail opens with no
        // recipient filled in.
        this.email = "";
        String[] packagesArray = {"android.gm"};
        launchShareApp(packagesArray);
    }

    public void shareToTwitter() {
        // findShareIntent takes the first matching app in the package manager's order, not this
        // array's order; the store fallback always uses "com.twitter.android".
        String[] packagesArray = {"com.twitter.android", "com.twidroid", "com.handmark.tweetcaster", "com.thedeck.android"};
        launchShareApp(packagesArray);
    }

    public void shareByEmail(String emailAddress) {
        this.email = emailAddress;
        // Package names are matched by substring, so any installed package whose name contains
        // "android.gm" can be chosen.
        String[] packagesArray = {"android.gm"};
        launchShareApp(packagesArray);
    }

    /**
     * Builds the same text and image content as share, but sends it straight to the first
     * installed app whose package matches one entry, with no chooser.
     */
    private void launchShareApp(String[] packagesArray) {
        try {
            String mimeType = "text/plain";
            File imageFile = null;

            if (null != imagePath && !imagePath.trim().equals("") && !imagePath.isEmpty()) {
                mimeType = "image/*";
                imageFile = copyAssetToFile(imagePath);
                if (imageFile == null) {
                    imageFile = new File(imagePath);
                }
            }

            Intent shareIntent = findShareIntent(packagesArray, mimeType);
            // findShareIntent returns null when no app matches; the address is added only to a found
            // intent, so a missing mail app still reaches the store page.
            for (int i = 0; i < packagesArray.length; i++) {
                // Only checks whether any listed package is a mail target; the address is added
                // once, and then the loop stops.
                if (shareIntent != null && packagesArray[i].contains("android.gm")) {
                    shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    break;
                }
            }
            if (null == shareIntent) {
                Intent installAppIntent = new Intent(android.content.Intent.ACTION_VIEW);
                // Uses a market: URI, which opens the store app on the first package in the list.
                String appPkg = packagesArray[0];
                String googleMarketString = "market://details?id=";
                installAppIntent.setData(Uri.parse(googleMarketString + appPkg));
                activity.startActivity(installAppIntent);
            }
            else {
                // As in share, success is reported before the target app is launched.
                CommonFunction.onShareSuccess();
                shareIntent.putExtra(Intent.EXTRA_TEXT, message + " " + extraText);
                if (null != imageFile) {
                    Log.d("GameShare", "shareImage " + imageFile.toString());
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.galridex.witchatelier.GameShare", imageFile));
                }
                activity.startActivity(shareIntent);
            }
        }
        catch (Exception e) {
            // Any failure here, such as no activity able to open the store link or the content URI
            // being refused, is only logged, and nothing is shown to the user.
            e.printStackTrace();
        }
    }

    /**
     * Copies the asset at the given relative path to the same relative path under the app's files
     * directory, replacing any file already there. Both streams are closed in finally blocks even
     * when copying fails, and any IOException, including a missing asset, gives null.
     */
    private File copyAssetToFile(final String path)
    {
        try {
            File outputFile = new File(activity.getFilesDir(), path);
            InputStream in = activity.getAssets().open(path);
            try {
                FileOutputStream out = new FileOutputStream(outputFile);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    // Copies in chunks of up to 1024 bytes until read returns end of stream; a
                    // 2500-byte asset is written as 1024, 1024 and 452 bytes.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
                finally {
                    out.close();
                }
            }
            finally {
                in.close();
            }
            return outputFile;
        }
        catch (IOException e) {
            return null;
        }
    }

    /**
     * Asks the package manager which activities accept ACTION_SEND for this MIME type, then
     * returns an intent aimed at the first one whose package name contains any listed string. It
     * returns null when nothing matches. The caller adds the text and stream extras afterwards.
     */
    private Intent findShareIntent(String[] packagesArray, String mimeType) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(mimeType);

        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(shareIntent, 0);

        for (ResolveInfo resolveInfo : resInfoList) {
            for (int i = 0; i < packagesArray.length; i++) {
                if (resolveInfo.activityInfo.packageName.contains(packagesArray[i])) {
                    shareIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    return shareIntent;
                }
            }
        }
        return null;
    }
}
