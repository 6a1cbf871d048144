/*
 * Holds the logged-in user in one shared instance. saveUser replaces it, removeUser clears it so
 * getUser returns null, and the volatile field lets any thread read the latest.
 */
package com.tuya.smart.android.user;

import com.tuya.smart.android.user.bean.User;

/**
 * The one store of the logged-in user.
 */
public class TuyaSmartUserManager {
    private static final TuyaSmartUserManager INSTANCE = new TuyaSmartUserManager();
    private volatile User mUser;

    public static TuyaSmartUserManager getInstance() {
        return INSTANCE;
    }

    public User getUser() {
        return mUser;
    }

    public void saveUser(User user) {
        mUser = user;
    }

    public void removeUser() {
        mUser = null;
    }
}
