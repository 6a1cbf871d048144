package com.tuya.smart.android.user.model;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.bean.User;

public class BaseLoginModel {
    protected Context mContext;
    protected SafeHandler mHandler;

    public BaseLoginModel(Context ctx, SafeHandler handler) {
        mContext = ctx;
        mHandler = handler;
    }

    /**
     * The user becomes the logged-in one, and its session id goes with every later request.
     */
    protected void loginSuccess(User user) {
        TuyaSmartUserManager.getInstance().saveUser(user);
        TuyaSmartNetWork.setSession(user.getSid());
    }
}
