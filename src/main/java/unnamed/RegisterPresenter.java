/*
 * Shows the default country in an account input view when created, and replaces it with the
 * country the user picks on the country list screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.tuya.smart.login.base.activity.CountryListActivity;
import com.tuya.smart.login.base.view.IAccountInputView;

public class RegisterPresenter {
    private final Activity mActivity;
    private final IAccountInputView mView;

    public RegisterPresenter(Activity activity, IAccountInputView view) {
        mActivity = activity;
        mView = view;
        String[] country = CountryListActivity.getDefaultCountry(activity);
        // true marks the first fill; later choices pass false.
        mView.setCountryInfo(country[0], country[1], "", true);
    }

    public void showCountryList() {
        CountryListActivity.open(mActivity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String[] country = CountryListActivity.getChosenCountry(requestCode, resultCode, data);
        // A null choice leaves the shown country as it is.
        if (null != country) {
            mView.setCountryInfo(country[0], country[1], "", false);
        }
    }
}
