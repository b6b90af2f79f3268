/*
 * Shows a made code with its style, read from PrefsStore or the default, and passes that style and
 * the content on when the user chooses to beautify it.
 */
package com.midemex.qrcode.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.midemex.qrcode.R;

import app.storage.PrefsStore;
import base.BaseActivity;
import model.CodeItem;
import o7.MakeRecordAdapter;
import t7.QrCodeFactory;

/**
 * Shows a made code ("scanItemData") in the style kept for it; "beautify" goes on styling it.
 */
public class ShowNormalCodeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanresult);
        CodeItem item = (CodeItem) getIntent().getSerializableExtra("scanItemData");
        // QRCodeBeautActivity keeps each code's style under its server id; a code with none starts
        // from the default, which carries the id so that a beautified style is kept for the code.
        MakeRecordAdapter kept = (MakeRecordAdapter) PrefsStore.getObject(this, "QRCODE_ID_" + item.getId());
        // For id 42 the key is "QRCODE_ID_42" and serverId becomes "42".
        MakeRecordAdapter style = kept != null ? kept : QrCodeFactory.createDefault();
        // Set on the kept style too, so its serverId always matches this item.
        style.setServerId(String.valueOf(item.getId()));
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.tv_content)).setText(item.getContent());
        ((ImageView) findViewById(R.id.img_code)).setImageBitmap(QrCodeFactory.renderBitmap(this,
                style, item.getContent()));
        findViewById(R.id.tv_beauty).setOnClickListener(view -> {
            Intent intent = new Intent(this, QRCodeBeautActivity.class);
            // The same style object that was rendered goes to the editor.
            intent.putExtra("qrCodeConstantData", style);
            // The content to encode travels as "str".
            intent.putExtra("str", item.getContent());
            startActivity(intent);
        });
    }
}
