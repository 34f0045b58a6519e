/*
 * Checks the script text JsCallbackBridge hands to the engine bridge, read back from the log line
 * the bridge stub writes.
 */
package com.dravorio.cubemove;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JsCallbackBridgeTest {
    private static String lastScript() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void argumentsAreEscapedIntoAJsStringLiteral() {
        JsCallbackBridge.sendGoogleReferrerArgs("it's a\\b\nc");
        // A single quote, a backslash and a newline each become a backslash escape inside single
        // quotes, and this sender's function name carries the SDKCALLBACK prefix.
        assertEquals("window.callbackSDKJSKEY.SDKCALLBACKonGoogleReferrerGetArgs('it\\'s a\\\\b\\nc')", lastScript());
    }

    @Test
    public void nullArgumentsCallWithNoArgument() {
        JsCallbackBridge.callJsFunction("onReady", null);
        // A null argument gives empty parentheses rather than the text null.
        assertEquals("window.callbackSDKJSKEY.onReady()", lastScript());
    }
}
