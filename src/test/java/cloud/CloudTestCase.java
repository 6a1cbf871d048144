package cloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Runs each test against the cloud stand-in, started at the app's API address, with nobody logged in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudTestCase {
    protected CloudServer mCloud;

    @Before
    public void startCloud() throws Exception {
        mCloud = CloudServer.start(TuyaSmartNetWork.getApiUrl());
        TuyaSmartNetWork.setSession(null);
        TuyaSmartUserManager.getInstance().removeUser();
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
        while (!done.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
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
            this.error = error;
            result = code;
        }

        public String await() {
            CloudTestCase.await(() -> null != result);
            return result;
        }
    }
}
