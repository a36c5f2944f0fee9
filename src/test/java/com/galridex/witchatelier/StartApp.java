/*
 * Launches AppActivity once under Robolectric and prints, without asserting, several values: the
 * package name and version, the number of content views, the class of the top view, whether the
 * game GL view holds focus, and the scheduled notifications. With no assertions, the run fails
 * only if launch or one of these calls throws.
 */
package com.galridex.witchatelier;

import android.view.ViewGroup;

import com.galridex.gameengine.CommonFunction;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on Robolectric (create, start, resume) and prints what it shows:
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("package: " + CommonFunction.getPackageName() + " " + CommonFunction.getPackageVersion());
        // The last child of the content frame is the overlay, whose class name is printed.
        System.out.println("content views: " + content.getChildCount() + " (GL view frame, overlay layout "
                + content.getChildAt(content.getChildCount() - 1).getClass().getSimpleName() + ")");
        System.out.println("GL view has focus: " + Cocos2dxGLSurfaceView.getInstance().hasFocus());
        System.out.println("scheduled notifications: [" + CommonFunction.getScheduledNotifications() + "]");
    }
}
