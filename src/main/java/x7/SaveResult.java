/*
 * Holds one Bitmap, set once in the constructor and handed back unchanged by the getter.
 */
package x7;

import android.graphics.Bitmap;

/**
 * A code built on a picture.
 */
public class SaveResult {
    /**
     * Final, so a result never switches to another bitmap after it is built.
     */
    private final Bitmap bitmap;

    public SaveResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
