/*
 * Fills the live-code screen from the serialized LiveCodeItem in the intent and renders its
 * address as a code.
 */
package com.midemex.qrcode.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.midemex.qrcode.R;

import base.BaseActivity;
import model.LiveCodeItem;
import t7.QrCodeFactory;

/**
 * Shows a live code ("makeCodeData"): its title, its address and that address's query, and its code.
 */
public class ShowLiveCodeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_live_code);
        // The extra must be present; the views below read it directly.
        LiveCodeItem item = (LiveCodeItem) getIntent().getSerializableExtra("makeCodeData");
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) findViewById(R.id.tv_content)).setText(item.getUrl());
        ((TextView) findViewById(R.id.tv_path)).setText(item.getQuery());
        ((ImageView) findViewById(R.id.img_code)).setImageBitmap(
                QrCodeFactory.renderBitmap(this, QrCodeFactory.createDefault(), item.getUrl()));
    }
}
