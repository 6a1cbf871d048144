/*
 * STAND-IN for the Mist template engine, which renders the templates and calls the controllers'
 * handlers by name; it is not rebuilt here. Only what the controllers and their host use.
 */
package com.tuya.android.mist.flex.event;

import android.view.View;

import com.tuya.android.mist.flex.MistContext;

public class NodeEvent {
    public MistContext context;
    public View view;

    public NodeEvent(MistContext context, View view) {
        this.context = context;
        this.view = view;
    }
}
