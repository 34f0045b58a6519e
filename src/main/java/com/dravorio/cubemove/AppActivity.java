/*
 * Builds on the engine activity: onCreate lets the engine set itself up first, then wires the two
 * helpers to this activity, which also serves as their context through getContext.
 */
package com.dravorio.cubemove;

import android.content.Context;
import android.os.Bundle;

import com.dravorio.cubemove.analytics.AppsFlyerTracker;
import com.dravorio.cubemove.camera.CameraHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. It creates the one AppsFlyerTracker and the one CameraHelper and hands
 * itself to them; callers reach them through the activity.
 */
public class AppActivity extends Cocos2dxActivity implements ContextProvider {
    private AppsFlyerTracker appsFlyerTracker = null;
    private CameraHelper cameraHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before the helpers are built, because the engine records this activity here;
        // the tests expect Cocos2dxHelper.getActivity() to return it.
        super.onCreate(savedInstanceState);
        appsFlyerTracker = new AppsFlyerTracker();
        appsFlyerTracker.init(this);
        cameraHelper = new CameraHelper();
        cameraHelper.attach(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Both getters return null until onCreate has run.
     */
    public AppsFlyerTracker getAppsFlyerTracker() {
        return appsFlyerTracker;
    }

    public CameraHelper getCameraHelper() {
        return cameraHelper;
    }
}
