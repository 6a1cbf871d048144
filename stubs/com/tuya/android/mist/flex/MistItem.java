/*
 * STAND-IN for the Mist template engine, which renders the templates and calls the controllers'
 * handlers by name; it is not rebuilt here. Only what the controllers and their host use.
 */
package com.tuya.android.mist.flex;

import android.content.Context;
import android.view.View;

public class MistItem {
    private final MistContext mMistContext;
    private final View mItemView;

    public MistItem(Context context, View itemView) {
        mMistContext = new MistContext(context);
        mItemView = itemView;
    }

    public MistContext getMistContext() {
        return mMistContext;
    }

    public View getItemView() {
        return mItemView;
    }
}
