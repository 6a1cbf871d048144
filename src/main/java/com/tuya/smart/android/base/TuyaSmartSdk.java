package com.tuya.smart.android.base;

import com.tuya.smart.android.network.TuyaSmartNetWork;

public class TuyaSmartSdk {
    /**
     * Ends the session: later requests carry no session id.
     */
    public static void logout() {
        TuyaSmartNetWork.setSession(null);
    }
}
