/*
 * Keeps at most one loading dialog in a static field, so showing a new one first closes the open
 * one, and dismissing clears the field.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog.
 */
public class DialogHelper {
    private static ProgressDialog sLoading;

    public static void showLoading(Context context, int messageRes) {
        dismissLoading();
        sLoading = new ProgressDialog(context);
        sLoading.setMessage(context.getString(messageRes));
        // Not cancelable, so the back key does not close it and only dismissLoading does.
        sLoading.setCancelable(false);
        sLoading.show();
    }

    public static void dismissLoading() {
        if (null != sLoading) {
            sLoading.dismiss();
            sLoading = null;
        }
    }
}
