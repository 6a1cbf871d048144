/*
 * STAND-IN for the Mist template engine, which renders the templates and calls the controllers'
 * handlers by name; it is not rebuilt here. Only what the controllers and their host use.
 */
package com.tuya.android.mist.flex;

import android.content.Context;

public class MistContext {
    public Context context;

    public MistContext(Context context) {
        this.context = context;
    }
}
