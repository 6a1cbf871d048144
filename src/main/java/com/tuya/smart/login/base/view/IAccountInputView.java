/*
 * Lets a caller set the country shown and read the typed account.
 */
package com.tuya.smart.login.base.view;

public interface IAccountInputView {
    void setCountryInfo(String name, String code, String flagUrl, boolean isInit);

    String getAccount();
}
