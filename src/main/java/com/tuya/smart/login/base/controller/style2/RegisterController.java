/*
 * Runs a templated account step for registration, collecting first name, last name and an email
 * username into mUpdate through onChange. The next button unlocks only when all three are filled,
 * the username passes the email check and the agreement box is checked. onNext then opens
 * ForgetPasswordActivity with these values and the mode. check toggles the agreement flag and
 * recomputes isEnable, while onTuyaAgreement fetches a common config and opens the privacy link,
 * falling back to LoginBusiness when no link is stored. onLoginButtonView must precede onChange,
 * and onCreate must precede a tap that needs that fallback.
 */
package com.tuya.smart.login.base.controller.style2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tuya.android.mist.flex.ItemController;
import com.tuya.android.mist.flex.MistItem;
import com.tuya.android.mist.flex.event.NodeEvent;
import com.tuya.android.mist.flex.node.textfield.MistTextFieldView;
import com.tuya.android.mist.flex.template.TemplateObject;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.login.R;
import com.tuya.smart.login.base.activity.ForgetPasswordActivity;
import com.tuya.smart.login.base.bean.CommonConfigBean;
import com.tuya.smart.login.base.view.IAccountInputView;
import com.tuya.smart.login.base.view.ILoginHelperView;
import com.tuya.smart.router.ActionBusiness;
import com.tuyasmart.stencil.utils.PreferencesUtil;
import com.tuyasmart.stencil.utils.UmengHelper;
import com.tuyasmart.stencil.utils.UrlParser;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccountUtils;
import unnamed.ActionResponse;
import unnamed.ActivityRouter;
import unnamed.CommonConfigBusiness;
import unnamed.LoginBusiness;
import unnamed.LoginConfigManager;
import unnamed.RegisterPresenter;

public class RegisterController extends ItemController implements IAccountInputView, ILoginHelperView {
    public static final int MODE_REGISTER = 0;
    public static final int MODE_PASSWORD_FOUND = 1;
    /**
     * Only read in this class, so onNext always maps it to the register analytics event.
     */
    private int mMode = MODE_REGISTER;
    private Map mUpdate = new HashMap<>();
    private View mButtonView;
    private Activity mActivity;
    private LoginBusiness mLoginBusiness;
    private RegisterPresenter mPresenter;
    /**
     * Starts at 0 and becomes 1 once an email username is seen; onNext navigates only when it is
     * 1.
     */
    private int loginType;
    private ImageView mCheckView;
    private CommonConfigBusiness mBusiness;


    public RegisterController(MistItem mistItem) {
        super(mistItem);
        if (mistItem.getMistContext().context instanceof Activity) {
            mActivity = (Activity) mistItem.getMistContext().context;
        }
        // Receives this controller as both views; setCountryInfo and getAccount serve it.
        mPresenter = new RegisterPresenter(mActivity, this);
    }

    public void onCreate(NodeEvent nodeEvent, Object state) {
        mLoginBusiness = new LoginBusiness();
    }

    @Override
    public TemplateObject initialState() {
        TemplateObject obj = new TemplateObject();
        if (mUpdate != null && mUpdate.size() > 0) obj.putAll(mUpdate);
        // Needs mActivity, so the mist context must be an Activity.
        obj.put("agreement", mActivity.getString(R.string.private_and_user_agreement));
        return obj;
    }

    public void onChange(final NodeEvent event, Object state) {
        if (state != null) {
            Map model = (Map) state;
            String key = (String) model.get("key");
            // Unlike LoginController, the view is cast without a check, so every change event must
            // come from a text field.
            MistTextFieldView textField = (MistTextFieldView) event.view;
            String data = textField.getText().toString();
            if (key.equals("username") && data.contains(" ")) {
                data = data.replace(" ", "");
            }

            // The value is stored before validation, so a partly filled form is kept across
            // events.
            mUpdate.put(key, data);

            String firstname = (String) mUpdate.get("firstname");
            String lastname = (String) mUpdate.get("lastname");
            String username = (String) mUpdate.get("username");
            boolean isEnable = false;
            if (!TextUtils.isEmpty(firstname) && !TextUtils.isEmpty(lastname) && !TextUtils.isEmpty(username)) {
                if (AccountUtils.isEmail(username)) {
                    isEnable = true;
                    loginType = 1;
                }

            }
            Boolean isCheck = (Boolean) mUpdate.get("isCheck");
            if (isCheck == null) {
                isCheck = false;
            }
            // Also requires the just-edited field to be non-empty; for example, valid names and
            // email with the box unchecked still give false.
            mUpdate.put("isEnable", !TextUtils.isEmpty(data) && isEnable && isCheck);

            boolean isNextEnable = (boolean) mUpdate.get("isEnable");
            // mButtonView comes from onLoginButtonView and must be set before the first change.
            mButtonView.setBackgroundResource(isNextEnable ? R.drawable.login_bg_dark_blue_style2 : R.drawable.login_bg_dark_disable_style2);

        }
    }

