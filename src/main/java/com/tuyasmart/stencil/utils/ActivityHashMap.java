/*
 * Keeps one shared map from names to Activity classes. put replaces any class already under the
 * name, and getActivityClass returns null for a name never put; Wgine puts "social" at startup.
 */
package com.tuyasmart.stencil.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The screens that the app registers by name.
 */
public class ActivityHashMap {
    private static final ActivityHashMap INSTANCE = new ActivityHashMap();
    private final Map<String, Class<? extends Activity>> mActivities = new HashMap<>();

    public static ActivityHashMap getInstance() {
        return INSTANCE;
    }

    public void put(String name, Class<? extends Activity> activityClass) {
        mActivities.put(name, activityClass);
    }

    public Class<? extends Activity> getActivityClass(String name) {
        return mActivities.get(name);
    }
}
