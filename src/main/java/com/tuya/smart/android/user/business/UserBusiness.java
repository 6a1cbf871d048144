/*
 * Maps each user operation to one API call on Business. Every method names the API and lists its
 * parameters as name-value pairs, and the answer reaches the listener as a TokenBean, a User or a
 * Boolean. A password request carries a token from an earlier token call, so that call has to
 * finish first.
 */
package com.tuya.smart.android.user.business;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.user.bean.TokenBean;
import com.tuya.smart.android.user.bean.User;

/**
 * The user API. Accounts are named by kind (email, mobile, uid), country code and username; a
 * password sent with a token and ifencrypt true is RSA-encrypted with that token's key.
 */
public class UserBusiness extends Business {

    /**
     * The email, mobile and uid token methods all send the same user.token request. The account
     * kind is not in the request; only the username value differs.
     */
    public void getEmailToken(String countryCode, String email, ResultListener<TokenBean> listener) {
        asyncRequest("user.token", TokenBean.class, listener, "countryCode", countryCode, "username", email);
    }

    public void getMobileToken(String countryCode, String mobile, ResultListener<TokenBean> listener) {
        asyncRequest("user.token", TokenBean.class, listener, "countryCode", countryCode, "username", mobile);
    }

    public void getUidToken(String countryCode, String uid, ResultListener<TokenBean> listener) {
        asyncRequest("user.token", TokenBean.class, listener, "countryCode", countryCode, "username", uid);
    }

    /**
     * Sends no parameters, so the only identity in the request is the session id that Business
     * adds.
     */
    public void getPasswordCheckTocken(ResultListener<TokenBean> listener) {
        asyncRequest("user.session.token", TokenBean.class, listener);
    }

    /**
     * These six methods send the same five fields to different APIs. ifencrypt goes as a JSON
     * boolean that says whether passwd is already encrypted with the token's key.
     */
    public void loginWithEmailPassword(String countryCode, String email, String passwd, String token, boolean ifencrypt, ResultListener<User> listener) {
        passwordRequest("user.email.login", countryCode, email, passwd, token, ifencrypt, listener);
    }

    public void loginWithMobilePassword(String countryCode, String mobile, String passwd, String token, boolean ifencrypt, ResultListener<User> listener) {
        passwordRequest("user.mobile.login", countryCode, mobile, passwd, token, ifencrypt, listener);
    }

    public void loginWithUid(String countryCode, String uid, String passwd, String token, boolean ifencrypt, ResultListener<User> listener) {
        passwordRequest("user.uid.login", countryCode, uid, passwd, token, ifencrypt, listener);
    }

    public void loginWithUidAndRegister(String countryCode, String uid, String passwd, String token, boolean ifencrypt, ResultListener<User> listener) {
        passwordRequest("user.uid.login.register", countryCode, uid, passwd, token, ifencrypt, listener);
    }

    public void registerByEmail(String countryCode, String email, String passwd, String token, boolean ifencrypt, ResultListener<User> listener) {
        passwordRequest("user.email.register", countryCode, email, passwd, token, ifencrypt, listener);
    }

    public void registerWithUid(String countryCode, String uid, String passwd, String token, boolean ifencrypt, ResultListener<User> listener) {
        passwordRequest("user.uid.register", countryCode, uid, passwd, token, ifencrypt, listener);
    }

    /**
     * The argument order fixes the postData keys: countryCode, username, passwd, token, ifencrypt.
     * The username field carries an email, a mobile number or a uid, depending on the caller.
     */
    private void passwordRequest(String apiName, String countryCode, String username, String passwd, String token, boolean ifencrypt, ResultListener<User> listener) {
        asyncRequest(apiName, User.class, listener, "countryCode", countryCode, "username", username, "passwd", passwd, "token", token, "ifencrypt", ifencrypt);
    }

    /**
     * Calls the same user.email.register API as the shorter overload, and adds code and properties
     * to the five fields.
     */
    public void registerByEmail(String countryCode, String email, String passwd, String token, String code, boolean ifencrypt, String properties, ResultListener<User> listener) {
        asyncRequest("user.email.register", User.class, listener, "countryCode", countryCode, "username", email, "passwd", passwd, "token", token, "ifencrypt", ifencrypt, "code", code, "properties", properties);
    }

    /**
     * Mobile registration sends a code but no token or ifencrypt.
     */
    public void registerByMobile(String countryCode, String mobile, String passwd, String code, ResultListener<User> listener) {
        asyncRequest("user.mobile.register", User.class, listener, "countryCode", countryCode, "username", mobile, "passwd", passwd, "code", code);
    }

    /**
     * For Boolean answers, the listener's bizResult is the result converted to Boolean, and it is
     * null on failure.
     */
    public void getEmailValidateCode(String countryCode, String email, String title, ResultListener<Boolean> listener) {
        asyncRequest("user.email.code", Boolean.class, listener, "countryCode", countryCode, "username", email, "title", title);
    }

    /**
     * The email and phone resets take a code and no token; the uid reset takes a token and
     * ifencrypt instead.
     */
    public void resetEmailPassword(String countryCode, String email, String code, String passwd, ResultListener<Boolean> listener) {
        asyncRequest("user.email.password.reset", Boolean.class, listener, "countryCode", countryCode, "username", email, "code", code, "passwd", passwd);
    }

    public void resetPhonePassword(String countryCode, String phone, String code, String passwd, ResultListener<Boolean> listener) {
        asyncRequest("user.mobile.password.reset", Boolean.class, listener, "countryCode", countryCode, "username", phone, "code", code, "passwd", passwd);
    }

    public void resetUidPassword(String countryCode, String uid, String passwd, String token, boolean ifencrypt, ResultListener<Boolean> listener) {
        asyncRequest("user.uid.password.reset", Boolean.class, listener, "countryCode", countryCode, "username", uid, "passwd", passwd, "token", token, "ifencrypt", ifencrypt);
    }

    /**
     * Sends no countryCode or username, so the account checked is the one tied to the session.
     */
    public void checkPassword(String passwd, String token, boolean ifencrypt, ResultListener<Boolean> listener) {
        asyncRequest("user.password.check", Boolean.class, listener, "passwd", passwd, "token", token, "ifencrypt", ifencrypt);
    }

    /**
     * upgradeVersion and cancelAccount send only the API name and the session id.
     */
    public void upgradeVersion(ResultListener<Boolean> listener) {
        asyncRequest("user.version.upgrade", Boolean.class, listener);
    }

    public void cancelAccount(ResultListener<Boolean> listener) {
        asyncRequest("user.account.cancel", Boolean.class, listener);
    }

    /**
     * Uses user.email.password.code, a different API from resetEmailPassword, and sends only the
     * account.
     */
    public void resetPasswordWithEmail(String countryCode, String email, ResultListener<Boolean> listener) {
        asyncRequest("user.email.password.code", Boolean.class, listener, "countryCode", countryCode, "username", email);
    }

    /**
     * The password comes encrypted with the token's key.
     */
    public void changePasswordWithEmail(String countryCode, String email, String passwd, String code, String token, ResultListener listener) {
        // There is no ifencrypt parameter: the request always sends true.
        asyncRequest("user.email.password.change", Boolean.class, listener, "countryCode", countryCode, "username", email, "passwd", passwd, "code", code, "token", token, "ifencrypt", true);
    }
}
