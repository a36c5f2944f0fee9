/*
 * Hosts the cocos2d-x engine in an Android activity and passes each lifecycle step on to SDKBox
 * and to CommonFunction, always after the superclass has run its own step. Back presses and
 * activity results go to SDKBox first, and only those it does not handle fall through to the
 * default behaviour. Destroying the activity also ends the whole process.
 */
package com.galridex.witchatelier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galridex.gameengine.CommonFunction;
import com.sdkbox.plugin.SDKBox;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // MultiDex has to be installed here, before onCreate runs, so that classes from secondary
        // dex files can be loaded once the app code starts.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKBox.init(this);
        // CommonFunction gets the activity before its onCreate receives the saved state.
        CommonFunction.init(this);
        CommonFunction.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKBox.onStart();
        CommonFunction.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKBox.onResume();
        CommonFunction.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKBox.onPause();
        CommonFunction.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKBox.onStop();
        CommonFunction.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonFunction.onDestroy();
        // Ends the whole app process once cleanup is done, so no engine or SDK state is left
        // running after the activity is destroyed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onBackPressed() {
        // A true result means SDKBox consumed the press, and nothing else happens.
        if (SDKBox.onBackPressed()) {
            // no-op
        } else {
            // If the GL view has lost focus, a back press only gives focus back to it; the next
            // press then reaches the default handler and closes the activity.
            if (!Cocos2dxGLSurfaceView.getInstance().hasFocus()) {
                Cocos2dxGLSurfaceView.getInstance().requestFocus();
            } else {

                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that SDKBox claims are not passed to the superclass or to CommonFunction.
        if (!SDKBox.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            CommonFunction.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CommonFunction.onSaveInstanceState(outState);
    }
}
