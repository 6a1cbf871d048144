/*
 * Starts the given activity class with an explicit intent carrying a title, template name and URL,
 * a data map, a full-screen flag and a style under fixed keys, optionally for a result.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a template screen, handing it its values as extras.
 */
public class ActivityRouter {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TEMPLATE = "template";
    public static final String EXTRA_TEMPLATE_URL = "template_url";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_FULL_SCREEN = "full_screen";
    public static final String EXTRA_STYLE = "style";

    public static void open(Class<? extends Activity> cls, Activity activity, String title, String templateName, String templateUrl,
                            Map data, boolean isFullScreen, boolean forResult, String style, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TEMPLATE, templateName);
        intent.putExtra(EXTRA_TEMPLATE_URL, templateUrl);
        // Copying into a HashMap gives a Serializable value the intent can hold; a null data map
        // throws NullPointerException here.
        intent.putExtra(EXTRA_DATA, new HashMap(data));
        intent.putExtra(EXTRA_FULL_SCREEN, isFullScreen);
        intent.putExtra(EXTRA_STYLE, style);
        // requestCode is used only when forResult is true and is ignored otherwise.
        if (forResult) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
