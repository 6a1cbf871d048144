/*
 * Reports a validation: onSuccess without data, or onError with a code and a message.
 */
package com.tuya.smart.android.user.api;

public interface IValidateCallback {
    void onSuccess();

    void onError(String code, String error);
}
