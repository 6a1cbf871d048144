/*
 * Stores and reads values in the app's private "preferences" file through Wgine's context, so it
 * works only after Wgine.onCreate. Writes use apply, which saves in the background, and getString
 * returns null for a missing key.
 */
package com.tuyasmart.stencil.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tuyasmart.stencil.app.Wgine;

public class PreferencesUtil {
    private static SharedPreferences preferences() {
        return Wgine.getAppContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static void set(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static void set(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return preferences().getString(key, null);
    }
}
