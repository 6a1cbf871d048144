/*
 * Tests LoginWithUsernameModel against the local cloud server from CloudTestCase. Each test drives
 * model calls with an Answer and checks the code it gets, the user and session the SDK keeps, and
 * what the server recorded. Helpers register accounts and log in with country code "86" and assert
 * success, so a test can start from a known account. The last test checks RSAUtil with a freshly
 * generated key pair.
 */
package com.tuya.smart.android.user.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.tuya.smart.android.common.utils.RSAUtil;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.bean.User;

import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import javax.crypto.Cipher;

import cloud.CloudTestCase;

public class LoginWithUsernameModelTest extends CloudTestCase {
    private static final String EMAIL = "ann@example.com";
    private static final String PHONE = "13800000000";
    private LoginWithUsernameModel mModel;

    @Before
    public void createModel() {
        mModel = new LoginWithUsernameModel(RuntimeEnvironment.getApplication(), new SafeHandler());
    }

    /**
     * A fresh Answer for each call, because await returns as soon as result is set, so a reused
     * Answer would return the previous call's result.
     */
    private Answer answer() {
        return new Answer();
    }

    /**
     * Registers EMAIL without a code and requires success; the tests rely on a registration also
     * logging the user in.
     */
    private void registerEmail(String password) {
        Answer answer = answer();
        mModel.registerAccountWithEmail("86", EMAIL, password, answer);
        assertEquals("success", answer.await());
    }

    private void registerPhone() {
        Answer answer = answer();
        // The code comes from mCloud.issueCode, so it matches what the server expects for PHONE.
        mModel.registerAccountWithPhone("86", PHONE, "secret1", mCloud.issueCode(PHONE), answer);
        assertEquals("success", answer.await());
    }

    private void registerUid(String uid) {
        Answer answer = answer();
        mModel.registerAccountWithUid("86", uid, "secret1", answer);
        assertEquals("success", answer.await());
    }

    /**
     * Returns the answer itself, "success" or an error code, so tests can assert on failures too.
     */
    private String login(String from, String account, String password) {
        Answer answer = answer();
        mModel.login("86", account, password, from, answer);
        return answer.await();
    }

    private String loginWithUid(String uid, String password) {
        Answer answer = answer();
        mModel.loginWithUid("86", uid, password, answer);
        return answer.await();
    }

    /**
     * A login counts only if the user manager holds this user and the network session equals the
     * user's sid.
     */
    private void assertLoggedIn(User user) {
        assertEquals(user, TuyaSmartUserManager.getInstance().getUser());
        assertEquals(user.getSid(), TuyaSmartNetWork.getSession());
    }

    @Test
    public void loginWithEmailOpensTheUsersSession() {
        registerEmail("secret1");
        Answer answer = answer();
        mModel.login("86", EMAIL, "secret1", "email", answer);
        assertEquals("success", answer.await());
        assertEquals(EMAIL, answer.user.getUsername());
        assertLoggedIn(answer.user);
    }

    @Test
    public void loginWithPhone() {
        registerPhone();
        assertEquals("success", login("phone", PHONE, "secret1"));
        assertEquals(PHONE, TuyaSmartUserManager.getInstance().getUser().getUsername());
        // Logging in as "email" with the phone number fails, so the login type takes part in
        // finding the account.
        assertEquals("USER_NOT_EXISTS", login("email", PHONE, "secret1"));
    }

    @Test
    public void loginWithUid() {
        registerUid("uid-1");
        assertEquals("success", loginWithUid("uid-1", "secret1"));
        assertEquals("PASSWORD_WRONG", loginWithUid("uid-1", "other"));
    }

    @Test
    public void loginWithUidOrRegisterRegistersANewUid() {
        // The first call registers the unknown uid and logs in; the second finds the uid existing
        // and only logs in, so a wrong password is refused instead of registering again.
        Answer answer = answer();
        mModel.loginWithUidOrRegister("86", "uid-2", "secret1", answer);
        assertEquals("success", answer.await());
        assertLoggedIn(answer.user);
        assertEquals("success", loginWithUid("uid-2", "secret1"));
        answer = answer();
        mModel.loginWithUidOrRegister("86", "uid-2", "wrong", answer);
        assertEquals("PASSWORD_WRONG", answer.await());
    }

