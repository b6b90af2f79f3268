/*
 * Shows the bitmap carried by a SaveResult in an ImageView, replacing whatever image the view
 * held.
 */
package t7;

import android.content.Context;
import android.widget.ImageView;

import x7.SaveResult;

public class SaveResultHandler {

    public static void display(Context context, SaveResult result, ImageView imageView) {
        imageView.setImageBitmap(result.getBitmap());
    }
}
