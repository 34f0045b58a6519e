// Stand-in for the Cocos2d-x engine (not rebuilt here): there is no JS engine, so the script the
// game's JS would have run is written to the Android log.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
    }
}
