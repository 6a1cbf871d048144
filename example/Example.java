import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tuya.android.mist.flex.MistItem;
import com.tuya.android.mist.flex.event.NodeEvent;
import com.tuya.android.mist.flex.node.button.MistButton;
import com.tuya.android.mist.flex.node.textfield.MistTextFieldView;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.android.user.model.LoginWithUsernameModel;
import com.tuya.smart.login.base.controller.style2.LoginController;
import com.tuya.smart.login.base.controller.style2.RegisterController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import cloud.CloudTestCase;

/**
 * Does the host's part: the cloud stand-in runs (CloudTestCase), an Activity hosts the two
 * controllers as the Mist engine would, and the events their templates raise are fired.
 */
public class Example extends CloudTestCase {

    private static NodeEvent typed(MistItem item, String text) {
        MistTextFieldView field = new MistTextFieldView(item.getMistContext().context);
        field.setText(text);
        return new NodeEvent(item.getMistContext(), field);
    }

    private static Map<String, String> key(String key) {
        return Collections.singletonMap("key", key);
    }

    @Test
    public void run() {
        LoginWithUsernameModel model = new LoginWithUsernameModel(Robolectric.buildActivity(Activity.class).get(), new SafeHandler());
        Answer registered = new Answer();
        model.registerAccountWithEmail("86", "ann@example.com", "secret1", registered);
        System.out.println("model.registerAccountWithEmail: " + registered.await() + ", uid " + registered.user.getUid());

        Activity loginScreen = Robolectric.buildActivity(Activity.class).setup().get();
        MistItem item = new MistItem(loginScreen, new View(loginScreen));
        LoginController login = new LoginController(item);
        NodeEvent button = new NodeEvent(item.getMistContext(), new MistButton(loginScreen));
        login.onLoginButtonView(button, null);
        System.out.println("login screen opens with " + login.initialState());
        login.onChange(typed(item, "ann@example.com"), key("username"));
        login.onChange(typed(item, "secret1"), key("password"));
        login.onLogin(button, null);
        await(() -> loginScreen.isFinishing() || null != ShadowToast.getTextOfLatestToast());
        User user = TuyaSmartUserManager.getInstance().getUser();
        System.out.println(loginScreen.isFinishing() ? "logged in: " + user.getUsername() + ", uid " + user.getUid() + ", session " + user.getSid()
                : "toast: " + ShadowToast.getTextOfLatestToast());

        Activity registerScreen = Robolectric.buildActivity(Activity.class).setup().get();
        MistItem registerItem = new MistItem(registerScreen, new View(registerScreen));
        RegisterController register = new RegisterController(registerItem);
        NodeEvent next = new NodeEvent(registerItem.getMistContext(), new MistButton(registerScreen));
        register.onCreate(next, null);
        register.onLoginButtonView(next, null);
        register.onChange(typed(registerItem, "Bob"), key("firstname"));
        register.onChange(typed(registerItem, "Lee"), key("lastname"));
        register.onChange(typed(registerItem, "bob@example.com"), key("username"));
        LinearLayout agreement = new LinearLayout(registerScreen);
        agreement.addView(new ImageView(registerScreen));
        register.check(new NodeEvent(registerItem.getMistContext(), agreement), null);
        register.onNext(next, null);
        Intent opened = shadowOf(registerScreen).getNextStartedActivity();
        System.out.println("next opens " + opened.getComponent().getShortClassName() + " with " + opened.getExtras());
    }
}
