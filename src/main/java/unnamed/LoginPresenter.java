/*
 * Connects a login view to the username login model. It starts with the default country from
 * CountryListActivity, lets the user pick another through that screen, and logs in with the
 * current country code. Results reach the view as RESULT_LOGIN_SUCCESS or RESULT_LOGIN_FAILURE,
 * and a success also finishes the screen as a social login does.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.android.user.model.LoginWithUsernameModel;
import com.tuya.smart.login.base.activity.CountryListActivity;
import com.tuya.smart.login.base.view.ILoginView;

public class LoginPresenter {
    public static final int RESULT_LOGIN_SUCCESS = 15;
    public static final int RESULT_LOGIN_FAILURE = 16;
    private final Context mContext;
    private final ILoginView mView;
    private final LoginWithUsernameModel mModel;
    /**
     * Country code passed to every login; it is set from the default in the constructor and
     * replaced in onActivityResult.
     */
    private String mCountryCode;

    public LoginPresenter(Context context, ILoginView view) {
        mContext = context;
        mView = view;
        mModel = new LoginWithUsernameModel(context, new SafeHandler());
        String[] country = CountryListActivity.getDefaultCountry(context);
        // country[0] is the display name and country[1] the code, in the order setCountry takes
        // them; true marks this as the first fill.
        setCountry(country[0], country[1], true);
    }

    private void setCountry(String name, String code, boolean isInit) {
        mCountryCode = code;
        mView.initCountryForSocialLogin(code);
        mView.setCountry(name, code, "", isInit);
    }

    /**
     * @param loginType 1 for an e-mail account, else a phone number
     */
    public void login(String account, String password, int loginType) {
        // loginType 1 sends "email", and any other value sends "phone".
        mModel.login(mCountryCode, account, password, loginType == 1 ? "email" : "phone", new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                mView.modelResult(RESULT_LOGIN_SUCCESS, new Result());
                // Sets RESULT_OK and finishes the screen when mContext is an Activity.
                SocialLoginHelper.onSocialLoginResult(mContext);
            }

            @Override
            public void onError(String code, String error) {
                mView.modelResult(RESULT_LOGIN_FAILURE, new Result(code, error));
            }
        });
    }

    public void showCountryList() {
        // mContext must be an Activity here, or the cast throws ClassCastException.
        CountryListActivity.open((Activity) mContext);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String[] country = CountryListActivity.getChosenCountry(requestCode, resultCode, data);
        // A null result leaves the current country and code unchanged.
        if (null != country) {
            setCountry(country[0], country[1], false);
        }
    }
}
