/*
 * Tests the style2 LoginController on the activity and MistItem from CloudTestCase, with a local
 * cloud server. It covers the initial state per country, how typing enables the login button,
 * logins that succeed or fail, country choice, password visibility, keyboard and back, and the
 * screens opened for SMS login, a forgotten password and social login. Each test reads the
 * controller's state maps and the intents and results Robolectric records on the activity.
 */
package com.tuya.smart.login.base.controller.style2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import com.tuya.android.mist.flex.node.button.MistButton;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.user.model.LoginWithUsernameModel;
import com.tuya.smart.login.R;
import com.tuya.smart.login.base.activity.CountryListActivity;
import com.tuya.smart.login.base.activity.ForgetPasswordActivity;
import com.tuya.smart.login.base.activity.SmsLoginPhoneBindActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cloud.CloudTestCase;
import social.SocialLoginActivity;
import unnamed.ActivityRouter;

public class LoginControllerTest extends CloudTestCase {
    private LoginController mController;
    private MistButton mButton;

    @Before
    public void open() {
        mController = new LoginController(mItem);
        mButton = new MistButton(mActivity);
        // onLoginButtonView hands the controller the button whose background the tests then check.
        mController.onLoginButtonView(event(mButton), null);
    }

    private void type(String key, String text) {
        mController.onChange(typed(text), key(key));
    }

    /**
     * Tags of the first two entries of the "social" list, which must hold at least two.
     */
    private static List<String> tags(Map state) {
        List<Map> social = (List<Map>) state.get("social");
        return List.of((String) social.get(0).get("tag"), (String) social.get(1).get("tag"));
    }

    /**
     * Reads which drawable resource the button's background was created from.
     */
    private int background() {
        return shadowOf(mButton.getBackground()).getCreatedFromResId();
    }

    @Test
    public void openShowsTheDefaultCountryAndItsSocialRow() {
        // initialState is filled from the default country while getState stays null, so the two
        // maps are separate.
        Map state = mController.initialState();
        assertEquals("China", state.get("countryName"));
        assertEquals("86", state.get("countryCode"));
        assertEquals(List.of("social_wechat", "social_qq"), tags(state));
        assertEquals(true, state.get("isHideSocials"));
        assertEquals(false, ((List<Map>) state.get("social")).get(0).get("attr"));
        // The default country also picks the SDK's API URL, which is checked only by its ending.
        assertTrue(TuyaSmartNetWork.getApiUrl().endsWith("/ay"));
        assertNull(mController.getState());
    }

    @Test
    public void typingEnablesLoginOnlyForAnEmailAndAPassword() {
        // The space typed inside the address is removed, and an address without a password does
        // not enable login.
        type("username", "ann @example.com");
        assertEquals("ann@example.com", mController.mUpdate.get("username"));
        assertEquals(false, mController.mUpdate.get("isEnable"));
        type("password", "secret1");
        assertEquals(true, mController.mUpdate.get("isEnable"));
        assertEquals(R.drawable.login_bg_dark_blue_style2, background());
        // A phone number fails the email check, which disables the button and switches its
        // background.
        type("username", "13800000000");
        assertEquals(false, mController.mUpdate.get("isEnable"));
        assertEquals(R.drawable.login_bg_dark_disable_style2, background());
        // A change event whose view is null leaves the stored username as it was.
        mController.onChange(event(null), key("username"));
        assertEquals("13800000000", mController.mUpdate.get("username"));
    }

    private void loginAs(String password) {
        // Registers the account through its own model before typing, so only the password decides
        // the login result.
        LoginWithUsernameModel model = new LoginWithUsernameModel(mActivity, new SafeHandler());
        Answer answer = new Answer();
        model.registerAccountWithEmail("86", "ann@example.com", "secret1", answer);
        answer.await();
        type("username", "ann@example.com");
        type("password", password);
        mController.onLogin(event(mButton), null);
    }

