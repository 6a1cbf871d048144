/*
 * Returns the shared TuyaSmartUserManager, the same instance that getInstance returns.
 */
package com.tuya.smart.sdk;

import com.tuya.smart.android.user.TuyaSmartUserManager;

public class TuyaUser {
    public static TuyaSmartUserManager getUserInstance() {
        return TuyaSmartUserManager.getInstance();
    }
}
