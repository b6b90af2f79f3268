/*
 * Writes bitmaps as PNG files into the app's external Pictures folder and opens a share chooser
 * for a file given by its path.
 */
package t7;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.storage.Logger;

/**
 * The app's pictures: saved as PNG files in its Pictures folder, where the picture picker finds
 * them, and shared with other apps.
 */
public class ImageFileUtils {

    public static File picturesDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // mkdirs does nothing when the folder already exists, so every call can make it safely.
        dir.mkdirs();
        return dir;
    }

    /** Returns the new file's path, or "" when it could not be written. */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        try {
            // createTempFile puts a unique part between prefix and suffix, so saves never
            // overwrite one another. The files are not deleted on exit.
            File file = File.createTempFile("qrcode_", ".png", picturesDir(context));
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getPath();
        } catch (IOException e) {
            Logger.logError(e);
            return "";
        }
    }

    public static void shareFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The shared stream is a file Uri built from the path.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        context.startActivity(Intent.createChooser(intent, "分享"));
    }
}