    @Test
    public void emptyAccountOrPasswordIsRefusedByTheModel() {
        // Empty strings and a null uid are both refused as username errors, and an empty password
        // gets WHAT_PASSWORD_ERROR for either login type.
        assertEquals("WHAT_USERNAME_ERROR", login("email", "", "secret1"));
        assertEquals("WHAT_PASSWORD_ERROR", login("phone", PHONE, ""));
        assertEquals("WHAT_USERNAME_ERROR", loginWithUid(null, "secret1"));
        assertEquals("WHAT_PASSWORD_ERROR", loginWithUid("uid", ""));
        Answer answer = answer();
        mModel.loginWithUidOrRegister("86", "", "secret1", answer);
        assertEquals("WHAT_USERNAME_ERROR", answer.await());
        answer = answer();
        mModel.getEmailValidateCode("86", "", answer);
        assertEquals("WHAT_USERNAME_ERROR", answer.await());
    }

    @Test
    public void getEmailValidateCodeSendsACodeTitledWithTheAppName() {
        Answer answer = answer();
        mModel.getEmailValidateCode("86", EMAIL, answer);
        assertEquals("success", answer.await());
        // A non-null lastCode shows that a code was issued for EMAIL.
        assertNotNull(mCloud.lastCode(EMAIL));
        assertEquals("Smart Login", mCloud.lastTitle());
    }

    @Test
    public void registerWithEmailLogsTheUserIn() {
        Answer answer = answer();
        mModel.registerAccountWithEmail("86", EMAIL, "secret1", answer);
        assertEquals("success", answer.await());
        assertLoggedIn(answer.user);
        answer = answer();
        mModel.registerAccountWithEmail("86", EMAIL, "secret1", answer);
        assertEquals("USER_EXISTS", answer.await());
    }

    @Test
    public void registerWithEmailAndCode() {
        // This answer is dropped; the wrong-code attempt that follows is awaited before lastCode
        // is read.
        mModel.getEmailValidateCode("86", EMAIL, answer());
        Answer answer = answer();
        mModel.registerAccountWithEmail("86", EMAIL, "secret1", "000000", "{}", answer);
        assertEquals("CODE_WRONG", answer.await());
        answer = answer();
        mModel.registerAccountWithEmail("86", EMAIL, "secret1", mCloud.lastCode(EMAIL), "{\"nickname\":\"Ann\"}", answer);
        assertEquals("success", answer.await());
        assertLoggedIn(answer.user);
    }

    @Test
    public void registerWithPhoneNeedsTheSmsCode() {
        // A code is issued first, so the failure below comes from the wrong code and not from a
        // missing one.
        mCloud.issueCode(PHONE);
        Answer answer = answer();
        mModel.registerAccountWithPhone("86", PHONE, "secret1", "000000", answer);
        assertEquals("CODE_WRONG", answer.await());
        registerPhone();
        assertEquals(PHONE, TuyaSmartUserManager.getInstance().getUser().getUsername());
    }

    @Test
    public void resetEmailPassword() {
        registerEmail("secret1");
        mModel.getEmailValidateCode("86", EMAIL, answer());
        // The code request's answer is not kept, so the test waits until the server has recorded a
        // code before reading it.
        CloudTestCase.await(() -> null != mCloud.lastCode(EMAIL));
        Answer answer = answer();
        mModel.resetEmailPassword("86", EMAIL, mCloud.lastCode(EMAIL), "secret2", answer);
        assertEquals("success", answer.await());
        assertEquals("success", login("email", EMAIL, "secret2"));
    }

    @Test
    public void resetPhonePassword() {
        registerPhone();
        Answer answer = answer();
        // The reset checks the SMS code: a wrong code fails, and a freshly issued one succeeds.
        mModel.resetPhonePassword("86", PHONE, "000000", "secret2", answer);
        assertEquals("CODE_WRONG", answer.await());
        answer = answer();
        mModel.resetPhonePassword("86", PHONE, mCloud.issueCode(PHONE), "secret2", answer);
        assertEquals("success", answer.await());
        assertEquals("success", login("phone", PHONE, "secret2"));
    }

    @Test
    public void registerUidRefusesAnExistingOne() {
        registerUid("uid-3");
        // Registering a uid also logs in, with the uid as the username.
        assertEquals("uid-3", TuyaSmartUserManager.getInstance().getUser().getUsername());
        Answer answer = answer();
        mModel.registerAccountWithUid("86", "uid-3", "secret1", answer);
        assertEquals("USER_EXISTS", answer.await());
    }

    @Test
    public void resetUidPassword() {
        registerUid("uid-4");
        Answer answer = answer();
        // No code is needed to reset a uid account's password.
        mModel.resetUidPassword("86", "uid-4", "secret2", answer);
        assertEquals("success", answer.await());
        assertEquals("success", loginWithUid("uid-4", "secret2"));
    }

