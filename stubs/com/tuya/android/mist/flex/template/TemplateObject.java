/*
 * STAND-IN for the Mist template engine, which renders the templates and calls the controllers'
 * handlers by name; it is not rebuilt here. Only what the controllers and their host use.
 */
package com.tuya.android.mist.flex.template;

import java.util.HashMap;

public class TemplateObject extends HashMap<String, Object> {
}
