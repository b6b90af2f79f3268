/*
 * Holds the one token shared by every request, replaced by sign-in and start-up.
 */
package com.midemex.qrcode.net.data;

/**
 * The signed-in user's token ("Bearer ..."). ApiClient sends it with every request while it is not
 * empty.
 */
public class Authorization {
    /**
     * Created eagerly, so every caller shares the same one.
     */
    private static final Authorization INSTANCE = new Authorization();
    /**
     * volatile, so a token set on the main thread is seen by request threads.
     */
    private volatile String token = "";

    public static Authorization getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
