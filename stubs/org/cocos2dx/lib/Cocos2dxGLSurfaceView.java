/*
 * Stand-in for Cocos2d-x's Cocos2dxGLSurfaceView: the game's view, focusable, reachable through
 * getInstance() once created. It draws nothing (the engine's renderer is not part of this project).
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

/**
 * A plain View here, not Android's GLSurfaceView.
 */
public class Cocos2dxGLSurfaceView extends View {

    private static Cocos2dxGLSurfaceView instance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }
}
