/*
 * STAND-IN for the analytics service, which can't be had here: an event is only logged.
 */
package com.tuyasmart.stencil.utils;

import android.content.Context;
import android.util.Log;

public class UmengHelper {
    public static void event(Context context, String eventId) {
        Log.i("Analytics", eventId);
    }
}
