package com.tuya.smart.android.network;

/**
 * The API address in use and the session id that goes with each request.
 */
public class TuyaSmartNetWork {
    /**
     * Each region's address is the string resource named "region_" and the region's name.
     */
    public enum RegionConfig {
        AY, AZ
    }

    private static volatile String sApiUrl;
    private static volatile String sSession;

    public static String getApiUrl() {
        return sApiUrl;
    }

    public static void setApiUrl(String apiUrl) {
        sApiUrl = apiUrl;
    }

    public static String getSession() {
        return sSession;
    }

    public static void setSession(String session) {
        sSession = session;
    }
}
