/*
 * Builds a call to a named function on window.callbackSDKJSKEY and evaluates it on the Cocos GL
 * thread. The argument is passed as one single-quoted JS string, or the function is called with no
 * argument when it is null.
 */
package com.dravorio.cubemove;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JsCallbackBridge {
    private static String jsObjectName = "callbackSDKJSKEY";

    public static void sendGoogleReferrerArgs(String strArgs) {
        callJsFunction("SDKCALLBACKonGoogleReferrerGetArgs", strArgs);
    }

    public static void sendWhatsupError(String strArgs) {
        callJsFunction("SDKCALLBACKonWhatsupError", strArgs);
    }

    public static void callJsFunction(String strFunc, final String strArgs) {
        if (strArgs == null) {
            Cocos2dxHelper.runOnGLThread(() -> {
                Cocos2dxJavascriptJavaBridge.evalString("window." + jsObjectName + "." + strFunc + "()");
            });
        } else {
            // 转义参数，使其只能作为JS字符串字面量的内容
            final String escapedArgs = strArgs.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            // Backslashes are doubled before quotes and newlines are escaped, so the backslashes
            // added later are not doubled again; input a'b becomes 'a\'b' in the call.
            Cocos2dxHelper.runOnGLThread(() -> {
                Cocos2dxJavascriptJavaBridge.evalString("window." + jsObjectName + "." + strFunc + "('" + escapedArgs + "')");
            });
        }
    }
}
