/*
 * Drives a templated login screen in which text-field events fill the shared mUpdate map, which
 * both seeds initialState and is pushed back to the template through updateState. onChange enables
 * the login button only when a password is present and the username passes the email check.
 * onLogin then hands the credentials to LoginPresenter, whose answer comes back through
 * modelResult. Country selection and social-login setup also write into mUpdate, so their entries
 * reach the first render only if written before initialState runs. onChange uses the button that
 * onLoginButtonView captured, so that event must arrive first.
 */
package com.tuya.smart.login.base.controller.style2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.tuya.android.mist.flex.ItemController;
import com.tuya.android.mist.flex.MistItem;
import com.tuya.android.mist.flex.event.NodeEvent;
import com.tuya.android.mist.flex.node.button.MistButton;
import com.tuya.android.mist.flex.node.textfield.MistTextFieldView;
import com.tuya.android.mist.flex.template.TemplateObject;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.login.R;
import com.tuya.smart.login.base.activity.ForgetPasswordActivity;
import com.tuya.smart.login.base.activity.SmsLoginPhoneBindActivity;
import com.tuya.smart.login.base.view.ILoginHelperView;
import com.tuya.smart.login.base.view.ILoginView;
import com.tuyasmart.stencil.app.Wgine;
import com.tuyasmart.stencil.utils.ActivityHashMap;
import com.tuyasmart.stencil.utils.PreferencesGlobalUtil;
import com.tuyasmart.stencil.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountUtils;
import unnamed.ActivityRouter;
import unnamed.DialogHelper;
import unnamed.LoginConfigManager;
import unnamed.LoginPresenter;
import unnamed.SocialLoginHelper;
import unnamed.ToastHelper;

public class LoginController extends ItemController implements ILoginHelperView, ILoginView {
    protected Context mContext;
    protected Activity mActivity;
    protected Handler mHandler;
    /**
     * Receives this controller as both views; its login outcome returns through modelResult and
     * its country choice through setCountry.
     */
    private final LoginPresenter mLoginPresenter;
    /**
     * Stays -1 until onChange sees an email username, then becomes 1 and is never reset by this
     * class.
     */
    protected int loginType = -1;
    private MistButton mLoginBtn;
    /**
     * Lets onActivityResult tell the social-login result apart from requests that belong to the
     * presenter.
     */
    private static final int REQUEST_SOCIAL_CODE = 11;
    /**
     * Single source of template state, holding keys such as username, password, isEnable, secure,
     * countryName, countryCode, isHideSocials and social.
     */
    public Map mUpdate = new HashMap<>();

    public LoginController(MistItem mistItem) {
        super(mistItem);
        mContext = mistItem.getMistContext().context;
        if (mContext instanceof Activity) {
            mActivity = (Activity) mContext;
        }
        // Bound to the context's main looper, so posted work runs on the UI thread.
        mHandler = new Handler(mContext.getMainLooper());
        mLoginPresenter = new LoginPresenter(mContext, this);
    }

    @Override
    public TemplateObject initialState() {

        TemplateObject obj = new TemplateObject();
        // Copies whatever setCountry or initSocialLogin already stored, so those values appear in
        // the first render.
        if (mUpdate != null && mUpdate.size() > 0) obj.putAll(mUpdate);
        return obj;
    }

