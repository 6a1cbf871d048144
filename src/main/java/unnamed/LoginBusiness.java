/*
 * Requests the "common.privacy.url" action asynchronously, passing the reply to the listener as a
 * String.
 */
package unnamed;

import com.tuya.smart.router.ActionBusiness;

public class LoginBusiness extends ActionBusiness {
    public void requestPrivacyUrl(ActionResultListener<String> listener) {
        asyncRequest("common.privacy.url", String.class, listener);
    }
}
