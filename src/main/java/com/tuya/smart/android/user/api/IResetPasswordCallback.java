/*
 * Reports a password reset: onSuccess without data, or onError with a code and a message.
 */
package com.tuya.smart.android.user.api;

public interface IResetPasswordCallback {
    void onSuccess();

    void onError(String code, String error);
}
