/*
 * Drives the account flows of a user model: password login, registration, verification codes,
 * password reset and change, password checks, data upgrade and account cancellation, each reported
 * through a caller-supplied callback. Most password flows run two chained server calls through one
 * shared UserBusiness: first a token request returning a token, public key and exponent, then the
 * real request carrying that token and the password, RSA-encrypted with a key built from the token
 * reply. Login and registration successes pass the returned User to the inherited loginSuccess
 * before the caller's onSuccess runs. Only the login methods validate input locally, rejecting an
 * empty username or password before any request is sent.
 */
package com.tuya.smart.android.user.model;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.RSAUtil;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.api.ICheckAccountCallback;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.api.IResetPasswordCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.TokenBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.android.user.business.UserBusiness;
import com.tuya.smart.sdk.TuyaUser;
import com.tuya.smart.sdk.api.IResultCallback;

/**
 * Every public method is asynchronous and returns nothing; results arrive only through the
 * callback, which may be null, since every callback use is guarded by a null check.
 */
public class LoginWithUsernameModel extends BaseLoginModel {
    /**
     * A single UserBusiness instance carries every request this model makes, so onDestroy on it
     * affects every flow started from this object.
     */
    private UserBusiness mUserBusiness = new UserBusiness();
    /**
     * Error codes put into a failed Result by checkUsername and checkPassword; callers receive
     * them through onError as the error code string.
     */
    private static final String WHAT_USERNAME_ERROR = "WHAT_USERNAME_ERROR";
    private static final String WHAT_PASSWORD_ERROR = "WHAT_PASSWORD_ERROR";

    public LoginWithUsernameModel(Context ctx, SafeHandler mHandler) {
        super(ctx, mHandler);
    }

    /**
     * Forwards teardown to the shared UserBusiness; requests still in flight belong to that
     * object, so call this only once the model is no longer needed.
     */
    public void onDestroy() {
        mUserBusiness.onDestroy();
    }

    /**
     * Chooses the account type by exact string match: from = "email" goes to loginWithEmail, while
     * "Email", "phone" or any other value goes to loginWithPhone. A null from throws
     * NullPointerException, because equals is called on it.
     */
    public void login(String countryCode, String username, String passwd, String from, final ILoginCallback callback) {
        if (from.equals("email")) {
            loginWithEmail(countryCode, username, passwd, callback);
        } else {
            loginWithPhone(countryCode, username, passwd, callback);
        }
    }

    /**
     * Returns true only when both username and password are non-empty. On the first failure it
     * reports that Result's code and message to the callback and returns false, so the caller must
     * stop. The username is checked first, so with both empty only WHAT_USERNAME_ERROR is
     * reported.
     */
    private boolean loginWithPasswordCheck(String username, String passwd, final ILoginCallback callback) {
        Result result = checkUsername(username);
        if (!result.isSuccess()) {
            if (null != callback) {
                callback.onError(result.getErrorCode(), result.getError());
            }
            return false;
        }

        result = checkPassword(passwd);
        if (!result.isSuccess()) {
            if (null != callback) {
                callback.onError(result.getErrorCode(), result.getError());
            }
            return false;
        }
        return true;
    }

