/*
 * Stand-in for Cocos2d-x's Cocos2dxHelper: keeps the package name that Cocos2dxActivity hands it.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {

    private static String packageName;

    static void init(Activity activity) {
        packageName = activity.getApplicationInfo().packageName;
    }

    public static String getCocos2dxPackageName() {
        return packageName;
    }
}
