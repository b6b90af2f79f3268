/*
 * Lists picture files in a vertical scroll, one tappable 300-pixel row each, and returns the
 * tapped path in the same shape ErrorHandler.pickImage's callers read.
 */
package com.midemex.qrcode.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import app.storage.ImageLoader;
import base.BaseActivity;
import t7.ImageFileUtils;

/**
 * The app's picture picker: the pictures in the app's Pictures folder, newest first. A tap returns
 * the picture's path first in the String list "selectItems".
 */
public class PickImageActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        // The caller's title, shown as the list's first row.
        title.setText(getIntent().getStringExtra("title"));
        list.addView(title);
        // The match is case-insensitive and needs at least one character before the extension:
        // "A.JPEG" passes, ".png" does not.
        File[] files = ImageFileUtils.picturesDir(this).listFiles((dir, name) -> name.matches("(?i).+\\.(png|jpe?g|gif|webp)"));
        // Sorted by last modified time, descending.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        for (File file : files) {
            ImageView image = new ImageView(this);
            image.setContentDescription(file.getName());
            // The picture is loaded at most 300 pixels a side, matching the row height.
            ImageLoader.loadImageInto(this, file.getPath(), image, 300, null);
            image.setOnClickListener(view -> {
                Intent intent = new Intent();
                // putStringArrayListExtra takes an ArrayList, so the single path is wrapped.
                intent.putStringArrayListExtra("selectItems", new ArrayList<>(Collections.singletonList(file.getPath())));
                setResult(RESULT_OK, intent);
                finish();
            });
            // Full width and 300 pixels high.
            list.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}
