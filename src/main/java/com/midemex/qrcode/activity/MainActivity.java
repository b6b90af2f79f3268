/*
 * Home screen: restores a saved token into Authorization, then wires each entry view to start its
 * screen.
 */
package com.midemex.qrcode.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.midemex.qrcode.R;
import com.midemex.qrcode.net.data.Authorization;

import app.storage.PrefsStore;
import base.BaseActivity;

/**
 * The app's home and launcher: a stored sign-in becomes the requests' token, and each entry opens its
 * screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_qr_create);
        // An empty or missing value leaves Authorization as it was.
        String accessToken = PrefsStore.getString(this, "access_token");
        if (!TextUtils.isEmpty(accessToken)) {
            // The same prefix LoginActivity uses.
            Authorization.getInstance().setToken("Bearer " + accessToken);
        }
        open(R.id.tv_codeMain, GeneratbeautActivity.class);
        open(R.id.tv_h5, H5TemplateActivity.class);
        open(R.id.rl_template, MyCollectionActivity.class);
        open(R.id.tv_make_list, MakeCodeListActivity.class);
        open(R.id.tv_login, LoginActivity.class);
    }

    private void open(int id, Class<?> screen) {
        // A new intent per tap, so each tap starts a new screen.
        findViewById(id).setOnClickListener(view -> startActivity(new Intent(this, screen)));
    }
}
