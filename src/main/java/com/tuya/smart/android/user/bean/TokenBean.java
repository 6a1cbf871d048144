/*
 * Holds what the token requests return: a token to send with a later password request, and the
 * publicKey and exponent that make up that token's RSA key.
 */
package com.tuya.smart.android.user.bean;

public class TokenBean {
    private String token;
    private String publicKey;
    private String exponent;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getExponent() {
        return exponent;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }
}
