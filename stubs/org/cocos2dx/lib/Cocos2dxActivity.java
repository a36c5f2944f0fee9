/*
 * Stand-in for Cocos2d-x's Cocos2dxActivity (the engine is not part of this project): an Activity that
 * tells Cocos2dxHelper its package and shows the GL view as its content. No renderer runs.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Cocos2d-x, no native library loads here.
        Cocos2dxHelper.init(this);
        FrameLayout frame = new FrameLayout(this);
        frame.addView(new Cocos2dxGLSurfaceView(this));
        setContentView(frame);
    }
}
