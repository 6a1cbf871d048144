/*
 * Holds a user as the user APIs return it; Business fills it from the response's result by
 * matching property names. sid is the session id that a successful login sets for all later
 * requests.
 */
package com.tuya.smart.android.user.bean;

public class User {
    private String uid;
    private String sid;
    private String username;
    private int dataVersion;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }
}
