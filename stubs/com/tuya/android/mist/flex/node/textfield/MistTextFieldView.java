/*
 * STAND-IN for the Mist template engine, which renders the templates and calls the controllers'
 * handlers by name; it is not rebuilt here. Only what the controllers and their host use.
 */
package com.tuya.android.mist.flex.node.textfield;

import android.content.Context;
import android.widget.EditText;

public class MistTextFieldView extends EditText {
    public MistTextFieldView(Context context) {
        super(context);
    }
}
