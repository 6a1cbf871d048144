/*
 * Returns the app's label as the package manager resolves it for the given context.
 */
package com.tuya.smart.android.common.utils;

import android.content.Context;

public class TuyaUtil {
    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
