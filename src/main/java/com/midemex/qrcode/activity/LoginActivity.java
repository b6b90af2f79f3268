package com.midemex.qrcode.activity;

import android.os.Bundle;
import android.widget.Toolbar;

import com.midemex.qrcode.R;

import base.BaseActivity;

/**
 * Stand-in for the sign-in screen: signing in is the account service's and is not rebuilt here.
 * The screen only tells the user to sign in.
 */
public class LoginActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(view -> finish());
    }
}
