/*
 * Takes the country to show, each Result tagged with its request code, and the social-login
 * country.
 */
package com.tuya.smart.login.base.view;

import com.tuya.smart.android.mvp.bean.Result;

public interface ILoginView {
    void setCountry(String name, String countryCode, String flagUrl, boolean isInit);

    void modelResult(int requestCode, Result result);

    void initCountryForSocialLogin(String code);
}
