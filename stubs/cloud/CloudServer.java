/*
 * STAND-IN for the cloud API, which can't be had here: a small in-process HTTP server on
 * 127.0.0.1 that answers the API requests of Business in the same JSON form. Accounts, tokens,
 * sessions and codes live in memory; codes are "sent" by printing them.
 */
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

public class CloudServer implements HttpHandler {
    private final HttpServer mServer;
    private final String mAddress;
    private final Map<String, Account> mAccounts = new HashMap<>();
    private final Map<String, PrivateKey> mTokens = new HashMap<>();
    private final Map<String, Account> mSessions = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    private volatile String mPrivacy;
    private volatile String mLastTitle;
    private int mNextUid;

    private static class Account {
        String username;
        String password;
        String uid;
        int dataVersion;
    }

    private static class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private CloudServer(String apiUrl) throws IOException {
        URL url = new URL(apiUrl);
        mAddress = url.getProtocol() + "://" + url.getHost() + ":" + url.getPort();
        mPrivacy = mAddress + "/config/privacy";
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        mServer.createContext("/", this);
    }

    /**
     * Serves on 127.0.0.1 at the port of the given API address.
     */
    public static CloudServer start(String apiUrl) throws IOException {
        CloudServer server = new CloudServer(apiUrl);
        server.mServer.start();
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * The last code sent to an e-mail address or phone number.
     */
    public synchronized String lastCode(String address) {
        return mCodes.get(address);
    }

    /**
     * The title of the last mail sent.
     */
    public String lastTitle() {
        return mLastTitle;
    }

    /**
     * Sends a code to a phone number, as the SMS service would.
     */
    public synchronized String issueCode(String address) {
        String code = String.valueOf(100000 + mRandom.nextInt(900000));
        mCodes.put(address, code);
        System.out.println("cloud stand-in: code " + code + " sent to " + address);
        return code;
    }

    /**
     * The privacy address that the common config answers; it may be empty.
     */
    public void setPrivacy(String privacy) {
        mPrivacy = privacy;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject request = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject postData = request.getJSONObject("postData");
            answer.put("result", answer(request.getString("a"), request.getString("sid"), null == postData ? new JSONObject() : postData));
            answer.put("success", true);
        } catch (Refusal e) {
            answer.put("success", false);
            answer.put("errorCode", e.code);
            answer.put("errorMsg", e.getMessage());
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Object answer(String api, String sid, JSONObject p) throws Refusal {
        // user.<kind>.<action>: the kind (email, mobile, uid) keeps apart accounts of one name
        String[] parts = api.split("\\.");
        String key = parts[1] + ":" + p.getString("countryCode") + ":" + p.getString("username");
        Account account;
        switch (api) {
            case "user.token":
                return newToken();
            case "user.session.token":
                session(sid);
                return newToken();
            case "user.email.login":
            case "user.mobile.login":
            case "user.uid.login":
                return login(account(key), password(p));
            case "user.uid.login.register":
                return mAccounts.containsKey(key) ? login(account(key), password(p)) : register(key, p);
            case "user.email.register":
            case "user.uid.register":
                if (p.containsKey("code")) {
                    checkCode(p);
                }
                return register(key, p);
            case "user.mobile.register":
                checkCode(p);
                return register(key, p);
            case "user.email.code":
                mLastTitle = p.getString("title");
                issueCode(p.getString("username"));
                return true;
            case "user.email.password.code":
                account(key);
                issueCode(p.getString("username"));
                return true;
            case "user.email.password.reset":
            case "user.mobile.password.reset":
            case "user.email.password.change":
                account = account(key);
                checkCode(p);
                account.password = password(p);
                return true;
            case "user.uid.password.reset":
                account(key).password = password(p);
                return true;
            case "user.password.check":
                if (!session(sid).password.equals(password(p))) {
                    throw new Refusal("PASSWORD_WRONG", "The password is wrong");
                }
                return true;
            case "user.version.upgrade":
                session(sid).dataVersion = 1;
                return true;
            case "user.account.cancel":
                account = session(sid);
                mAccounts.values().remove(account);
                mSessions.values().removeIf(account::equals);
                return true;
            case "common.config":
                JSONObject config = new JSONObject();
                config.put("privacy", mPrivacy);
                config.put("faq", mAddress + "/config/faq");
                return config;
            case "common.privacy.url":
                return mAddress + "/privacy";
            default:
                throw new Refusal("API_NOT_FOUND", "Unknown API " + api);
        }
    }

    private JSONObject newToken() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair pair = generator.generateKeyPair();
            String token = UUID.randomUUID().toString();
            mTokens.put(token, pair.getPrivate());
            RSAPublicKey key = (RSAPublicKey) pair.getPublic();
            JSONObject answer = new JSONObject();
            answer.put("token", token);
            answer.put("publicKey", key.getModulus().toString());
            answer.put("exponent", key.getPublicExponent().toString());
            return answer;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The password sent, decrypted with the token's private key where it came encrypted.
     */
    private String password(JSONObject p) throws Refusal {
        String passwd = p.getString("passwd");
        if (!p.getBooleanValue("ifencrypt")) {
            return passwd;
        }
        PrivateKey key = mTokens.get(p.getString("token"));
        if (null == key) {
            throw new Refusal("TOKEN_INVALID", "The token is unknown");
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(passwd)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Refusal("DECRYPT_FAILED", "The password can't be decrypted");
        }
    }

    private Account account(String key) throws Refusal {
        Account account = mAccounts.get(key);
        if (null == account) {
            throw new Refusal("USER_NOT_EXISTS", "The account doesn't exist");
        }
        return account;
    }

    private Account session(String sid) throws Refusal {
        Account account = null == sid ? null : mSessions.get(sid);
        if (null == account) {
            throw new Refusal("USER_SESSION_INVALID", "Not logged in");
        }
        return account;
    }

    private void checkCode(JSONObject p) throws Refusal {
        String username = p.getString("username");
        if (null == mCodes.get(username) || !mCodes.get(username).equals(p.getString("code"))) {
            throw new Refusal("CODE_WRONG", "The verification code is wrong");
        }
        mCodes.remove(username);
    }

    private JSONObject register(String key, JSONObject p) throws Refusal {
        if (mAccounts.containsKey(key)) {
            throw new Refusal("USER_EXISTS", "The account exists already");
        }
        Account account = new Account();
        account.username = p.getString("username");
        account.password = password(p);
        account.uid = "u" + (++mNextUid);
        mAccounts.put(key, account);
        return login(account, account.password);
    }

    private JSONObject login(Account account, String password) throws Refusal {
        if (!account.password.equals(password)) {
            throw new Refusal("PASSWORD_WRONG", "The password is wrong");
        }
        String sid = UUID.randomUUID().toString();
        mSessions.put(sid, account);
        JSONObject user = new JSONObject();
        user.put("uid", account.uid);
        user.put("sid", sid);
        user.put("username", account.username);
        user.put("dataVersion", account.dataVersion);
        return user;
    }
}
