package com.dravorio.cubemove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.provider.Settings;

import com.dravorio.cubemove.device.DeviceInfo;
import com.localcard.bapparummy.R;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Takes the newest line logged under the stub's tag; if nothing was logged, get(-1) throws.
     */
    private static String lastAppsFlyerLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppsFlyerLib");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void startHandsTheActivityToTheEngineAndStartsAppsFlyerWithTheResourceKey() {
        assertSame(activity, Cocos2dxHelper.getActivity());
        // The package name checked is com.localcard.bapparummy, which differs from the Java
        // package of these classes.
        assertEquals("init devKey=" + activity.getString(R.string.appsflyer) + " package=com.localcard.bapparummy",
                lastAppsFlyerLog());
    }

    @Test
    public void purchaseLogsRevenueAndCurrency() {
        activity.getAppsFlyerTracker().trackPurchase(9.99f, "USD");
        String log = lastAppsFlyerLog();
        assertTrue(log, log.startsWith("logEvent af_purchase {"));
        // Holds only if the float prints as 9.99, as Float's string form does; widened to double,
        // it would print 9.989999771118164.
        assertTrue(log, log.contains("af_revenue=9.99"));
        assertTrue(log, log.contains("af_currency=USD"));
    }

    @Test
    public void startInfoLogsTheDeviceFieldsInOrder() {
        String[] fields = {"SERIAL", "BOARD", "BRAND", "CPU_ABI", "DEVICE", "MANUFACTURER", "MODEL", "PRODUCT"};
        for (int i = 0; i < fields.length; i++) {
            // Gives field i the value v(i+1), so each af_param_n=vn check below pins both which
            // Build field is sent and its place, with SERIAL as 1 through PRODUCT as 8.
            ReflectionHelpers.setStaticField(Build.class, fields[i], "v" + (i + 1));
        }
        activity.getAppsFlyerTracker().trackStartInfo();
        String log = lastAppsFlyerLog();
        assertTrue(log, log.startsWith("logEvent info_onstart {"));
        for (int i = 1; i <= fields.length; i++) {
            assertTrue(log, log.contains("af_param_" + i + "=v" + i));
        }
    }

    @Test
    public void androidIdIsReadFromTheSettings() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceInfo.getAndroidId());
    }
}
