/*
 * Sets up the app on start. It keeps the application context for static use, points the API
 * address at the first RegionConfig region's string resource, and registers SocialLoginActivity
 * under "social". switchServer reads the stored context, so it works only after onCreate.
 */
package com.tuyasmart.stencil.app;

import android.app.Application;
import android.content.Context;

import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuyasmart.stencil.utils.ActivityHashMap;

import social.SocialLoginActivity;

/**
 * The app. Each region's API address is the string resource "region_" + the region's name.
 */
public class Wgine extends Application {
    private static Context sAppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = this;
        switchServer(TuyaSmartNetWork.RegionConfig.values()[0].name());
        ActivityHashMap.getInstance().put("social", SocialLoginActivity.class);
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void switchServer(String region) {
        // For region AY this looks up R.string.region_AY. An unknown name gives id 0, and then
        // getString throws Resources.NotFoundException.
        int id = sAppContext.getResources().getIdentifier("region_" + region, "string", sAppContext.getPackageName());
        TuyaSmartNetWork.setApiUrl(sAppContext.getString(id));
    }
}
