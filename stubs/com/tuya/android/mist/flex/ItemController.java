/*
 * STAND-IN for the Mist template engine, which renders the templates and calls the controllers'
 * handlers by name; it is not rebuilt here. Only what the controllers and their host use.
 */
package com.tuya.android.mist.flex;

import com.tuya.android.mist.flex.template.TemplateObject;

import java.util.HashMap;
import java.util.Map;

public class ItemController {
    public MistItem mistItem;
    private Map mState;

    public ItemController(MistItem mistItem) {
        this.mistItem = mistItem;
    }

    public TemplateObject initialState() {
        return new TemplateObject();
    }

    /**
     * Keeps the state that the item would render next.
     */
    public void updateState(Map state) {
        mState = new HashMap(state);
    }

    /**
     * The state last pushed by updateState, as the host would render it.
     */
    public Map getState() {
        return mState;
    }

    public void destroy() {
        mState = null;
    }
}
