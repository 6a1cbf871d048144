/*
 * Drives a RegisterController under Robolectric. Each test starts from the setup in open, then
 * feeds field changes and agreement ticks through onChange and check. It then reads back one of
 * four things: the state the controller last pushed, the background resource of the button it was
 * given, the analytics log, or the intent the activity was asked to start. The agreement tests
 * rely on the common config answered by mCloud and on what PreferencesUtil keeps.
 */
package com.tuya.smart.login.base.controller.style2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.login.R;
import com.tuya.smart.login.base.activity.CountryListActivity;
import com.tuya.smart.login.base.activity.ForgetPasswordActivity;
import com.tuyasmart.stencil.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import cloud.CloudTestCase;
import unnamed.ActivityRouter;

public class RegisterControllerTest extends CloudTestCase {
    private RegisterController mController;
    private View mButton;

    @Before
    public void open() {
        mController = new RegisterController(mItem);
        // onCreate runs before onLoginButtonView, and the plain View handed in is the one whose
        // background the tests read to tell whether Next is enabled.
        mController.onCreate(event(null), null);
        mButton = new View(mActivity);
        mController.onLoginButtonView(event(mButton), null);
    }

    /**
     * Delivers text to the field named by key in the form onChange takes; typed and key are
     * helpers of CloudTestCase.
     */
    private void type(String key, String text) {
        mController.onChange(typed(text), key(key));
    }

    private void check() {
        // The agreement tick arrives as a box holding one ImageView. Each call flips the tick
        // rather than setting it, as the second check in the enable test shows.
        LinearLayout box = new LinearLayout(mActivity);
        box.addView(new ImageView(mActivity));
        mController.check(event(box), null);
    }

    /**
     * Leaves all three fields valid and the agreement ticked once, which onNext needs before it
     * starts the next screen.
     */
    private void fillIn() {
        type("firstname", "Ann");
        type("lastname", "Lee");
        type("username", "ann@example.com");
        check();
    }

    @Test
    public void openShowsTheAgreementAndTheDefaultCountry() {
        // The agreement text and the default country, code 86, come straight from initialState
        // before any input.
        Map state = mController.initialState();
        assertEquals(mActivity.getString(R.string.private_and_user_agreement), state.get("agreement"));
        assertEquals("86", state.get("countryCode"));
        assertEquals("China", state.get("countryName"));
    }

    @Test
    public void nextIsEnabledOnlyWhenAllIsFilledInAndTheAgreementTicked() {
        type("firstname", "Ann");
        type("lastname", "Lee");
        type("username", "ann@example.com");
        // All fields are filled but the agreement is not ticked yet, so the button still has the
        // disabled background.
        assertEquals(R.drawable.login_bg_dark_disable_style2, shadowOf(mButton.getBackground()).getCreatedFromResId());
        check();
        assertEquals(true, mController.getState().get("isEnable"));
        type("username", "ann @example.com");
        assertEquals(R.drawable.login_bg_dark_blue_style2, shadowOf(mButton.getBackground()).getCreatedFromResId());
        assertEquals("ann@example.com", mController.getAccount());
        // A digits-only username puts the button back on the disabled background.
        type("username", "13800000000");
        assertEquals(R.drawable.login_bg_dark_disable_style2, shadowOf(mButton.getBackground()).getCreatedFromResId());
        // After a valid address is typed again, a second check unticks the agreement, so isEnable
        // turns false.
        type("username", "ann@example.com");
        check();
        assertEquals(false, mController.getState().get("isEnable"));
    }

    @Test
    public void nextSendsTheEventAndOpensTheSetPasswordScreen() {
        // With nothing filled in, onNext starts no activity, and getNextStartedActivity stays
        // null.
        mController.onNext(event(null), null);
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        fillIn();
        mController.onNext(event(null), null);
        // The analytics event is found by scanning the log lines under the Analytics tag for its
        // id.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.equals("event_reg_account_next")));
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("register_password_style2", intent.getStringExtra(ActivityRouter.EXTRA_TEMPLATE));
        assertEquals(mActivity.getString(R.string.ty_set_password), intent.getStringExtra(ActivityRouter.EXTRA_TITLE));
        // The form travels as one serializable map under EXTRA_DATA; isPhoneType is false for the
        // e-mail username used here.
        Map data = (Map) intent.getSerializableExtra(ActivityRouter.EXTRA_DATA);
        assertEquals("ann@example.com", data.get("username"));
        assertEquals("Ann", data.get("firstname"));
        assertEquals("Lee", data.get("lastname"));
        assertEquals("86", data.get("countryCode"));
        assertEquals(false, data.get("isPhoneType"));
        assertEquals(RegisterController.MODE_REGISTER, data.get("mode"));
    }

    @Test
    public void pickingACountryShowsIt() {
        mController.selectCountryCode(event(null), null);
        // The country list is built from the intent the controller started for a result. Its
        // result code and intent are handed to onActivityResult by hand, since the controller is
        // not the activity that would receive them.
        Intent intent = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        CountryListActivity list = Robolectric.buildActivity(CountryListActivity.class, intent).setup().get();
        // Position 2 of the list is the entry expected below as 44, United Kingdom.
        shadowOf(list.getListView()).performItemClick(2);
        mController.onActivityResult(CountryListActivity.REQUEST_CODE, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("44", mController.getState().get("countryCode"));
        assertEquals("United Kingdom", mController.getState().get("countryName"));
    }

    private Intent agreementOpened() {
        mController.onTuyaAgreement(event(null), null);
        // The privacy page is started only after the config answer comes back, so the test waits
        // until a started activity is visible before taking it.
        await(() -> null != shadowOf(mActivity).peekNextStartedActivity());
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(mActivity.getString(R.string.privacy), intent.getStringExtra("Title"));
        return intent;
    }

    @Test
    public void agreementStoresTheConfigAndOpensThePrivacyPage() {
        // The expected address is the API address with /ay removed, the base under which the
        // config and privacy pages are answered.
        String address = TuyaSmartNetWork.getApiUrl().replace("/ay", "");
        assertEquals(address + "/config/privacy", agreementOpened().getDataString());
        assertEquals(address + "/config/privacy", PreferencesUtil.getString("common_config_privacy"));
        assertEquals(address + "/config/faq", PreferencesUtil.getString("common_config_faq"));
        // With the privacy entry of the config empty, the controller falls back to the address of
        // the privacy query, the base plus /privacy.
        mCloud.setPrivacy("");
        assertEquals(address + "/privacy", agreementOpened().getDataString());
    }

    @Test
    public void destroyReleasesThePendingConfigRequest() throws Exception {
        // Two taps leave config requests outstanding when destroy is called.
        mController.onTuyaAgreement(event(null), null);
        mController.onTuyaAgreement(event(null), null);
        mController.destroy();
        // The sleep lets any answer come back before the main looper is drained. A callback that
        // still ran after destroy would then start an activity or store the privacy address, and
        // both asserts would fail.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertNull(PreferencesUtil.getString("common_config_privacy"));
    }
}
