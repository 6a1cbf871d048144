/*
 * Base for Robolectric tests that talk to a local CloudServer. Before each test it starts the
 * server, clears the session and stored user, and builds an activity holding a MistItem, and after
 * each test it stops the server. Subclasses build events with event and typed, wait on async
 * answers with await, and collect SDK callbacks with Answer.
 */
package cloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.tuya.android.mist.flex.MistItem;
import com.tuya.android.mist.flex.event.NodeEvent;
import com.tuya.android.mist.flex.node.textfield.MistTextFieldView;

import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.api.ICheckAccountCallback;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.api.IResetPasswordCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.sdk.api.IResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against the cloud stand-in, started at the app's API address, with nobody logged
 * in, and an activity that hosts a template item as the Mist engine would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudTestCase {
    protected CloudServer mCloud;
    protected Activity mActivity;
    protected MistItem mItem;

    @Before
    public void startCloud() throws Exception {
        // Bound to the SDK's current API URL, so the SDK's requests go to this server.
        mCloud = CloudServer.start(TuyaSmartNetWork.getApiUrl());
        // Clearing the session and user keeps one test's login out of the next test.
        TuyaSmartNetWork.setSession(null);
        TuyaSmartUserManager.getInstance().removeUser();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mItem = new MistItem(mActivity, new View(mActivity));
    }

    protected NodeEvent event(View view) {
        return new NodeEvent(mItem.getMistContext(), view);
    }

    /**
     * A text field's change event, with the state that names its key.
     */
    protected NodeEvent typed(String text) {
        // A real text field holds the text, so a handler reads it from the event's view.
        MistTextFieldView field = new MistTextFieldView(mActivity);
        field.setText(text);
        return event(field);
    }

    /**
     * The one-entry map onChange takes to tell which field changed.
     */
    protected static Map<String, String> key(String key) {
        return Collections.singletonMap("key", key);
    }

    @After
    public void stopCloud() {
        mCloud.stop();
    }

    /**
     * Runs the main looper until done holds, for ten seconds at the most.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each pass, so one that is already true returns without
        // idling the looper.
        while (!done.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            // Runs the tasks queued on the paused main looper so that callbacks posted there are
            // delivered; the 5 ms sleep gives other threads time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Records the answer of any of the SDK's callbacks: "success" or the error code.
     */
    public static class Answer implements ILoginCallback, IRegisterCallback, IResetPasswordCallback, IValidateCallback,
            ICheckAccountCallback, IResultCallback {
        /**
         * volatile because callbacks may run on a thread other than the one polling in await.
         */
        public volatile String result;
        public volatile String error;
        public volatile User user;

        @Override
        public void onSuccess(User user) {
            this.user = user;
            result = "success";
        }

        @Override
        public void onSuccess() {
            result = "success";
        }

        @Override
        public void onError(String code, String error) {
            // The message is written before result, so once await sees a result the message is
            // already set.
            this.error = error;
            result = code;
        }

        /**
         * Blocks until any callback sets result, then returns "success" or the error code.
         */
        public String await() {
            CloudTestCase.await(() -> null != result);
            return result;
        }
    }
}
