/*
 * STAND-IN for the Mist template engine, which renders the templates and calls the controllers'
 * handlers by name; it is not rebuilt here. Only what the controllers and their host use.
 */
package com.tuya.android.mist.flex.node.button;

import android.content.Context;
import android.view.View;

public class MistButton extends View {
    public MistButton(Context context) {
        super(context);
    }
}
