/*
 * Builds the finished picture in onCreate: it decodes both files, draws the code onto a mutable
 * copy of the photo, and shows the result. The button saves that bitmap and returns its file Uri
 * to the caller.
 */
package com.midemex.imagecrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import base.BaseActivity;
import t7.ImageFileUtils;

/**
 * Stand-in for the photo editor, which is not rebuilt: no moving or sizing by hand. It puts the code
 * (IMAGE_QRCODE_URI) in the lower right corner of the photo (IMAGE_URI). "完成" saves the picture and
 * returns its Uri as the result's data.
 */
public class IMGEditOnlyPicActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri photoUri = getIntent().getParcelableExtra("IMAGE_URI");
        Uri codeUri = getIntent().getParcelableExtra("IMAGE_QRCODE_URI");
        // Decoded bitmaps are immutable, and a Canvas needs a mutable one, hence the ARGB_8888
        // copy.
        Bitmap picture = BitmapFactory.decodeFile(photoUri.getPath()).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap code = BitmapFactory.decodeFile(codeUri.getPath());
        // The code takes a third of the photo's shorter side, a tenth of that from the edges.
        int side = Math.min(picture.getWidth(), picture.getHeight()) / 3;
        // For a 1200 by 900 photo, side is 300 and the edge gap is 30, so right is 1170 and bottom
        // is 870.
        int right = picture.getWidth() - side / 10;
        int bottom = picture.getHeight() - side / 10;
        // A null source rect draws the whole code, scaled into the destination; in the example
        // that is 870,570 to 1170,870.
        new Canvas(picture).drawBitmap(code, null, new Rect(right - side, bottom - side, right, bottom), null);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView done = new TextView(this);
        done.setText("完成");
        done.setOnClickListener(view -> {
            // Saves the same bitmap the preview shows, code included.
            String path = ImageFileUtils.saveBitmap(this, picture);
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
            finish();
        });
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(picture);
        layout.addView(done);
        layout.addView(preview);
        setContentView(layout);
    }
}
