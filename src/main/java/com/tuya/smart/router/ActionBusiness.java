/*
 * Lets subclasses use ActionResultListener instead of ResultListener. The caller's listener is
 * wrapped in a ResultListener, so Business still sends, threads and delivers the request, and each
 * BusinessResponse is wrapped in a new ActionResponse before it reaches the listener.
 */
package com.tuya.smart.router;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

import unnamed.ActionResponse;

/**
 * A Business whose answers come as ActionResponses.
 */
public class ActionBusiness extends Business {
    public interface ActionResultListener<T> {
        void onFailure(ActionResponse actionResponse, T result, String apiName);

        void onSuccess(ActionResponse actionResponse, T result, String apiName);
    }

    /**
     * The wrapper passes bizResult and apiName through unchanged. Business's onDestroy check still
     * applies, because the wrapper is what Business delivers to.
     */
    protected <T> void asyncRequest(String apiName, Class<T> clazz, final ActionResultListener<T> listener, Object... params) {
        asyncRequest(apiName, clazz, new ResultListener<T>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, T bizResult, String apiName) {
                listener.onFailure(new ActionResponse(bizResponse), bizResult, apiName);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, T bizResult, String apiName) {
                listener.onSuccess(new ActionResponse(bizResponse), bizResult, apiName);
            }
        }, params);
    }
}
