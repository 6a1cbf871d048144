package com.tuyasmart.stencil.utils;

import android.content.Context;

import com.tuyasmart.stencil.app.Wgine;

/**
 * Values kept for the whole app, apart from PreferencesUtil's.
 */
public class PreferencesGlobalUtil {
    public static void set(String key, String value) {
        Wgine.getAppContext().getSharedPreferences("global_preferences", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
