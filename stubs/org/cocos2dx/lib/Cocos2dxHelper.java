// Stand-in for the Cocos2d-x engine (not rebuilt here): holds the running activity; there is no GL
// thread, so runOnGLThread runs its task at once.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity sActivity = null;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static String getPackageName() {
        return sActivity.getPackageName();
    }

    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
