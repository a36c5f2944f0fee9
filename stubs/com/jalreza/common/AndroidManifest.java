/*
 * Stand-in for the AdStir SDK's manifest check, done for real: whether the app's package declares
 * every named activity.
 */
package com.jalreza.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Set;

public class AndroidManifest {

    public static boolean hasActivities(Context context, String... names) {
        Set<String> declared = new HashSet<String>();
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities != null) {
                for (ActivityInfo activity : activities) {
                    declared.add(activity.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(e);
            return false;
        }
        for (String name : names) {
            if (!declared.contains(name)) {
                return false;
            }
        }
        return true;
    }
}
