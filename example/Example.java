/*
 * Drives the login SDK from start to finish. It registers an email account through
 * LoginWithUsernameModel, then logs in through LoginController by feeding it the typed username
 * and password as change events, and then fills in RegisterController's form, ticks its agreement
 * and moves on. Each stage prints what it produced: the new uid, the user the manager holds after
 * login (or the toast shown instead), and the screen that Next starts.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tuya.android.mist.flex.MistItem;
import com.tuya.android.mist.flex.event.NodeEvent;
import com.tuya.android.mist.flex.node.button.MistButton;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.android.user.model.LoginWithUsernameModel;
import com.tuya.smart.login.base.controller.style2.LoginController;
import com.tuya.smart.login.base.controller.style2.RegisterController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


import cloud.CloudTestCase;

/**
 * Does the host's part: the cloud stand-in runs (CloudTestCase), an Activity hosts the two
 * controllers as the Mist engine would, and the events their templates raise are fired.
 */
public class Example extends CloudTestCase {

    @Test
    public void run() {
        LoginWithUsernameModel model = new LoginWithUsernameModel(mActivity, new SafeHandler());
        // The register call answers asynchronously into registered. Java evaluates the
        // concatenation from left to right, so registered.await() runs before registered.user is
        // read for the uid.
        Answer registered = new Answer();
        model.registerAccountWithEmail("86", "ann@example.com", "secret1", registered);
        System.out.println("model.registerAccountWithEmail: " + registered.await() + ", uid " + registered.user.getUid());

        // Events are fired in the host's order: first the button view, then each field's change
        // keyed by its field name, then the login press, which reuses the same button event.
        LoginController login = new LoginController(mItem);
        NodeEvent button = event(new MistButton(mActivity));
        login.onLoginButtonView(button, null);
        System.out.println("login screen opens with " + login.initialState());
        login.onChange(typed("ann@example.com"), key("username"));
        login.onChange(typed("secret1"), key("password"));
        login.onLogin(button, null);
        // Login ends in one of two ways that this condition accepts: the activity finishing or a
        // toast appearing. The print below tells the two apart by isFinishing.
        await(() -> mActivity.isFinishing() || null != ShadowToast.getTextOfLatestToast());
        User user = TuyaSmartUserManager.getInstance().getUser();
        System.out.println(mActivity.isFinishing() ? "logged in: " + user.getUsername() + ", uid " + user.getUid() + ", session " + user.getSid()
                : "toast: " + ShadowToast.getTextOfLatestToast());

        // The register screen gets its own Activity and MistItem, so the Intent it starts can be
        // read from that Activity's shadow, apart from the login screen's.
        Activity registerScreen = Robolectric.buildActivity(Activity.class).setup().get();
        MistItem registerItem = new MistItem(registerScreen, new View(registerScreen));
        RegisterController register = new RegisterController(registerItem);
        NodeEvent next = new NodeEvent(registerItem.getMistContext(), new MistButton(registerScreen));
        register.onCreate(next, null);
        register.onLoginButtonView(next, null);
        register.onChange(typed("Bob"), key("firstname"));
        register.onChange(typed("Lee"), key("lastname"));
        register.onChange(typed("bob@example.com"), key("username"));
        // The agreement node is a LinearLayout holding a single ImageView, and it goes to check
        // before onNext runs.
        LinearLayout agreement = new LinearLayout(registerScreen);
        agreement.addView(new ImageView(registerScreen));
        register.check(new NodeEvent(registerItem.getMistContext(), agreement), null);
        register.onNext(next, null);
        // Robolectric records started activities instead of launching them, so
        // getNextStartedActivity returns the Intent that onNext started.
        Intent opened = shadowOf(registerScreen).getNextStartedActivity();
        System.out.println("next opens " + opened.getComponent().getShortClassName() + " with " + opened.getExtras());
    }
}
