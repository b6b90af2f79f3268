/*
 * Shows a short toast through the shared static context, which must be set before showToast is
 * first called.
 */
package k7;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts without a screen at hand. BaseActivity gives it the application's context.
 */
public class ToastUtils {
    public static Context context;

    public static void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
