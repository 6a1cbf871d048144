/*
 * Reports an account check: onSuccess without data, or onError with a code and a message.
 */
package com.tuya.smart.android.user.api;

public interface ICheckAccountCallback {
    void onSuccess();

    void onError(String code, String error);
}