    @Test
    public void loginClosesTheScreen() {
        loginAs("secret1");
        // The dialog and the disabled button are checked before await, while the request is still
        // pending.
        ProgressDialog dialog = (ProgressDialog) ShadowProgressDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(mActivity.getString(R.string.logining), shadowOf(dialog).getMessage());
        assertEquals(false, mController.getState().get("isEnable"));
        await(() -> mActivity.isFinishing());
        assertFalse(dialog.isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        // These are the preference values that a mail password login leaves behind.
        assertEquals(0, mActivity.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("login_from", -1));
        assertEquals("platform_mail", mActivity.getSharedPreferences("global_preferences", Context.MODE_PRIVATE).getString("platform_key", null));
    }

    @Test
    public void failedLoginShowsTheServersMessageAndEnablesTheButton() {
        loginAs("wrong");
        // Waits for the toast, since the error arrives on a later looper pass.
        await(() -> null != ShadowToast.getTextOfLatestToast());
        assertEquals("The password is wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        assertEquals(true, mController.getState().get("isEnable"));
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void pickingACountryShowsItAndSwitchesTheSocialRow() {
        mController.selectCountryCode(event(null), null);
        // selectCountryCode starts CountryListActivity for a result; the test runs that screen and
        // feeds its result back.
        Intent intent = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(CountryListActivity.class.getName(), intent.getComponent().getClassName());
        CountryListActivity list = Robolectric.buildActivity(CountryListActivity.class, intent).setup().get();
        // The second list item is chosen, and its result code and intent go to onActivityResult.
        shadowOf(list.getListView()).performItemClick(1);
        mController.onActivityResult(CountryListActivity.REQUEST_CODE, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Map state = mController.getState();
        assertEquals("United States", state.get("countryName"));
        assertEquals("1", state.get("countryCode"));
        assertEquals(List.of("social_twitter", "social_facebook"), tags(state));
        // Changing country also switches the SDK's API URL and the social row.
        assertTrue(TuyaSmartNetWork.getApiUrl().endsWith("/az"));
        // A cancelled result with no data keeps the chosen country.
        mController.onActivityResult(CountryListActivity.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("1", mController.getState().get("countryCode"));
    }

    @Test
    public void backPasswordSwitchAndKeyboard() {
        // Each call flips secure, and the first call sets it true.
        mController.switchPassword(event(null), null);
        assertEquals(true, mController.getState().get("secure"));
        mController.switchPassword(event(null), null);
        assertEquals(false, mController.getState().get("secure"));
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown on the item's view first, so hideIMM has something to hide.
        imm.showSoftInput(mItem.getItemView(), 0);
        mController.hideIMM();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        mController.onBack(event(null), null);
        assertTrue(mActivity.isFinishing());
    }

    /**
     * Checks the next started activity's class and its title, template and data extras, then
     * builds that screen from the intent to see the title applied.
     */
    private void assertOpened(Class<?> screen, int title, String template, String mode, Object value) {
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(mActivity.getString(title), intent.getStringExtra(ActivityRouter.EXTRA_TITLE));
        assertEquals(template, intent.getStringExtra(ActivityRouter.EXTRA_TEMPLATE));
        // The data extra is a HashMap, and mode names the key read from it.
        assertEquals(value, ((HashMap) intent.getSerializableExtra(ActivityRouter.EXTRA_DATA)).get(mode));
        Activity opened = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
        assertEquals(mActivity.getString(title), opened.getTitle());
    }

    @Test
    public void smsLoginAndForgetPasswordOpenTheirTemplates() {
        mController.smsLogin(event(null), null);
        assertOpened(SmsLoginPhoneBindActivity.class, R.string.ty_login_sms, "login_sms_style2", "mode", "phone_smslogin");
        mController.forgetPassword(event(null), null);
        assertOpened(ForgetPasswordActivity.class, R.string.ty_login_forget_keyword_find, "login_password_found_style2", "mode", 1);
    }

    @Test
    public void socialLoginHandsOnAllKeysAndEndsTheLoginOnOk() {
        // Tapping social entry 1 opens SocialLoginActivity with that entry's platform key and with
        // every app key and secret extra, each empty here.
        mController.onSocialClick(event(null), 1);
        Intent intent = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(SocialLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("social_qq", intent.getStringExtra("platform_key"));
        for (String key : new String[]{"wx_app_id", "qq_app_id", "twitter_key", "twitter_secret", "instagram_id", "instagram_secret", "instagram_uri"}) {
            assertEquals("", intent.getStringExtra(key));
        }
        // Only RESULT_OK for request code 11 finishes the login screen, and a cancel leaves it
        // open.
        mController.onActivityResult(11, Activity.RESULT_CANCELED, null);
        assertFalse(mActivity.isFinishing());
        mController.onActivityResult(11, Activity.RESULT_OK, null);
        assertTrue(mActivity.isFinishing());
    }
}
