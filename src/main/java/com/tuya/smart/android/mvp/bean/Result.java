/*
 * Reports an operation's outcome: the no-argument constructor means success, while the error
 * constructor leaves success false and carries a code and a message.
 */
package com.tuya.smart.android.mvp.bean;

public class Result {
    public boolean success;
    public String errorCode;
    public String error;

    public Result() {
        success = true;
    }

    public Result(String errorCode, String error) {
        this.errorCode = errorCode;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getError() {
        return error;
    }
}