    /**
     * Email login in three steps: local validation, an email token request, then the login request
     * with the token and password. Any server failure in either request goes straight to
     * callback.onError with the response's code and message.
     */
    public void loginWithEmail(final String countryCode, final String email, final String passwd, final ILoginCallback callback) {
        if (!loginWithPasswordCheck(email,passwd,callback))
            return;

        // The token reply supplies both the one-time token and the key material used to encrypt
        // the password for the follow-up request.
        mUserBusiness.getEmailToken(countryCode, email, new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean bizResult, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean bizResult, String apiName) {
                // Defaults to the plain password with ifencrypt false; these change only if key
                // creation and encryption both finish without throwing.
                String pwd = passwd;
                boolean ifencrypt = false;
                try {
                    // Builds the RSA public key from the reply's public key and exponent joined by
                    // a newline. RSAUtil keeps that key for the encrypt call on the next line, so
                    // the two calls must stay in this order.
                    RSAUtil.generateRSAPublicKey(bizResult.getPublicKey() + "\n" + bizResult.getExponent());
                    pwd = RSAUtil.encrypt(passwd);
                    ifencrypt = true;
                } catch (Exception e) {
                    // On the email login path the exception is printed; the other flows in this
                    // class ignore it. In both cases the request goes out with pwd and ifencrypt
                    // as they stand, which tells the server whether pwd is encrypted.
                    e.printStackTrace();
                }

                // Uses the token from the reply just received, so this call can only run inside
                // the token success handler.
                mUserBusiness.loginWithEmailPassword(countryCode, email, pwd, bizResult.getToken(), ifencrypt, new Business.ResultListener<User>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, User bizResult, String apiName) {
                        if (null != callback) {
                            callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, User user, String apiName) {
                        // loginSuccess runs before the caller's onSuccess, so by the time the
                        // caller is notified, the base class has already handled the user.
                        loginSuccess(user);
                        if (null != callback) {
                            callback.onSuccess(user);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same sequence as loginWithEmail, with mobile token and mobile login endpoints. If encryption
     * fails, the exception is dropped without logging.
     */
    public void loginWithPhone(final String countryCode, final String mobile, final String passwd, final ILoginCallback callback) {
        if (!loginWithPasswordCheck(mobile,passwd,callback))
            return;

        mUserBusiness.getMobileToken(countryCode, mobile, new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean bizResult, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean bizResult, String apiName) {
                String pwd = passwd;
                boolean ifencrypt = false;
                try {
                    RSAUtil.generateRSAPublicKey(bizResult.getPublicKey() + "\n" + bizResult.getExponent());
                    pwd = RSAUtil.encrypt(passwd);
                    ifencrypt = true;
                } catch (Exception e) {

                }

                mUserBusiness.loginWithMobilePassword(countryCode, mobile, pwd, bizResult.getToken(), ifencrypt, new Business.ResultListener<User>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, User bizResult, String apiName) {
                        if (null != callback) {
                            callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, User user, String apiName) {
                        loginSuccess(user);
                        if (null != callback) {
                            callback.onSuccess(user);
                        }
                    }
                });
            }
        });
    }

    /**
     * Validates inline with the same checks and error codes as loginWithPasswordCheck, then runs
     * the uid token request followed by the uid login request.
     */
    public void loginWithUid(final String countryCode, final String uid, final String passwd, final ILoginCallback callback) {
        Result result = checkUsername(uid);
        if (!result.isSuccess()) {
            if (null != callback) {
                callback.onError(result.getErrorCode(), result.getError());
            }
            return;
        }

        result = checkPassword(passwd);
        if (!result.isSuccess()) {
            if (null != callback) {
                callback.onError(result.getErrorCode(), result.getError());
            }
            return;
        }

        // Token request keyed by uid; its reply provides the token and key material for the login
        // call below.
        mUserBusiness.getUidToken(countryCode, uid, new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean bizResult, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean bizResult, String apiName) {
                String pwd = passwd;
                boolean ifencrypt = false;
                try {
                    RSAUtil.generateRSAPublicKey(bizResult.getPublicKey() + "\n" + bizResult.getExponent());
                    pwd = RSAUtil.encrypt(passwd);
                    ifencrypt = true;
                } catch (Exception e) {

                }

                // Sends the possibly encrypted password with the token; ifencrypt reports which
                // form pwd is in.
                mUserBusiness.loginWithUid(countryCode, uid, pwd, bizResult.getToken(), ifencrypt, new Business.ResultListener<User>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, User bizResult, String apiName) {
                        if (null != callback) {
                            callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, User user, String apiName) {
                        loginSuccess(user);
                        if (null != callback) {
                            callback.onSuccess(user);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same validation and token steps as loginWithUid; it differs only in the final request,
     * loginWithUidAndRegister, whose User result goes through loginSuccess like a normal login.
     */
    public void loginWithUidOrRegister(final String countryCode, final String uid, final String passwd, final ILoginCallback callback) {
        Result result = checkUsername(uid);
        if (!result.isSuccess()) {
            if (null != callback) {
                callback.onError(result.getErrorCode(), result.getError());
            }
            return;
        }

        result = checkPassword(passwd);
        if (!result.isSuccess()) {
            if (null != callback) {
                callback.onError(result.getErrorCode(), result.getError());
            }
            return;
        }

        mUserBusiness.getUidToken(countryCode, uid, new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean bizResult, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean bizResult, String apiName) {
                String pwd = passwd;
                boolean ifencrypt = false;
                try {
                    RSAUtil.generateRSAPublicKey(bizResult.getPublicKey() + "\n" + bizResult.getExponent());
                    pwd = RSAUtil.encrypt(passwd);
                    ifencrypt = true;
                } catch (Exception e) {

                }

                // The single request that replaces the plain uid login; its success and failure
                // are handled exactly as in loginWithUid.
                mUserBusiness.loginWithUidAndRegister(countryCode, uid, pwd, bizResult.getToken(), ifencrypt, new Business.ResultListener<User>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, User bizResult, String apiName) {
                        if (null != callback) {
                            callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, User user, String apiName) {
                        loginSuccess(user);
                        if (null != callback) {
                            callback.onSuccess(user);
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests an email verification code. Only the email is validated locally, so an empty email
     * fails with WHAT_USERNAME_ERROR before any request is sent.
     */
    public void getEmailValidateCode(String countryCode, String email, final IValidateCallback callback) {
        Result result = checkUsername(email);
        if (!result.isSuccess()) {
            if (null != callback) {
                callback.onError(result.getErrorCode(), result.getError());
            }
            return;
        }
        // The title sent with the request is whatever TuyaUtil.getApplicationName returns for the
        // inherited mContext.
        String title = TuyaUtil.getApplicationName(mContext);
        mUserBusiness.getEmailValidateCode(countryCode, email, title, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (null != callback) {
                    // A server reply can succeed at transport level yet carry false. That case
                    // goes to onError with the response's own code and message, so the caller sees
                    // exactly one of onSuccess or onError.
                    if (bizResult) {
                        callback.onSuccess();
                    } else {
                        callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }
            }
        });
    }

    /**
     * Registers by email with the same token and encryption sequence as email login, but without
     * local validation, so empty input reaches the server. On success the new User goes through
     * loginSuccess.
     */
    public void registerAccountWithEmail(String countryCode, String email, final String passwd, final IRegisterCallback callback) {
        mUserBusiness.getEmailToken(countryCode, email, new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean bizResult, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean bizResult, String apiName) {
                String pwd = passwd;
                boolean ifencrypt = false;
                try {
                    RSAUtil.generateRSAPublicKey(bizResult.getPublicKey() + "\n" + bizResult.getExponent());
                    pwd = RSAUtil.encrypt(passwd);
                    ifencrypt = true;
                } catch (Exception e) {

                }

                mUserBusiness.registerByEmail(countryCode, email, pwd, bizResult.getToken(), ifencrypt, new Business.ResultListener<User>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, User bizResult, String apiName) {
                        if (null != callback) {
                            callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, User user, String apiName) {
                        loginSuccess(user);
                        if (null != callback) {
                            callback.onSuccess(user);
                        }
                    }
                });
            }
        });
    }

    /**
     * Overload that also sends a verification code and a properties string to registerByEmail. The
     * token and encryption handling and the success path match the shorter overload.
     */
    public void registerAccountWithEmail(String countryCode, String email, final String passwd, final String code, final String properties, final IRegisterCallback callback) {
        mUserBusiness.getEmailToken(countryCode, email, new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean bizResult, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean bizResult, String apiName) {
                String pwd = passwd;
                boolean ifencrypt = false;
                try {
                    RSAUtil.generateRSAPublicKey(bizResult.getPublicKey() + "\n" + bizResult.getExponent());
                    pwd = RSAUtil.encrypt(passwd);
                    ifencrypt = true;
                } catch (Exception e) {

                }

                mUserBusiness.registerByEmail(countryCode, email, pwd, bizResult.getToken(), code, ifencrypt, properties, new Business.ResultListener<User>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, User bizResult, String apiName) {
                        if (null != callback) {
                            callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, User user, String apiName) {
                        loginSuccess(user);
                        if (null != callback) {
                            callback.onSuccess(user);
                        }
                    }
                });
            }
        });
    }

    /**
     * Phone registration is a single request with no token step. passwd is handed to
     * registerByMobile as given, and success goes through loginSuccess like the other
     * registrations.
     */
    public void registerAccountWithPhone(String countryCode, String mobile, String passwd, String code, final IRegisterCallback callback) {
        mUserBusiness.registerByMobile(countryCode, mobile, passwd, code, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User bizResult, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, User user, String apiName) {
                loginSuccess(user);
                if (null != callback) {
                    callback.onSuccess(user);
                }
            }
        });
    }

    /**
     * Email password reset in one request carrying the email code and passwd as given; a false
     * result is reported as an error, as in getEmailValidateCode.
     */
    public void resetEmailPassword(String countryCode, String email, String emailCode, String passwd, final IResetPasswordCallback callback) {
        mUserBusiness.resetEmailPassword(countryCode, email, emailCode, passwd, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (null != callback) {
                    if (bizResult) {
                        callback.onSuccess();
                    } else {
                        callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }
            }
        });
    }

    /**
     * Phone counterpart of resetEmailPassword: one request with the code and passwd, and a false
     * result becomes onError.
     */
    public void resetPhonePassword(String countryCode, String phone, String code, String passwd, final IResetPasswordCallback callback) {
        mUserBusiness.resetPhonePassword(countryCode, phone, code, passwd, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (null != callback) {
                    if (bizResult) {
                        callback.onSuccess();
                    } else {
                        callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }
            }
        });
    }

    /**
     * Uid registration: it gets a uid token, encrypts the password with the returned key when
     * possible, then calls registerWithUid. Success goes through loginSuccess, so registering also
     * counts as logging in.
     */
    public void registerAccountWithUid(String countryCode, final String uid, final String passwd, final IRegisterCallback callback) {
        mUserBusiness.getUidToken(countryCode, uid, new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean bizResult, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean bizResult, String apiName) {
                String pwd = passwd;
                boolean ifencrypt = false;
                try {
                    RSAUtil.generateRSAPublicKey(bizResult.getPublicKey() + "\n" + bizResult.getExponent());
                    pwd = RSAUtil.encrypt(passwd);
                    ifencrypt = true;
                } catch (Exception e) {

                }

                mUserBusiness.registerWithUid(countryCode, uid, pwd, bizResult.getToken(), ifencrypt, new Business.ResultListener<User>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, User bizResult, String apiName) {
                        if (null != callback) {
                            callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, User user, String apiName) {
                        loginSuccess(user);
                        if (null != callback) {
                            callback.onSuccess(user);
                        }
                    }
                });
            }
        });
    }

    /**
     * Resets a uid account's password using a uid token. No verification code is involved, and a
     * false server result is reported through onError.
     */
    public void resetUidPassword(String countryCode, String uid, final String newPassword, final IResetPasswordCallback callback) {
        mUserBusiness.getUidToken(countryCode, uid, new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean bizResult, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean bizResult, String apiName) {
                String pwd = newPassword;
                boolean ifencrypt = false;
                try {
                    RSAUtil.generateRSAPublicKey(bizResult.getPublicKey() + "\n" + bizResult.getExponent());
                    // pwd still holds newPassword at this point, so this encrypts the new
                    // password, just as the other flows encrypt their passwd argument.
                    pwd = RSAUtil.encrypt(pwd);
                    ifencrypt = true;
                } catch (Exception e) {

                }

                mUserBusiness.resetUidPassword(countryCode, uid, pwd, bizResult.getToken(), ifencrypt, new Business.ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                        if (null != callback) {
                            callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                        if (null != callback) {
                            if (bizResult) {
                                callback.onSuccess();
                            } else {
                                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Checks a password for the current session. The token request takes no account arguments, and
     * the encrypted password plus token then go to checkPassword. The outcome reaches the caller
     * as onSuccess for a true result, and otherwise as onError.
     */
    public void checkEmailPassword(final String password, final ICheckAccountCallback callback) {
        mUserBusiness.getPasswordCheckTocken(new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean bizResult, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean bizResult, String apiName) {
                String pwd = password;
                boolean ifencrypt = false;
                try {
                    RSAUtil.generateRSAPublicKey(bizResult.getPublicKey() + "\n" + bizResult.getExponent());
                    pwd = RSAUtil.encrypt(password);
                    ifencrypt = true;
                } catch (Exception e) {

                }

                // The token passed here comes from getPasswordCheckTocken, not from an
                // account-specific token request.
                mUserBusiness.checkPassword(pwd, bizResult.getToken(), ifencrypt, new Business.ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                        if (null != callback) {
                            callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                        if (null != callback) {
                            if (bizResult) {
                                callback.onSuccess();
                            } else {
                                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                            }

                        }
                    }
                });

            }
        });
    }

    /**
     * TextUtils.isEmpty is true for null and for a zero-length string, so both fail. A value of
     * spaces only, such as "  ", passes because its length is 2.
     */
    private Result checkUsername(String username) {
        if (TextUtils.isEmpty(username)) {
            return new Result(WHAT_USERNAME_ERROR, "username error");
        }

        return new Result();
    }

    /**
     * Same rule as checkUsername, but it reports WHAT_PASSWORD_ERROR, so callers can tell which
     * field was rejected.
     */
    private Result checkPassword(String passwd) {
        if (TextUtils.isEmpty(passwd)) {
            return new Result(WHAT_PASSWORD_ERROR, "password error");
        }
        return new Result();
    }

    /**
     * Asks the server to upgrade the account data. The returned Boolean is not inspected, so any
     * successful reply counts as success.
     */
    public void upgradeVersion(final IResultCallback callback){
        mUserBusiness.upgradeVersion(new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }}
            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean response, String apiName) {
                // On success, sets the current user's data version to 1 and saves the user through
                // the same TuyaUser singleton before the caller is notified.
                TuyaUser.getUserInstance().getUser().setDataVersion(1);
                TuyaUser.getUserInstance().saveUser(TuyaUser.getUserInstance().getUser());
                if (null != callback) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Cancels the account on the server; any successful reply, whatever its Boolean value, clears
     * local state.
     */
    public void cancelAccount(final IResultCallback callback) {
        mUserBusiness.cancelAccount(new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                // The local user is removed first and the SDK logs out second, both before the
                // caller's onSuccess. By then the user state is already cleared.
                TuyaSmartUserManager.getInstance().removeUser();
                TuyaSmartSdk.logout();
                if (null != callback) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Requests an email-based password reset for the given address; success is reported without
     * looking at the returned Boolean.
     */
    public void resetPasswordWithEmail(final String countryCode, final String email, final IResultCallback callback) {
        mUserBusiness.resetPasswordWithEmail(countryCode, email, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (null != callback) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Changes an email account's password: an email token request, then changePasswordWithEmail
     * with the possibly encrypted password, the email code and the token.
     */
    public void changePasswordWithEmail(final String countryCode, final String email, final String pwd, final String emailCode, final IResultCallback callback){
        mUserBusiness.getEmailToken(countryCode, email, new Business.ResultListener<TokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TokenBean bizResult, String apiName) {
                if (null != callback) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TokenBean bizResult, String apiName) {
                // Starts as the plain pwd and is replaced by the encrypted form only if key
                // creation and encryption both finish without throwing.
                String password = pwd;
                try {
                    RSAUtil.generateRSAPublicKey(bizResult.getPublicKey() + "\n" + bizResult.getExponent());
                    password = RSAUtil.encrypt(pwd);
                } catch (Exception e) {

                }

                // Uses an untyped ResultListener, so results arrive as Object and are ignored;
                // only the success or failure of the call is passed on to the caller.
                mUserBusiness.changePasswordWithEmail(countryCode, email, password, emailCode, bizResult.getToken(), new Business.ResultListener() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, Object bizResult, String apiName) {
                        if (null != callback) {
                            callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, Object bizResult, String apiName) {
                        if (null != callback) {
                            callback.onSuccess();
                        }
                    }
                });
            }
        });
    }
}
