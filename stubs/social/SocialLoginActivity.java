/*
 * STAND-IN for the social platforms' sign-in, which can't be had here: a plain screen that
 * answers that the sign-in went through.
 */
package social;

import android.app.Activity;
import android.os.Bundle;

public class SocialLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
