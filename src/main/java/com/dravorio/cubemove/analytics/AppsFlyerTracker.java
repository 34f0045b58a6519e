/*
 * Wraps AppsFlyer event logging for the app. init stores the owner, reads the dev key from the
 * appsflyer string resource, and initializes the library singleton with a listener whose callbacks
 * all do nothing, so conversion and attribution data are ignored. The track methods put values
 * into a map under fixed keys and log it against Cocos2dxHelper's current activity. Several of
 * them route through trackEvent, and trackSimpleEvent sends only a name with no values.
 */
package com.dravorio.cubemove.analytics;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.localcard.bapparummy.R;
import com.dravorio.cubemove.ContextProvider;
import com.dravorio.cubemove.device.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AppsFlyerTracker {
    /**
     * Kept from init, where it is used only to supply the context for library initialization.
     */
    private ContextProvider owner = null;
    public void init(ContextProvider owner) {
        this.owner = owner;

        // The key comes from the application of Cocos2dxHelper's activity rather than from owner,
        // so init needs a current activity.
        String key = Cocos2dxHelper.getActivity().getApplication().getString(R.string.appsflyer);
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {

            }

            @Override
            public void onConversionDataFail(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        };
        AppsFlyerLib.getInstance().init(key, conversionListener, owner.getContext());
    }

    public void trackBrowserBack() {
        trackSimpleEvent("browerback");
    }

    public void trackRegistration(String registrationMethod) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_registration_method", registrationMethod);
        AppsFlyerLib.getInstance().logEvent(Cocos2dxHelper.getActivity(), "af_complete_registration", eventValues);
    }

    public void trackEvent(String eventName, Map<String, Object> eventValues) {
        AppsFlyerLib.getInstance().logEvent(Cocos2dxHelper.getActivity(), eventName, eventValues);
    }

    /**
     * Uses the same keys as trackPurchase but logs under af_first_purchase; revenue is boxed as a
     * Float in the map.
     */
    public void trackFirstPurchase(float revenue, String currency) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_revenue", revenue);
        eventValues.put("af_currency", currency);
        trackEvent("af_first_purchase", eventValues);
    }

    public void trackLogin() {
        // Logs with a null value map, the same as trackSimpleEvent does.
        AppsFlyerLib.getInstance().logEvent(Cocos2dxHelper.getActivity(), "af_login", null);
    }

    public void trackAddCash(String param1) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_param_1", param1);
        trackEvent("pull_addcash", eventValues);
    }

    /**
     * Sends DeviceInfo's eight fields as af_param_1 to af_param_8, in the order serial, board,
     * brand, CPU ABI, device, manufacturer, model, product.
     */
    public void trackStartInfo() {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_param_1", DeviceInfo.getSerial());
        eventValues.put("af_param_2", DeviceInfo.getBoard());
        eventValues.put("af_param_3", DeviceInfo.getBrand());
        eventValues.put("af_param_4", DeviceInfo.getCpuAbi());
        eventValues.put("af_param_5", DeviceInfo.getDevice());
        eventValues.put("af_param_6", DeviceInfo.getManufacturer());
        eventValues.put("af_param_7", DeviceInfo.getModel());
        eventValues.put("af_param_8", DeviceInfo.getProduct());
        trackEvent("info_onstart", eventValues);
    }

    /**
     * Calls the library directly instead of going through trackEvent; the result is the same
     * logEvent call.
     */
    public void trackPurchase(float revenue, String currency) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_revenue", revenue);
        eventValues.put("af_currency", currency);
        AppsFlyerLib.getInstance().logEvent(Cocos2dxHelper.getActivity(), "af_purchase", eventValues);
    }

    public void trackAutoRebind() {
        trackSimpleEvent("rbfast_auto");
    }

    public void trackBindPhone() {
        trackSimpleEvent("bind_phone");
    }

    public void trackSimpleEvent(String eventName)
    {
        trackEvent(eventName, null);
    }
}
