package unnamed;

import com.tuya.smart.android.network.http.BusinessResponse;

/**
 * Holds the answer of an ActionBusiness request until it is disposed.
 */
public class ActionResponse {
    private BusinessResponse mResponse;

    public ActionResponse(BusinessResponse response) {
        mResponse = response;
    }

    public void dispose() {
        mResponse = null;
    }
}