    @Test
    public void checkEmailPasswordOfTheSession() {
        Answer answer = answer();
        mModel.checkEmailPassword("secret1", answer);
        // With nobody logged in the check fails, so it works on the session's user and not on an
        // account argument.
        assertEquals("USER_SESSION_INVALID", answer.await());
        registerEmail("secret1");
        answer = answer();
        mModel.checkEmailPassword("secret1", answer);
        assertEquals("success", answer.await());
        answer = answer();
        mModel.checkEmailPassword("other", answer);
        assertEquals("PASSWORD_WRONG", answer.await());
    }

    @Test
    public void upgradeVersionSavesDataVersion1() {
        registerEmail("secret1");
        Answer answer = answer();
        mModel.upgradeVersion(answer);
        assertEquals("success", answer.await());
        // The new data version is stored on the current user and is also returned by the server on
        // the next login.
        assertEquals(1, TuyaSmartUserManager.getInstance().getUser().getDataVersion());
        answer = answer();
        mModel.login("86", EMAIL, "secret1", "email", answer);
        answer.await();
        assertEquals(1, answer.user.getDataVersion());
    }

    @Test
    public void cancelAccountEndsTheSession() {
        registerEmail("secret1");
        Answer answer = answer();
        mModel.cancelAccount(answer);
        // Cancelling removes the account on the server and clears the local user and session, so a
        // second cancel finds no session.
        assertEquals("success", answer.await());
        assertNull(TuyaSmartUserManager.getInstance().getUser());
        assertNull(TuyaSmartNetWork.getSession());
        assertEquals("USER_NOT_EXISTS", login("email", EMAIL, "secret1"));
        answer = answer();
        mModel.cancelAccount(answer);
        assertEquals("USER_SESSION_INVALID", answer.await());
    }

    @Test
    public void resetPasswordWithEmailMailsACode() {
        Answer answer = answer();
        mModel.resetPasswordWithEmail("86", EMAIL, answer);
        // Before registration the server refuses to mail a reset code.
        assertEquals("USER_NOT_EXISTS", answer.await());
        registerEmail("secret1");
        answer = answer();
        mModel.resetPasswordWithEmail("86", EMAIL, answer);
        assertEquals("success", answer.await());
        assertNotNull(mCloud.lastCode(EMAIL));
    }

    @Test
    public void changePasswordWithEmailCode() {
        registerEmail("secret1");
        Answer answer = answer();
        mModel.resetPasswordWithEmail("86", EMAIL, answer);
        // Awaited only so that the code exists; its result is not checked.
        answer.await();
        answer = answer();
        mModel.changePasswordWithEmail("86", EMAIL, "secret2", "000000", answer);
        assertEquals("CODE_WRONG", answer.await());
        answer = answer();
        mModel.changePasswordWithEmail("86", EMAIL, "secret2", mCloud.lastCode(EMAIL), answer);
        assertEquals("success", answer.await());
        assertEquals("PASSWORD_WRONG", login("email", EMAIL, "secret1"));
        assertEquals("success", login("email", EMAIL, "secret2"));
    }

    @Test
    public void noAnswerAfterOnDestroy() throws Exception {
        Answer answer = answer();
        mModel.registerAccountWithEmail("86", EMAIL, "secret1", answer);
        mModel.onDestroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Even after the request has had time to return and the looper has run, the answer stays
        // unset once onDestroy has been called.
        assertNull(answer.result);
    }

    @Test
    public void aRequestThatFailsOnTheWayAnswersAnError() {
        mCloud.stop();
        // With the server stopped, the request fails in transport, and the model reports this as
        // NETWORK_ERROR.
        assertEquals("NETWORK_ERROR", login("email", EMAIL, "secret1"));
    }

    @Test
    public void rsaUtilEncryptsWithTheGivenKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key leaves room for PKCS#1 padding of a short password; encryption uses the
        // public half, and decryption here uses the private half.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        RSAPublicKey key = (RSAPublicKey) pair.getPublic();
        // The key is passed as the decimal modulus and exponent joined by a newline, the form that
        // generateRSAPublicKey parses.
        RSAUtil.generateRSAPublicKey(key.getModulus() + "\n" + key.getPublicExponent());
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // encrypt returns Base64 text, so it is decoded before decryption.
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(RSAUtil.encrypt("secret1")));
        assertEquals("secret1", new String(plain, StandardCharsets.UTF_8));
        // A key string whose parts are not numbers makes generateRSAPublicKey throw.
        assertThrows(Exception.class, () -> RSAUtil.generateRSAPublicKey("null\nnull"));
    }
}