    public void onNext(NodeEvent nodeEvent, Object data) {
        Boolean enable = (Boolean) mUpdate.get("isEnable");
        if (enable == null) {
            enable = false;
        }
        // A missing flag counts as false, so nothing happens before the form has been validated.
        if (enable) {
            String nextName = "";
            switch (mMode) {
                case MODE_REGISTER:
                    nextName = "event_reg_account_next";
                    break;

                case MODE_PASSWORD_FOUND:
                    nextName = "event_findkey_account_next";
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(nextName)) {
                UmengHelper.event(mActivity, nextName);
            }

            Map obj = new HashMap<>();
            obj.put("username", mUpdate.get("username"));
            obj.put("countryCode", mUpdate.get("countryCode"));
            obj.put("firstname",mUpdate.get("firstname"));
            obj.put("lastname",mUpdate.get("lastname"));

            obj.put("mode",mMode);
            // The flag is false whenever loginType is 1, which is the only case that navigates
            // below.
            obj.put("isPhoneType",loginType != 1);
            if (loginType == 1){
                // Opens the register config's second template, titled as the set-password step.
                ActivityRouter.open(ForgetPasswordActivity.class, mActivity, mActivity.getString(R.string.ty_set_password),
                        LoginConfigManager.getInstance().getConfig().getRegister().getTemplates().get(1),"",obj, false,false,"style2",0);
            }
        }
    }

    /**
     * 勾选同意协议 解锁注册按钮
     */
    public void check(NodeEvent nodeEvent, Object state) {

        // The event may come from a wrapper layout; its first child is taken as the check image.
        if(nodeEvent.view instanceof ViewGroup){
            ViewGroup view = (ViewGroup) nodeEvent.view;
            if(view.getChildCount()>0){
                mCheckView = (ImageView) view.getChildAt(0);
            }
        }else{
            mCheckView = (ImageView)nodeEvent.view;
        }
        Boolean isCheck = (Boolean) mUpdate.get("isCheck");
        if (isCheck == null) isCheck = false;

        // Toggles the flag, so a missing value becomes true on the first tap.
        mUpdate.put("isCheck", !isCheck);

        String username = (String) mUpdate.get("username");
        String firstname = (String) mUpdate.get("firstname");
        String lastname = (String) mUpdate.get("lastname");
        boolean isEnable = false;
        if (!TextUtils.isEmpty(firstname) && !TextUtils.isEmpty(lastname) && !TextUtils.isEmpty(username)) {
            if (AccountUtils.isEmail(username)) {
                isEnable = true;
                loginType = 1;
            }

        }
        // isCheck still holds the value from before the toggle
        mUpdate.put("isEnable",!(loginType == -1 || TextUtils.isEmpty(username) || !isEnable || isCheck));
        updateState(mUpdate);
    }

    /**
     * 选择国家
     */
    public void selectCountryCode(NodeEvent nodeEvent, Object state) {
        mPresenter.showCountryList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    public void stop() {

    }

    public void onLoginButtonView(NodeEvent nodeEvent, Object state) {
        mButtonView = nodeEvent.view;
    }

    /**
     * 查看协议
     */
    public void onTuyaAgreement(final NodeEvent event, Object state) {
        // Created lazily on the first tap and kept so destroy can release it.
        if (null == mBusiness) {
            mBusiness = new CommonConfigBusiness();
        }
        // One CommonConfigBusiness serves every tap, so destroy() releases all of their requests.
        mBusiness.requestCommonConfig(new Business.ResultListener<CommonConfigBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, CommonConfigBean commonConfigBean, String s) {
                Log.e("Guide", "get netprivate error");
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, CommonConfigBean commonConfigBean, String s) {
                // The privacy link is saved first and read back below, so a non-empty server value
                // is what gets opened.
                PreferencesUtil.set("common_config_privacy", commonConfigBean.getPrivacy());

                String localF = PreferencesUtil.getString("common_config_faq");
                String serverF = commonConfigBean.getFaq();
                // The FAQ entry is rewritten only when the server value differs from the stored
                // one.
                if (!TextUtils.equals(localF, serverF)) {
                    PreferencesUtil.set("common_config_faq", serverF);
                }

                String target = PreferencesUtil.getString("common_config_privacy");
                // An empty stored link falls back to requestPrivacyUrl, which needs mLoginBusiness
                // from onCreate.
                if (!TextUtils.isEmpty(target)) {
                    UrlParser urlParser = new UrlParser(target);
                    urlParser.addExtra("Title", event.context.context.getString(R.string.privacy));
                    urlParser.startActivity(event.context.context);

                } else{
                    mLoginBusiness.requestPrivacyUrl(new ActionBusiness.ActionResultListener<String>() {
                        @Override
                        public void onFailure(ActionResponse actionResponse, String s, String s1) {
                            // The action response is disposed on failure, and nothing is shown to
                            // the user.
                            actionResponse.dispose();
                        }

                        @Override
                        public void onSuccess(ActionResponse actionResponse, String target, String s1) {
                            // The fallback link is opened with the same privacy title as the
                            // stored-link path.
                            UrlParser urlParser = new UrlParser(target);
                            urlParser.addExtra("Title", event.context.context.getString(R.string.privacy));
                            urlParser.startActivity(event.context.context);
                        }
                    });
                }

            }
        });


    }

    @Override
    public void setCountryInfo(String name, String code, String flagUrl, boolean isInit) {
        mUpdate.put("countryName", name);
        mUpdate.put("countryCode", code);
        // During initialization the values only land in mUpdate, where initialState picks them up.
        if (!isInit) {
            updateState(mUpdate);
        }
    }

    @Override
    public String getAccount() {
        // Returns the space-stripped username stored by onChange, or null before any input.
        return (String) mUpdate.get("username");
    }

    public int getMode() {
        // Returns the constant MODE_REGISTER rather than reading mMode.
        return MODE_REGISTER;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the config requests and clears the field, so a later agreement tap would create
        // a fresh instance.
        if (mBusiness != null) {
            mBusiness.onDestroy();
            mBusiness = null;
        }
    }
}
