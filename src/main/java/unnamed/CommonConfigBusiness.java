/*
 * Requests the "common.config" action asynchronously; the reply is parsed as a CommonConfigBean
 * and passed to the listener.
 */
package unnamed;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.login.base.bean.CommonConfigBean;

public class CommonConfigBusiness extends Business {
    public void requestCommonConfig(ResultListener<CommonConfigBean> listener) {
        asyncRequest("common.config", CommonConfigBean.class, listener);
    }
}
