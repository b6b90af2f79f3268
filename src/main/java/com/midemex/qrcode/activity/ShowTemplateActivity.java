/*
 * Shows a collected template's picture and title, and passes the same item on under the same
 * "QrCodeData" key to make a code.
 */
package com.midemex.qrcode.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toolbar;

import com.midemex.qrcode.R;

import app.storage.ImageLoader;
import base.BaseActivity;
import bean.CollectionItem;

/**
 * Shows a collected template ("QrCodeData"); "use" makes a code with it.
 */
public class ShowTemplateActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_template);
        CollectionItem item = (CollectionItem) getIntent().getSerializableExtra("QrCodeData");
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(item.getTitle());
        // Loaded at up to 1000 pixels a side for a full-screen view, larger than the list's 300.
        ImageLoader.loadImageInto(this, item.getImage(), findViewById(R.id.img_show), 1000, null);
        findViewById(R.id.bt_create_qrcode).setOnClickListener(view -> {
            Intent intent = new Intent(this, GeneratbeautActivity.class);
            // Passed on unchanged under the key this screen read it from.
            intent.putExtra("QrCodeData", item);
            startActivity(intent);
        });
    }
}
