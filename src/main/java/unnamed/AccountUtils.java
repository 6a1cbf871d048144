/*
 * Tells whether an account is an email: it must be non-empty and match Android's email address
 * pattern.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Patterns;

public class AccountUtils {
    public static boolean isEmail(String account) {
        return !TextUtils.isEmpty(account) && Patterns.EMAIL_ADDRESS.matcher(account).matches();
    }
}
