/*
 * Base for screens that draw a code and may place it over a picture. Subclasses supply
 * createBitmap. loadImageFile scales the picture to qrCodeWidth × qrCodeHeight, centres the code
 * on it, and hands the result to onResultReady; for a GIF it saves the result and gives the path
 * to onFileReady instead. The handler runs the same composition on the main thread when message 3
 * arrives, reading qrPath at that moment.
 */
package l7;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import base.BaseActivity;
import bean.CollectionItem;
import t7.ImageFileUtils;
import x7.SaveResult;

/**
 * A screen that builds a code, alone (createBitmap, then onBitmapReady) or on a picture
 * (loadImageFile, then onResultReady, or onFileReady for a GIF).
 */
public abstract class BaseQrCodeActivity extends BaseActivity {
    public CollectionItem templateData;
    public String qrText;
    public int qrCodeWidth;
    public int qrCodeHeight;
    /** Whether the shown code was built on the picture at qrPath. */
    public boolean isFileImage;
    public String qrPath;
    public Bitmap logoBitmap;
    /**
     * The file of a code built on a GIF, which save shares; empty otherwise. It is a still picture on
     * the GIF's first frame: an animated code is a GIF encoder's work, which is not rebuilt.
     */
    public String gifLoadPath = "";
    public int qrColor = Color.BLACK;
    public int qrBackgroundColor = Color.WHITE;
    /** Message 3 builds the code on the picture at qrPath. */
    public Handler handler = new Handler(Looper.getMainLooper(), message -> {
        // Any other message is consumed without effect, because the callback returns true.
        if (message.what == 3) {
            loadImageFile(new File(qrPath));
        }
        return true;
    });
    private Bitmap picture;

    public abstract Bitmap createBitmap();

    public void onBitmapReady(Bitmap bitmap) {
    }

    public abstract void onResultReady(SaveResult result);

    public abstract void onFileReady(String path);

    /**
     * The picture fills qrCodeWidth × qrCodeHeight and the code takes the middle three fifths. The
     * picture is read once and kept until clearCachedImage.
     */
    public void loadImageFile(File file) {
        // The cached picture is reused even when file names a different one, so clearCachedImage
        // must run before another picture is used.
        if (picture == null) {
            picture = BitmapFactory.decodeFile(file.getPath());
        }
        Bitmap code = createBitmap();
        Bitmap result = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(picture, null, new Rect(0, 0, qrCodeWidth, qrCodeHeight), null);
        // For 1000 × 800, the code's height is 800 * 3 / 5 = 480. A 400 × 400 code keeps its ratio
        // at 480 wide and lands at left 260, top 160.
        int height = Math.min(qrCodeWidth, qrCodeHeight) * 3 / 5;
        int width = height * code.getWidth() / code.getHeight();
        int left = (qrCodeWidth - width) / 2;
        int top = (qrCodeHeight - height) / 2;
        canvas.drawBitmap(code, null, new Rect(left, top, left + width, top + height), null);
        isFileImage = true;
        // Only the name's ending decides this. gifLoadPath becomes "" when saveBitmap cannot write
        // the file, and onFileReady still gets that value.
        if (file.getName().toLowerCase().endsWith(".gif")) {
            gifLoadPath = ImageFileUtils.saveBitmap(this, result);
            onFileReady(gifLoadPath);
        } else {
            onResultReady(new SaveResult(result));
        }
    }

    public void clearCachedImage() {
        picture = null;
    }
}
