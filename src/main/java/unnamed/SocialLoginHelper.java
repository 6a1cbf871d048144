package unnamed;

import android.app.Activity;
import android.content.Context;

public class SocialLoginHelper {
    /**
     * Ends the login as a password login does: the login screen finishes with RESULT_OK.
     */
    public static void onSocialLoginResult(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).setResult(Activity.RESULT_OK);
            ((Activity) context).finish();
        }
    }
}
