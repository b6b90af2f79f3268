/*
 * Loads pictures for list rows and screens, one background thread per call, with the result handed
 * back to the main thread.
 */
package app.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows a picture from a file path or an http(s) address in an ImageView, read off the main thread
 * and scaled down to at most maxSize pixels a side. placeholder shows when it can't be read.
 */
public class ImageLoader {

    public static void loadImageInto(Context context, String path, ImageView imageView, int maxSize, Drawable placeholder) {
        // The placeholder is set first, so a reused view never shows its previous picture while
        // loading.
        imageView.setImageDrawable(placeholder);
        if (path == null || path.isEmpty()) {
            // With no path only the placeholder remains.
            return;
        }
        // Bound to the main looper, so the result is always applied on the UI thread, wherever the
        // call came from.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            // Any path starting with "http" (https too) is read from the network; anything else is
            // opened as a file.
            try (InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // On failure the bitmap stays null and the placeholder remains.
                Logger.logError(e);
            }
            if (bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxSize) {
                // For a 1200 by 800 picture and maxSize 300, scale is 0.25, giving 300 by 200.
                float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
            // A final copy so the lambda can capture it.
            Bitmap result = bitmap;
            if (result != null) {
                // Views may only be touched on the main thread, hence the post.
                mainHandler.post(() -> imageView.setImageBitmap(result));
            }
        }).start();
    }
}
