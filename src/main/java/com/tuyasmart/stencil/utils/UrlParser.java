/*
 * Builds one ACTION_VIEW Intent for the parsed address, lets callers add string extras to it, and
 * starts whatever activity handles that address.
 */
package com.tuyasmart.stencil.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an address with extras.
 */
public class UrlParser {
    private final Intent mIntent;

    public UrlParser(String url) {
        mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public void addExtra(String key, String value) {
        mIntent.putExtra(key, value);
    }

    public void startActivity(Context context) {
        context.startActivity(mIntent);
    }
}