    public void onChange(final NodeEvent event, Object state) {
        if (state != null) {
            Map model = (Map) state;
            // The state must carry a "key" entry, because key.equals below throws on null.
            String key = (String) model.get("key");
            // Events from other views still recompute isEnable from the values already stored.
            if (event.view != null && event.view instanceof MistTextFieldView) {
                MistTextFieldView textField = (MistTextFieldView) event.view;
                String data = textField.getText().toString();
                if (key.equals("username") && data.contains(" ")) {
                    data = data.replace(" ", "");
                }

                mUpdate.put(key, data);
            }

            String username = (String) mUpdate.get("username");
            String passwd = (String) mUpdate.get("password");
            boolean isEnable = false;
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(passwd)) {
                // A username that is not an email leaves the button disabled even when both fields
                // are filled.
                if (AccountUtils.isEmail(username)) {
                    isEnable = true;
                    loginType = 1;
                }

            }
            // The flag is only stored here, not pushed with updateState; the button's look is
            // changed directly through the captured view.
            mUpdate.put("isEnable", isEnable);
            mLoginBtn.setBackgroundResource(isEnable ? R.drawable.login_bg_dark_blue_style2 : R.drawable.login_bg_dark_disable_style2);
        }
    }

    public void onLogin(NodeEvent nodeEvent, Object state) {
        // isEnable also guards against a second submit. It is cleared before the request and set
        // back to true only by RESULT_LOGIN_FAILURE.
        Boolean isEnableVal = (Boolean) mUpdate.get("isEnable");
        // A missing flag counts as disabled, so a tap before any input does nothing.
        if (isEnableVal != null && isEnableVal) {
            String account = (String) mUpdate.get("username");
            String password = (String) mUpdate.get("password");

            // Any other value, including -1 and 1, records the mail platform.
            if (loginType == 0) {
                PreferencesGlobalUtil.set("platform_key", "platform_phone");
            } else {
                PreferencesGlobalUtil.set("platform_key", "platform_mail");
            }

            mUpdate.put("isEnable", false);
            DialogHelper.showLoading(nodeEvent.context.context, R.string.logining);
            mLoginPresenter.login(account, password, loginType);
            // Pushes isEnable=false to the template while the request is in flight.
            updateState(mUpdate);

        }
    }

    public void selectCountryCode(NodeEvent event, Object state) {
        mLoginPresenter.showCountryList();
    }

    public void onBack(NodeEvent nodeEvent, Object state) {
        if (mContext instanceof Activity) {
            ((Activity) mContext).onBackPressed();
        }
    }

    public void switchPassword(NodeEvent event, Object state) {
        Boolean val = (Boolean) mUpdate.get("secure");
        // A missing flag counts as false, so the first tap stores true.
        if (val == null) val = false;
        mUpdate.put("secure", !val);
        updateState(mUpdate);
    }

    public void smsLogin(NodeEvent nodeEvent, Object state) {
        Map obj = new HashMap<>();
        obj.put("mode", "phone_smslogin");
        // Casts the event's context to Activity, so the template must run inside an Activity.
        ActivityRouter.open(SmsLoginPhoneBindActivity.class, (Activity) nodeEvent.context.context, nodeEvent.context.context.getString(R.string.ty_login_sms), LoginConfigManager.getInstance().getConfig().getSmsLogin().getName(), "", obj, false, false, "style2", 0);
    }

    public void forgetPassword(NodeEvent nodeEvent, Object state) {
        Map obj = new HashMap<>();
        // Mode 1 equals RegisterController.MODE_PASSWORD_FOUND.
        obj.put("mode", 1);
        ActivityRouter.open(ForgetPasswordActivity.class, (Activity) nodeEvent.context.context, nodeEvent.context.context.getString(R.string.ty_login_forget_keyword_find), LoginConfigManager.getInstance().getConfig().getFoundPassword().getName(), "", obj, false, false, "style2", 0);
    }



    @Override
    public void setCountry(String name, String countryCode, String flagUrl, boolean isInit) {
        mUpdate.put("countryName", name);
        mUpdate.put("countryCode", countryCode);
        // During initialization the values only land in mUpdate, where a later initialState or
        // updateState picks them up.
        if (!isInit) {
            updateState(mUpdate);
        }
    }

    @Override
    public void modelResult(int requestCode, Result result) {
        // Request codes other than these two are ignored.
        switch (requestCode) {
            // A success only closes the dialog and resets "login_from" to 0.
            case LoginPresenter.RESULT_LOGIN_SUCCESS:
                DialogHelper.dismissLoading();
                PreferencesUtil.set("login_from", 0);
                break;
            // A failure shows the error text and restores isEnable, so the user can tap login again.
            case LoginPresenter.RESULT_LOGIN_FAILURE:
                DialogHelper.dismissLoading();
                ToastHelper.showToast(mContext, result.error);
                mUpdate.put("isEnable", true);
                updateState(mUpdate);
                break;
        }
    }


    /**
     * 初始化第三方登陆参数
     *
     * @param code 国家code
     */
    @Override
    public void initCountryForSocialLogin(String code) {
        // Only the exact string "86" selects the first branch; null or any other code selects the
        // second.
        boolean isChina = "86".equals(code);
        initSocialLogin(isChina);
    }

    protected void initSocialLogin(boolean isChina) {
        List<Map> list = new ArrayList<>();

        boolean[] exist;
        String[] dr;
        String[] textRes;
        String[] tag;
        // Each branch fills four parallel arrays of two entries, one index per platform.
        if (isChina) {
            exist = new boolean[]{isExist(R.string.wxAppKey), isExist(R.string.qqAppKey)};
            dr = new String[]{"login_wechat_style2", "login_qq_style2"};
            textRes = new String[]{"@string/ty_login_wechat", "@string/ty_login_qq"};
            tag = new String[]{"social_wechat", "social_qq"};
            // The server region is switched as a side effect of choosing the platform pair.
            Wgine.switchServer(TuyaSmartNetWork.RegionConfig.AY.name());
        } else {
            //非国内连接
            exist = new boolean[]{isExist(R.string.twAppKey, R.string.twAppSecret), isExist(R.string.fbAppKey)};
            dr = new String[]{"ty_login_twitter_style2", "ty_login_facebook_style2"};
            textRes = new String[]{"@string/ty_login_tw", "@string/ty_login_fb"};
            tag = new String[]{"social_twitter", "social_facebook"};
            Wgine.switchServer(TuyaSmartNetWork.RegionConfig.AZ.name());
        }

        // Ends true only when no platform in the pair has its keys; for example, exist {false,
        // true} makes it false.
        boolean isHideSocials = true;
        for (int i = 0; i < exist.length; i++) {
            Map map = new HashMap<>();
            // Unconfigured platforms stay in the list with attr false, so an index sent by
            // onSocialClick still matches this order.
            map.put("attr", exist[i]);
            if (exist[i]) isHideSocials = false;
            map.put("drawable", dr[i]);
            map.put("textRes", textRes[i]);
            map.put("tag", tag[i]);
            list.add(map);
        }
        mUpdate.put("isHideSocials", isHideSocials);
        mUpdate.put("social", list);
    }

    /**
     * A string resource left empty counts as not configured.
     */
    private boolean isExist(int key) {

        String value = mistItem.getMistContext().context.getString(key);
        return !TextUtils.isEmpty(value);
    }

    /**
     * Both strings must be non-empty, since the second platform checked this way needs a key and a
     * secret.
     */
    private boolean isExist(int key, int key1) {

        String value = mistItem.getMistContext().context.getString(key);
        String value1 = mistItem.getMistContext().context.getString(key1);
        return !TextUtils.isEmpty(value) && !TextUtils.isEmpty(value1);
    }

    public void onSocialClick(NodeEvent nodeEvent, Object state) {
        if (state != null) {
            // The state is an index into the social list built by initSocialLogin; an index
            // outside it throws.
            int index = (int) state;
            List<Map> list = (List<Map>) mUpdate.get("social");
            Map item = list.get(index);
            String key = (String) item.get("tag");
            Intent intent = new Intent(mistItem.getMistContext().context, ActivityHashMap.getInstance().getActivityClass("social"));
            intent.putExtra("platform_key", key);
            // The two arrays are paired by index, and all seven values are sent whatever platform
            // was tapped.
            int[] array = new int[]{R.string.wxAppKey, R.string.qqAppKey, R.string.twAppKey, R.string.twAppSecret, R.string.instagram_client_id, R.string.instagram_client_secret, R.string.instagram_redirect_uri};
            String[] keys = new String[]{"wx_app_id", "qq_app_id", "twitter_key", "twitter_secret", "instagram_id", "instagram_secret", "instagram_uri"};
            for (int i = 0; i < array.length; i++) {
                intent.putExtra(keys[i], mistItem.getMistContext().context.getString(array[i]));
            }
            ((Activity) mistItem.getMistContext().context).startActivityForResult(intent, REQUEST_SOCIAL_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK finishes a social login; a cancelled one is dropped instead of going to
        // the presenter.
        if (requestCode == REQUEST_SOCIAL_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                SocialLoginHelper.onSocialLoginResult(mContext);
            }
        } else {
            mLoginPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void stop() {

    }

    public void onLoginButtonView(NodeEvent nodeEvent, Object state) {
        if (nodeEvent.view != null) {
            // Stores the button that onChange recolours; a null view keeps the previous one.
            mLoginBtn = (MistButton) nodeEvent.view;
        }
    }

    public void hideIMM() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skips the call while the item has no view, since there is no window token to pass.
        if (mistItem.getItemView() != null)
            imm.hideSoftInputFromWindow(mistItem.getItemView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
