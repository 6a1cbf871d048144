/*
 * Reports an operation with no data: onSuccess, or onError with a code and a message.
 */
package com.tuya.smart.sdk.api;

public interface IResultCallback {
    void onSuccess();

    void onError(String code, String error);
}
