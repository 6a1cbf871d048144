/*
 * Sends one API request per call on a new thread and hands the outcome to a listener on the main
 * thread. asyncRequest builds the body, post carries it over HTTP, and deliver picks onSuccess or
 * onFailure by the response's success flag. onDestroy sets a flag that deliver checks, so
 * listeners stop hearing once it has been called.
 */
package com.tuya.smart.android.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The base of every API client: one request is an HTTP POST of {a: api name, sid: session id,
 * postData: parameters} to the API address in use, answered by {success, errorCode, errorMsg, result}.
 */
public class Business {
    /**
     * Bound to the main looper, so every listener call runs on the main thread, whichever thread
     * finished the request.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile, so a value set by onDestroy on one thread is seen by the thread that runs the
     * delivery.
     */
    private volatile boolean mDestroyed;

    public interface ResultListener<T> {
        void onFailure(BusinessResponse bizResponse, T bizResult, String apiName);

        void onSuccess(BusinessResponse bizResponse, T bizResult, String apiName);
    }

    /**
     * Sends the request off the main thread and calls the listener on the main thread, unless
     * onDestroy came first.
     *
     * @param params parameter names and values, in turn
     */
    protected <T> void asyncRequest(final String apiName, final Class<T> clazz, final ResultListener<T> listener, Object... params) {
        final JSONObject body = new JSONObject();
        JSONObject postData = new JSONObject();
        // Parameters are read two at a time: ("username", "ann", "passwd", "x") gives postData
        // {username: ann, passwd: x}. An odd count throws ArrayIndexOutOfBoundsException on the
        // caller's thread.
        for (int i = 0; i < params.length; i += 2) {
            postData.put((String) params[i], params[i + 1]);
        }
        body.put("a", apiName);
        // The session and address are read now, on the caller's thread, so a later setSession or
        // setApiUrl does not change a request already made.
        body.put("sid", TuyaSmartNetWork.getSession());
        body.put("postData", postData);
        final String url = TuyaSmartNetWork.getApiUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BusinessResponse response;
                T result = null;
                try {
                    response = JSON.parseObject(post(url, body.toJSONString()), BusinessResponse.class);
                    // Only a successful response has its result converted to clazz; on failure the
                    // result stays null.
                    if (response.isSuccess()) {
                        result = TypeUtils.castToJavaBean(response.getResult(), clazz);
                    }
                } catch (Exception e) {
                    response = new BusinessResponse();
                    response.setErrorCode("NETWORK_ERROR");
                    response.setErrorMsg(String.valueOf(e.getMessage()));
                }
                deliver(response, result, apiName, listener);
            }
        }).start();
    }

    private <T> void deliver(final BusinessResponse response, final T result, final String apiName, final ResultListener<T> listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The check runs when the runnable runs, not when it is posted. So onDestroy
                // called before delivery silences even a request already answered. A null listener
                // is skipped.
                if (mDestroyed || null == listener) {
                    return;
                }
                if (response.isSuccess()) {
                    listener.onSuccess(response, result, apiName);
                } else {
                    listener.onFailure(response, result, apiName);
                }
            }
        });
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The whole body is read into memory as UTF-8, and disconnect runs whether reading
        // succeeds or throws.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The flag is one-way: nothing clears it, so a destroyed instance never delivers again.
     */
    public void onDestroy() {
        mDestroyed = true;
    }
}
