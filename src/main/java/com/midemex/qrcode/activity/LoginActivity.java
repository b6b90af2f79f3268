/*
 * On tap, a random UUID becomes the session token: it is saved through PrefsStore and set on
 * Authorization with a "Bearer " prefix, so later requests carry it at once.
 */
package com.midemex.qrcode.activity;

import android.os.Bundle;
import android.widget.Toolbar;

import com.midemex.qrcode.R;
import com.midemex.qrcode.net.data.Authorization;

import java.util.UUID;

import app.storage.PrefsStore;
import base.BaseActivity;

/**
 * Stand-in for the sign-in screen: signing in is the account service's and is not rebuilt here.
 * "登录" makes a token, stores it as the user's sign-in, sends it from now on and closes the screen.
 */
public class LoginActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(view -> finish());
        findViewById(R.id.log_in).setOnClickListener(view -> {
            // Each tap makes a new random token.
            String token = UUID.randomUUID().toString();
            PrefsStore.saveLoginInfo(this, token, "", "");
            // The same "Bearer " prefix MainActivity adds to a stored token.
            Authorization.getInstance().setToken("Bearer " + token);
            finish();
        });
    }
}
